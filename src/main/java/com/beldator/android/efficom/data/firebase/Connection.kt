/*
 * Holds one user connection record, which DatabaseManager.logNewConnection stores under a fresh
 * push key in user_connections.
 */
package com.beldator.android.efficom.data.firebase

import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor; stored keys
 * without a matching property are ignored.
 */
@IgnoreExtraProperties
data class Connection(var id_user: Int = 0,
                      var ipn: String = "",
                      var url: String = "",
                      var heure: String = "",
                      var date: String = "",
                      var login: String = "",
                      var affaire: String = "",
                      var flag: Int = 0,
                      var application: String = ""
): Serializable
