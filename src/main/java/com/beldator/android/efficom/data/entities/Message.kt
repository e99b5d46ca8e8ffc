/*
 * Holds one mail record that Gson decodes from the annotated keys. Every parameter has a default,
 * so Kotlin emits a no-argument constructor and absent keys keep blank or zero values.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import com.beldator.android.efficom.utils.extractLink
import java.io.Serializable

data class Message(
    @field:SerializedName("MailDate") val mailDate: String = "",
    @field:SerializedName("MailDestinataires") val mailDestinataires: String = "",
    @field:SerializedName("MailExpediteur") val mailExpediteur: String = "",
    @field:SerializedName("MailId") val mailId: Int? = 0,
    @field:SerializedName("MailNumcmde") val mailNumCmd: String = "",
    @field:SerializedName("MailOrigineId") val mailOrigineId: Int = 0,
    @field:SerializedName("MailRrf") val mailRrf: String = "",
    @field:SerializedName("MailSujet") val mailSujet: String = "",
    @field:SerializedName("MailTexte") val mailText: String = ""

    ): Serializable {


        /**
         * Recomputed from mailText on each read. It has only a getter and so no field, which means
         * Gson never reads or writes it.
         */
        val url: String get() = mailText.extractLink().content

}
