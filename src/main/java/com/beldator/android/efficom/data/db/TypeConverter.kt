/*
 * Lets Room store Date fields, such as the document updateAt column, as epoch milliseconds in an
 * INTEGER column and rebuild the Date on read.
 */
package com.beldator.android.efficom.data.db

import java.util.Calendar
import java.util.Date

class TypeConverter {

    @androidx.room.TypeConverter
    fun toDate(timestamp: Long): Date {
        val c = Calendar.getInstance()
        c.timeInMillis = timestamp
        return c.getTime()
    }

    @androidx.room.TypeConverter
    fun fromDate(date: Date): Long {
        val c = Calendar.getInstance()
        c.time = date
        return date.time
    }
}
