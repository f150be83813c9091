/*
 * Keeps Chapter records in a single SQLite table, which onCreate creates the first time the
 * database file is opened. insertChapter, getAllChapters and dropTable each open the database, do
 * their work and close it again. dropTable empties the store by dropping the table and recreating
 * it at once.
 */
package com.belvelin.class11nepali

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "my_stories.db"
        /**
         * With the version fixed at 1 and an empty onUpgrade, a change to CREATE_TABLE does not
         * alter a table that already exists on a device.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "stories"
        private const val COLUMN_ID = "id"
        private const val COLUMN_CHAP_NAME = "title"
        private const val COLUMN_FULL_TEXT = "story"
        private const val COLUMN_REWARD_TEXT = "rewardTxt"
        private const val COLUMN_REWARD = "reward"

        /**
         * The id column is INTEGER PRIMARY KEY and insertChapter never puts it, so SQLite fills it
         * with the row id.
         */
        private const val CREATE_TABLE =
            "CREATE TABLE $TABLE_NAME($COLUMN_ID INTEGER PRIMARY KEY," +
                    "$COLUMN_CHAP_NAME TEXT," +
                    "$COLUMN_FULL_TEXT TEXT," +
                    "$COLUMN_REWARD_TEXT TEXT," +
                    "$COLUMN_REWARD TEXT)"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    fun insertChapter(chapter: Chapter): Long {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_CHAP_NAME, chapter.title)
            put(COLUMN_FULL_TEXT, chapter.story)
            put(COLUMN_REWARD_TEXT, chapter.rewardTxt)
            put(COLUMN_REWARD, chapter.reward)
        }
        // insert returns the new row id, or -1 if the insert fails.
        val result = db.insert(TABLE_NAME, null, values)
        db.close()
        return result
    }

    fun getAllChapters(): List<Chapter> {
        val chapters = mutableListOf<Chapter>()
        val db = readableDatabase
        val query = "SELECT * FROM $TABLE_NAME"
        val cursor = db.rawQuery(query, null)
        // An empty table makes moveToFirst return false, so an empty list is returned; with no
        // ORDER BY, row order is left to SQLite.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so their order in the table does not matter here.
                val title = cursor.getString(cursor.getColumnIndex(COLUMN_CHAP_NAME))
                val story = cursor.getString(cursor.getColumnIndex(COLUMN_FULL_TEXT))
                val rewardTxt = cursor.getString(cursor.getColumnIndex(COLUMN_REWARD_TEXT))
                val reward = cursor.getString(cursor.getColumnIndex(COLUMN_REWARD))
                val chapter = Chapter(title, story, rewardTxt, reward)
                chapters.add(chapter)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return chapters
    }

    fun dropTable() {
        val db = writableDatabase
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        // Recreating the table straight away keeps later insert and select calls working after the
        // drop.
        onCreate(db) // Recreate the table
        db.close()
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Handle database downgrades if needed
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Handle database upgrades if needed
    }
}
