/*
 * Declares the Retrofit service through which the app reaches its server; Retrofit builds the
 * implementation, and each method returns a Call that sends nothing until it is executed or
 * enqueued. Every method except the last takes its endpoint as a path string inserted unescaped
 * after the base URL, so one interface can reach many server scripts. Most methods send
 * credentials as query parameters, and the Authorization header is what TokenInterceptor checks
 * before refreshing the token and retrying after a 401. Replies become entity classes,
 * string-keyed maps of them, or raw Gson JSON that the caller parses.
 */
package com.beldator.android.efficom.data.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.beldator.android.efficom.data.entities.BasicApiResponse
import com.beldator.android.efficom.data.entities.Document
import com.beldator.android.efficom.data.entities.Dossier
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.data.entities.Message
import com.beldator.android.efficom.data.entities.PerformanceResult
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.entities.WebDocuments

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EfficomApi {

    /**
     * Posts the alert id, the DVFG id and the flag id as form fields, with the email argument sent
     * under the query name login; the reply stays raw JSON so the caller decides how to read it.
     */
    @POST("{path}")
    @FormUrlEncoded
    fun aquiterAlertVendeur(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("alerte_id") alertId: String?,
        @Field("DVFG_id") dVFG_id: String?,
        @Field("flagId") flagId: String?,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<JsonElement>

    /**
     * Sends the dossier id as the form field id and returns raw JSON rather than a DossierComplet,
     * leaving parsing to the caller.
     */
    @POST("{path}")
    @FormUrlEncoded
    fun getDossierParId(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("id") dossierId: String?,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<JsonElement>

    /**
     * Sends a caller-built body, whose media type comes from that RequestBody, and reads the reply
     * as a User; with no Authorization header, TokenInterceptor passes it through untouched.
     */
    @POST("{path}")
    fun authentificate(
        @Path(value = "path", encoded = true) path: String?,
        @Body json: RequestBody?,
    ): Call<User>


    // RECUPERER LA VESRION JAVA(efficom)
    @GET("{path}")
    fun getVersion(@Path(value = "path", encoded = true) path: String?): Call<JsonObject>

    // --------------------------------------------------------------------------------------------------------MESSAGE
    // RECUPERER TOUS LES MESSAGES
    @POST("{path}")
    @FormUrlEncoded
    fun getMessages(
        @Path(value = "path", encoded = true) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Field("dv_id") dossierId: Int,
        @Header("Authorization") authorizationHeader: String?
    ): Call<Map<String, Message>>

    // AJOUTER UN MESSAGE
    @POST("{path}")
    fun addMessage(
        @Path(value = "path", encoded = true) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Query("dv_id") dossierID: Int,
        @Query("msg") message: String?,
        @Query("sujet") subject: String?,
        @Query("expediteur") expéditeur: String?,
        @Query("destinataire") destinataire: String?,
        @Query("origine_id") origineId: Int,
        @Header("Authorization") authorizationHeader: String?
    ): Call<BasicApiResponse>


    // --------------------------------------------------------------------------------------------------------DOSSIER LIST
    // RECUPERER Listes des dossiers incomplets
    @POST("{path}")
    fun getDossiersIncomplets(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<Map<String, DossierComplet>>


    // RECUPERER Listes des numéros de dossiers
    @POST("{path}")
    fun getListeNumDossiers(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") login: String?,
        @Query("password") pwd: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<Map<String, Dossier>>

    // RECUPERER Listes des type de dossiers
    @FormUrlEncoded
    @POST("{path}")
    fun getListDossierType(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Field("dv_id") dvId: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<List<DossierType>>

    // RECUPERER Listes des taches du dossier
    @POST("{path}")
    @FormUrlEncoded
    fun getListeTachesDossier(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("dv_id") dvId: Int,
        @Header("Authorization") authorizationHeader: String?
    ): Call<Map<String, Tache>>

    // --------------------------------------------------------------------------------------------------------PERFORMANCE
    // RECUPERER LA PERFORMANCE
    @POST("{path}")
    @FormUrlEncoded
    fun performance(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("mois") mois: String?,
        @Field("annee") annee: String?,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<PerformanceResult>

    // --------------------------------------------------------------------------------------------------------DOCUMENT
    // RECUPERER Listes des types de documents
    @POST("{path}")
    @FormUrlEncoded
    fun getDocumentTypesParDossier(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("dv_id") dvId: Int,
        @Header("Authorization") authorizationHeader: String?
    ): Call<Map<String, Document>>

    // RECUPERER les documents du dossier d'un type donné
    @POST("{path}")
    @FormUrlEncoded
    fun getDocumentsParDossier(
        @Path(value = "path", encoded = true) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Field("dv_id") id: Int,
        @Field("type_document_id") pieceJointId: Int,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<Map<String, String>>

    // ENVOYER des documents
    @FormUrlEncoded
    @POST("{path}")
    fun sendDocument(
        @Path(value = "path", encoded = true) path: String?,
        @Field("json") json: String?,
        @Header("Authorization") authorizationHeader: String?,
    ): Call<Void>

    // RECUPERER les documents du dossier
    @POST("{path}")
    @FormUrlEncoded
    fun getDocumentsOfDossier(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") email: String?,
        @Query("pwd") pwd: String?,
        @Field("dvId") dvId: Int,
        @Field("typesDocIds") typesDocIds: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<WebDocuments>

    // RECUPERER un dossier complet par qr code
    @POST("{path}")
    @FormUrlEncoded
    fun getDossierParQrCode(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Field("qr_code") qrCode: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<DossierComplet>

    // RECHERCHER des dossiers
    @FormUrlEncoded
    @POST("{path}")
    fun rechercheDossier(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Field("json") json: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<Map<String, DossierComplet>>

    // --------------------------------------------------------------------------------------------------------ALERT VENDEUR
    // ALERT VENDEUR
    @POST("{path}")
    fun alertVendeur(
        @Path(
            value = "path",
            encoded = true
        ) path: String?,
        @Query("login") login: String?,
        @Query("pwd") pwd: String?,
        @Header("Authorization") authorizationHeader: String?
    ): Call<JsonElement>


    @HTTP(method = "POST", path = "/ws/getDcsBasic", hasBody = true)
    fun renaultNets(@Body json: RequestBody?): Call<JsonElement>

}
