/*
 * Backs the authentication screens by handing calls to AuthRepository, UserSharedPrefs,
 * AuthSharedPrefs and the database, all injected by App.appComponent when the constructor runs.
 * Login input is staged in userEfficomLiveData and urlLiveData, which userLiveData reads when it
 * starts a request. VPN configurations are read from a bundled JSON asset and written to the
 * database on a worker thread. They are later looked up by link on another worker thread, and that
 * result comes back through LiveData.
 */
package com.beldator.android.efficom.ui.auth

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.AuthSharedPrefs
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.data.db.dbEntities.VpnFileEntity
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.AuthRepository
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject

class AuthVM: ViewModel() {


    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs

    @Inject
    lateinit var mDatabase: AppDatabase


    var user: User? = null

    /**
     * Injection happens inside the constructor, so the lateinit fields are set before any getter
     * or method below can read them.
     */
    init {
        App.appComponent.inject(this)
    }

    var userEfficomLiveData: MutableLiveData<User> = MutableLiveData()

    var urlLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Each read calls authentificate again with whatever the two staged values hold at that
     * moment, and either may still be null, so callers should keep the returned object rather than
     * re-read the property.
     */
    val userLiveData: LiveData<Resource<Pair<Boolean, User>>> get() {
        return authRepository.authentificate(userEfficomLiveData.value, urlLiveData.value)
    }


    fun renaultAuthentificate(ipn: String, mdp: String): MutableLiveData<JsonElement> {
        return authRepository.renaultNetsAuth(ipn, mdp)
    }

    val currentUser: LiveData<User> get() {
        return authRepository.getUser()
    }
    val userFromSharedPrefs: LiveData<Boolean> get() {
            return authRepository.getUserFromSharedPrefs()
    }

    private lateinit var authPrefs: AuthSharedPrefs
    /**
     * A new AuthSharedPrefs is built on every call, so the field only holds the instance for the
     * most recent context.
     */
    fun getSharedAuth(context: Context): MutableList<String>{
        authPrefs =  AuthSharedPrefs(context)
        return authPrefs.getPrefs()

    }

    fun saveSharedAuth(context: Context,ipn: String, pwd: String, url: String, saving: String, vpnOpen: Boolean) {
        authPrefs = AuthSharedPrefs(context)
        authPrefs.savePrefs(ipn, pwd, url, saving, vpnOpen)
    }
    fun saveUserInShared(userAuth: User?){
        // A null user is skipped and nothing is written.
        if(userAuth != null)
            userSharedPrefs.toSharedPreferences(userAuth)
    }

    fun clearSharedprefs(){
        authRepository.clearSharedprefs()
    }


    private fun getVpnConfig(context: Context): List<VpnFileEntity>{
        // Reads the whole asset line by line and rejoins the lines with newlines. Gson then maps
        // the text, expected to be a JSON array, onto VpnFileEntity objects.
        val inputStream = context.assets.open("vpnConfig.json")

        val isr = InputStreamReader(inputStream)
        val reader = BufferedReader(isr)
        val builder = StringBuilder()
        var line: String? = reader.readLine()
        while (line != null) {
            builder.append(line).append("\n")
            line = reader.readLine()
        }

        line = reader.readLine()
        reader.close()
        val gson = Gson()
        val myDataList: Array<VpnFileEntity> =
            gson.fromJson(builder.toString(), Array<VpnFileEntity>::class.java)

      return myDataList.toList()

    }

    fun saveVpnsToDB(context: Context) {
        Thread{
            // Deletion and insertion run in this order on the same background thread, so the
            // insert never overlaps the delete.
            mDatabase.vpnDao().deleteAllConfig()
            mDatabase.vpnDao().insertAllVpns(getVpnConfig(context))
        }.start()

    }

    fun getVpnByLink(link: String): MutableLiveData<String> {
        // Observers first see the placeholder "EMPTY". postValue later delivers the lookup result
        // from the worker thread.
        val vpnLiveData = MutableLiveData("EMPTY")
        Thread{
            vpnLiveData.postValue(mDatabase.vpnDao().getVpnByLink(link))
        }.start()

        return vpnLiveData
    }

    fun saveTokens(accessToken: String, refreshToken: String?) {
        userSharedPrefs.saveTokens(accessToken, refreshToken)
    }

    companion object {
        /**
         * ViewModelProviders returns the same instance for the same fragment while it is alive, so
         * injection runs once per scope.
         */
        fun create(fragment: Fragment): AuthVM{
            return  ViewModelProviders.of(fragment).get(AuthVM::class.java)
        }
    }
}
