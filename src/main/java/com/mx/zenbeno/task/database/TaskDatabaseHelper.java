/*
 * Creates the "mxsavedb.db" SQLite database with three VARCHAR-only tables: upload records,
 * download total lengths, and a step per task id.
 */
package com.mx.zenbeno.task.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table names are public, non-final statics, so onCreate uses whatever values they hold when
     * the database is first created.
     */
    public static String uploadTable = "upload";
    public static String downloadTable = "dowmload";
    public static String taskStateTable = "taskstate";

    public TaskDatabaseHelper(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing databases
        // instead of onCreate.
        super(context, "mxsavedb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_upload = "create table if not exists " + uploadTable + " ([id] VARCHAR PRIMARY KEY NOT NULL,[length] VARCHAR NOT NULL,[totallength] VARCHAR NOT NULL,[uploadid] VARCHAR NOT NULL,[uploadurl] VARCHAR NOT NULL)";
        db.execSQL(sql_upload);
        String sql_download = "create table if not exists " + downloadTable + " ([id] VARCHAR PRIMARY KEY NOT NULL,[totallength] VARCHAR NOT NULL)";
        db.execSQL(sql_download);
        String sql_taskState = "create table if not exists " + taskStateTable + " ([taskid] VARCHAR PRIMARY KEY NOT NULL,[step] VARCHAR NOT NULL)";
        db.execSQL(sql_taskState);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migration exceptions are printed and swallowed, so the upgrade still completes and the
        // new version is recorded.
        if (newVersion > oldVersion) {
            try {
                migrate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void migrate(SQLiteDatabase db) {
    }
}
