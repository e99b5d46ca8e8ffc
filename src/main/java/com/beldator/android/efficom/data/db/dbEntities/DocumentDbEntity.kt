/*
 * Describes one stored document row that Gson can also fill from JSON through the SerializedName
 * keys, and marks it Serializable.
 */
package com.beldator.android.efficom.data.db.dbEntities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Property, column and JSON names differ in places: documentId is stored in column documentTypeId
 * and updatedAt in column updateAt, which the DocumentDao queries use. JvmOverloads gives Java
 * callers constructors that skip defaulted parameters, but updatedAt has no default and is always
 * required.
 */
@Entity(tableName = "document")
data class DocumentDbEntity @JvmOverloads constructor(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @ColumnInfo(name = "path")
    @SerializedName("path")
    var path: String = "",

    @ColumnInfo(name = "documentTypeId")
    @SerializedName("documentId")
    var documentId: Int = 0,

    @ColumnInfo(name = "dossierId")
    @SerializedName("dossierId")
    var dossierId: Int = 0,

    @ColumnInfo(name = "updateAt")
    @SerializedName("updatedAt")
    var updatedAt: Date,

    @ColumnInfo(name = "description")
    @SerializedName("description")
    var description: String = "",

    @ColumnInfo(name = "isFromLocal")
    @SerializedName("isFromLocal")
    var isFromLocal: Boolean = false,

    @ColumnInfo(name = "login")
    @SerializedName("login")
    var login: String? = null,

    @ColumnInfo(name = "password")
    @SerializedName("password")
    var password: String? = null,

    @ColumnInfo(name = "userId")
    @SerializedName("userId")
    var userId: Int? = null,

    @ColumnInfo(name = "url")
    @SerializedName("url")
    var url: String? = null
) : Serializable
