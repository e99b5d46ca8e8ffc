/*
 * Keeps login settings in the private "Auth_Prefs" preferences file: savePrefs writes all five
 * values in one batch, getPrefs reads them back as strings in a fixed order with defaults, and
 * getUserAuthLink returns only the URL.
 */
package com.beldator.android.efficom.data

import android.content.Context
import android.content.SharedPreferences

class AuthSharedPrefs(context: Context) {

    var sharedPrefs: SharedPreferences = context.getSharedPreferences("Auth_Prefs", Context.MODE_PRIVATE)

    /**
     * One editor, made at construction, is reused by every save.
     */
    private var sharedEditor = sharedPrefs.edit()

    fun savePrefs(ipn: String, pwd: String, url: String, saving: String,vpnOpen:Boolean) {
        sharedEditor.run {
            putString("AUTH_IPN", ipn)
            putString("AUTH_PWD", pwd)
            putString("AUTH_URL", url)
            putString("AUTH_SAVING", saving)
            putBoolean("WITH_VPN",vpnOpen)
            apply()
        }
    }

    /**
     * Returns, in this order: ipn, password, url, saving flag and the VPN flag as text
     */
    fun getPrefs() : MutableList<String> {
        val list = mutableListOf<String>()
        sharedPrefs.run {
            list.add(getString("AUTH_IPN", "")!!)
            list.add(getString("AUTH_PWD", "")!!)
            list.add(getString("AUTH_URL", "https://portal.example")!!)
            list.add(getString("AUTH_SAVING", "0")!!)
            // A missing VPN flag counts as true; it comes back as "true" or "false".
            list.add(getBoolean("WITH_VPN", true).toString())
        }
        return list
    }

    fun getUserAuthLink() = sharedPrefs.getString("AUTH_URL", "https://portal.example")!!
}
