package com.mx.zenbeno.task.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the rows of TaskDatabaseHelper's tables: task steps, upload ids and download
 * lengths. A row comes back as a JSONObject of its columns, empty when there is none.
 */
public class TaskDbHelper {

    /**
     * One instance per process. It is built on the application context, so it keeps no activity
     * alive.
     */
    private static TaskDbHelper instance;

    private final TaskDatabaseHelper helper;

    private TaskDbHelper(Context context) {
        helper = new TaskDatabaseHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first callers cannot build two helpers over the same database.
     */
    public static synchronized TaskDbHelper getInstance(Context context) {
        if (instance == null) instance = new TaskDbHelper(context);
        return instance;
    }

    /**
     * Only builds the singleton ahead of first use.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /** The task's row: taskid and step. */
    public JSONObject getTaskRecord(String taskId) {
        return row(TaskDatabaseHelper.taskStateTable, "taskid", taskId);
    }

    /** Marks a submitted task: step "1". */
    public void updateState(String taskId) {
        saveStep(taskId, "1");
    }

    /** The task's step: "0" once tried long enough to submit (ServiceManager), "1" once submitted. */
    public void saveStep(String taskId, String step) {
        ContentValues values = new ContentValues();
        values.put("taskid", taskId);
        values.put("step", step);
        save(TaskDatabaseHelper.taskStateTable, values);
    }

    /** The upload's row by id: length, totallength, uploadid and uploadurl (0 once uploaded). */
    public JSONObject getUploadRecord(String id) {
        return row(TaskDatabaseHelper.uploadTable, "id", id);
    }

    /**
     * The same length goes into both length and totallength. uploadurl starts at 0.
     */
    public void saveUpload(String id, long length, String uploadId) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("length", length);
        values.put("totallength", length);
        values.put("uploadid", uploadId);
        values.put("uploadurl", 0);
        save(TaskDatabaseHelper.uploadTable, values);
    }

    /** The download's row by id: totallength. */
    public JSONObject queryDownload(String id) {
        return row(TaskDatabaseHelper.downloadTable, "id", id);
    }

    public void saveDownload(String id, long totalLength) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("totallength", totalLength);
        save(TaskDatabaseHelper.downloadTable, values);
    }

    /**
     * Deletes every row with this id. Nothing happens when there is none.
     */
    public void deleteDownload(String id) {
        helper.getWritableDatabase().delete(TaskDatabaseHelper.downloadTable, "id=?", new String[]{id});
    }

    public void close() {
        helper.close();
    }

    /**
     * On a constraint conflict the old row is replaced instead of the insert failing.
     */
    private synchronized void save(String table, ContentValues values) {
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every column comes back as a string, so a stored length 120 reads as "120". Only the first
     * matching row is used. No match gives an empty object.
     */
    private synchronized JSONObject row(String table, String column, String value) {
        JSONObject row = new JSONObject();
        // String.valueOf turns a null value into the text "null", which is then matched as an id.
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, column + "=?", new String[]{String.valueOf(value)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }
}
