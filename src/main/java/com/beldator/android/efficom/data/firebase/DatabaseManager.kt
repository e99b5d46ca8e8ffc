/*
 * Appends log records to the Firebase Realtime Database, each under a newly generated child key so
 * entries do not overwrite each other.
 */
package com.beldator.android.efficom.data.firebase

import com.google.firebase.database.FirebaseDatabase

class DatabaseManager {

    /**
     * Uses the default app's database instance.
     */
    var database: FirebaseDatabase = FirebaseDatabase.getInstance()

    fun logNewDocumentSent(sendDocument: SendDocument){
        val databaseReference = database.getReference("send_document")
        // push() only generates a unique key; nothing is stored until the setValue below.
        val newLogKey = databaseReference.push().key!!
        databaseReference.child(newLogKey).setValue(sendDocument)
    }

    fun logNewConnection(connection: Connection){
        // Connections go to a separate node from sent documents.
        val databaseReference = database.getReference("user_connections")
        val newLogKey = databaseReference.push().key!!
        databaseReference.child(newLogKey).setValue(connection)
    }
}
