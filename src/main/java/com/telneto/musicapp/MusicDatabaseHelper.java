/*
 * Opens a prebuilt SQLite database shipped in the app assets. It copies the file into the app's
 * database directory when no copy exists, or when the version stored for the copy differs from
 * DATABASE_VERSION. The check and the copy run in the constructor, and the installed version is
 * kept in default SharedPreferences under mmdb_ver. getInstance creates a helper on the first call
 * and returns that same object afterwards.
 */
package com.telneto.musicapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION =1;

    // the name of our database
    private static final String DATABASE_NAME = "mildmusic.db";

    private static MusicDatabaseHelper instance;

    boolean initialized = false;

    private boolean dbChecked = false;

    private boolean copyInProgress = false;

    private static boolean instanceReady = false;

    // Making it a singleton enforces a single SQliteOpenHelper instance across the database.
    public static synchronized MusicDatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new MusicDatabaseHelper(context);
        }
        return instance;
    }

    public MusicDatabaseHelper(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = mContext;
        // Runs before any database is opened through the helper, so the file is already in place.
        initialize();

    }

    private void initialize() {
        if(databaseExists()) {
            // drop the copied database when its stored version differs
            int oldVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("mmdb_ver", 1);
            int newVersion = DATABASE_VERSION;


            if(newVersion != oldVersion) {
                File file = context.getDatabasePath(DATABASE_NAME);
                file.delete();
            }

        }

        if (!databaseExists())
            copyDatabaseFromAssets();
    }

    private boolean databaseExists() {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    private void copyDatabaseFromAssets() {
        String parentPath = context.getDatabasePath(DATABASE_NAME).getParent();
        String path = context.getDatabasePath(DATABASE_NAME).getPath();

        File file = new File(parentPath);
        // mkdir creates only the last directory; if that fails, nothing is copied.
        if (!file.exists()) {
            if (!file.mkdir()) {
                return;
            }
        }
        InputStream db_is = null;

        OutputStream db_os = null;
        try {
            db_is = context.getAssets().open(DATABASE_NAME);

            db_os = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop; data moves in
            // 1024-byte chunks.
            while ((length = db_is.read(buffer)) > 0) {
                db_os.write(buffer, 0, length);
            }

            db_os.flush();

            // The version is recorded only after every byte is written. On an IOException the
            // error is only printed and the key is left unchanged.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("mmdb_ver", DATABASE_VERSION);
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (db_is != null) {
                try {
                    db_is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (db_os != null) {
                try {
                    db_os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }





}
