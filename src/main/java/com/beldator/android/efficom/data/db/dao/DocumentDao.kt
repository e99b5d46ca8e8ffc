/*
 * Declares Room queries over the document table, mostly filtered by userId, path or
 * documentTypeId. Suspend methods run on Room's coroutine executor, while the others block the
 * caller and fail on the main thread because the builder does not allow main-thread queries.
 */
package com.beldator.android.efficom.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity

@Dao
interface DocumentDao {

    /**
     * Returns every row regardless of userId, despite the name; it overloads the filtered suspend
     * version by parameter count.
     */
    @Query("select * from document")
    fun getAllDocumentsByUserID(): List<DocumentDbEntity>

    @Query("select * from document where userId= :userId")
    suspend fun getAllDocumentsByUserID(userId: Int): List<DocumentDbEntity>


    @Query("select * from document where userId=:userId and url = :url")
    fun getAllDocumentsByUserIDandURL(userId: Int, url: String): List<DocumentDbEntity>

    /**
     * A row with an existing id is replaced; a null id lets SQLite generate a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(documentDbEntity: DocumentDbEntity)

    @Delete
    fun delete(documentDbEntity: DocumentDbEntity): Int

    @Query("SELECT * FROM document where path=:path")
    suspend fun getDocumentsByPath(path: String): DocumentDbEntity

    @Query("select * from document where documentTypeId = :documentTypeId limit 2")
    fun getDocumentwithDocumentTypeId(documentTypeId: Int): List<DocumentDbEntity>

    @Query("delete from document where id = :docId")
    suspend fun deleteDocumentById(docId: Int): Int


    @Query("delete from document where path = :path")
    fun deleteDocumentByPath(path: String)


    /**
     * IS NULL is needed because url = NULL never matches, for example on rows that existed before
     * the migration added the url column.
     */
    @Query("select * from document where url is null and userId = :userId")
    fun getDocumentsWhereUrlIsNull(userId: Int): List<DocumentDbEntity>

    @Query("select * from document where path=:oldPath")
    fun getDocumentsWithOldLocation(oldPath: String): List<DocumentDbEntity>

    @Query("delete from document where documentTypeId = :documentTypeId")
    fun deleteAllDocumentsWithDocumentTypeId(documentTypeId: Int)

    /**
     * Returns an empty list when no row has a login, otherwise one row.
     */
    @Query("select * from document where login is not null limit 1")
    fun getDocumentWithNonNullLogin(): List<DocumentDbEntity>

}
