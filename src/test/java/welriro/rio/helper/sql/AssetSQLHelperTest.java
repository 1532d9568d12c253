/*
 * Checks that AssetSQLHelper copies a database from the assets into the app's database path when
 * it is constructed. It keeps an existing file of the same version, takes the asset again when the
 * version rises, and fails with SQLiteException when the asset is missing. Rows are read back by a
 * plain query on the table the helper names.
 */
package welriro.rio.helper.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.utils.Timeliness;

/**
 * The asset timeliness.db (src/test/assets, packaged by aapt -A) was made with sqlite3:
 * CREATE TABLE Timeliness (key TEXT PRIMARY KEY, value TEXT, deadline TEXT) holding the rows
 * ('token', 'abc', '2026-12-31 23:59') and ('city', 'Xi''an', '2026-06-30 00:00').
 * The helper needs none of the app, so the plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetSQLHelperTest {

    /**
     * Binds the helper to the Timeliness row type at version 1; that version decides whether an
     * existing file is replaced.
     */
    static class TimelinessHelper extends AssetSQLHelper<Timeliness> {
        TimelinessHelper(Context context, String name, String assetPath) {
            super(context, name, 1, Timeliness.class, assetPath);
        }
    }

    /**
     * Orders by the deadline text, so the city row comes first and the token row second.
     */
    private static List<Timeliness> rows(SQLiteDatabase db, String table) {
        List<Timeliness> rows = new ArrayList<>();
        // The try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = db.query(table, null, null, null, null, null, "deadline")) {
            while (c.moveToNext()) {
                Timeliness row = new Timeliness();
                row.key = c.getString(c.getColumnIndexOrThrow("key"));
                row.value = c.getString(c.getColumnIndexOrThrow("value"));
                row.deadline = c.getString(c.getColumnIndexOrThrow("deadline"));
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void copiesTheShippedDatabaseAndOpensIt() {
        Context context = RuntimeEnvironment.getApplication();
        TimelinessHelper helper = new TimelinessHelper(context, "cache.db", "timeliness.db");

        // The file exists right after construction, before any database is opened, so the copy
        // happens in the constructor.
        assertTrue(context.getDatabasePath("cache.db").exists());
        List<Timeliness> rows = rows(helper.getReadableDatabase(), helper.getTableName());
        assertEquals(2, rows.size());
        // The doubled quote in the asset's SQL stores a single apostrophe.
        assertEquals("Xi'an", rows.get(0).value);
        assertEquals("2026-12-31 23:59", rows.get(1).deadline);

        // A file already there is kept, so rows written since survive a new helper.
        ContentValues values = new ContentValues();
        values.put("key", "mine");
        // Only key is set, so the new row's value and deadline are NULL.
        helper.getWritableDatabase().insert(helper.getTableName(), null, values);
        helper.close();
        TimelinessHelper again = new TimelinessHelper(context, "cache.db", "timeliness.db");
        assertEquals(3, rows(again.getReadableDatabase(), again.getTableName()).size());
        again.close();
    }

    @Test
    public void aNewerVersionTakesTheShippedDatabaseAgain() {
        Context context = RuntimeEnvironment.getApplication();
        TimelinessHelper helper = new TimelinessHelper(context, "old.db", "timeliness.db");
        ContentValues values = new ContentValues();
        values.put("key", "mine");
        helper.getWritableDatabase().insert(helper.getTableName(), null, values);
        helper.close();

        // Same file name at version 2: the helper replaces the file holding the extra row with the
        // asset again.
        AssetSQLHelper<Timeliness> newer = new AssetSQLHelper<Timeliness>(context, "old.db", 2, Timeliness.class, "timeliness.db") {
        };
        SQLiteDatabase db = newer.getReadableDatabase();
        assertEquals(2, db.getVersion());
        // Two rows, not three, shows that the row inserted at version 1 is gone.
        assertEquals(2, rows(db, newer.getTableName()).size());
        newer.close();
    }

    @Test(expected = SQLiteException.class)
    public void aMissingAssetFailsTheHelper() {
        // No asset by that name exists, so the constructor itself throws.
        new TimelinessHelper(RuntimeEnvironment.getApplication(), "none.db", "none.db");
    }
}
