/*
 * On upgrade, lists the SQL scripts in the migrations asset folder, sorts them in natural order,
 * and runs each one whose numbered name lies above the old version and at or below the new one,
 * all inside one transaction. Each script is read line by line, and every non-empty line, with its
 * semicolons removed, runs as a separate statement. Creating a new database is left to the
 * greenDAO base helper.
 */
package com.garvinex.sdk.analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garvinex.sdk.analytics.greendao.DaoMaster;
import com.garvinex.suite.utils.log.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Open helper that upgrades the schema by running the numbered SQL scripts
 * found in the "analyticsmigrations" assets folder.
 */
public class SchemaOpenHelper extends DaoMaster.OpenHelper {

    private Context context;

    public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // Kept only to read the migration assets.
        this.context = context;
    }

    private void executeScript(SQLiteDatabase db, InputStream in)
            throws IOException {

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(inputStreamReader);

            // Each line must hold one complete statement; a statement split across lines fails,
            // and semicolons inside string literals are removed too.
            for (String line; (line = bufferedReader.readLine()) != null; ) {
                line = line.replace(";", "").trim();
                if (!TextUtils.isEmpty(line)) {
                    Logger.e("", "analyticsmigrations line=" + line);
                    db.execSQL(line);
                }
            }
        } finally {
            // Closing the reader also closes the stream it wraps; the caller still closes the
            // asset stream itself.
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
        }
    }

    /**
     * Any failure, including a missing asset, is thrown to the caller so the upgrade is rolled back.
     */
    private void runMigrationFile(SQLiteDatabase db, String filePath) {
        InputStream in = null;
        try {
            in = context.getAssets().open("analyticsmigrations/" + filePath);
            executeScript(db, in);
        } catch (IOException e) {
            // Wrapping the error as unchecked lets it escape migrate's loop, skipping
            // setTransactionSuccessful so the whole upgrade rolls back.
            throw new RuntimeException("analyticsmigrations/" + filePath, e);
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is allowed, and errors on close are ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    private boolean migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean hasMigration = false;
        try {
            String[] migrations = context.getAssets().list("analyticsmigrations");
            List<String> names = Arrays.asList(migrations);
            // Natural order runs "2.sql" before "10.sql", whereas plain string order would put
            // "10.sql" first.
            Collections.sort(names, new NaturalOrderComparator());

            db.beginTransaction();
            try {
                for (String file : names) {
                    try {
                        Logger.e("greenDAO", "Upgrading schema from version " +
                                oldVersion + " to " + newVersion + "," + file);

                        // The name without ".sql" must parse as an integer, e.g. "3.sql" runs when
                        // old is 2 and new is 4; a name like "readme.txt" is logged and skipped.
                        int version = Integer.valueOf(file.replace(".sql", ""));
                        if (version > oldVersion &&
                                version <= newVersion) {
                            runMigrationFile(db, file);
                            hasMigration = true;
                        }
                    } catch (NumberFormatException t) {
                        Logger.e("Skipping invalidly named file: " + file, t);
                    }
                }
                // Reached only when every script ran; a failing script throws and rolls back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Throwable ignore) {
            Logger.e("greenDAO", "Upgrading schema from version " +
                    oldVersion + " to " + 1111 + ignore.getMessage());

        }
        Logger.e("greenDAO", "Upgrading schema from version " +
                oldVersion + " to " + 1111 + newVersion);
        // True once any in-range script has run, even if a later one failed and everything rolled
        // back; onUpgrade ignores the result.
        return hasMigration;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No migration scripts run on first creation; a new database gets only the schema the
        // greenDAO base helper builds.
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // Perform schema upgrades in migrations directory.
        migrate(db, oldVersion, newVersion);
    }
}
