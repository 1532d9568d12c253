/*
 * Runs DatabaseManager against real SQLite under Robolectric. The first test sends one button
 * through commitTransDatabase three times for one device address: it is inserted, then updated in
 * place while it is set, and removed once it is no longer set. The same test takes an interval
 * record through insert, exists, update and delete. The second test uses reflection to swap the
 * manager's private connection for one whose cursor factory records each cursor, runs the same
 * kinds of calls, and checks that every cursor was closed.
 */
package com.quavaria.bluetoothcommunication.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /** DatabaseManager keeps one database for the whole run, so other tests' rows may be there. */
    private static List<ButtonInfo> buttons(DatabaseManager db, int id) {
        // Filtering by id keeps the results free of rows that other tests left under the same
        // address in the shared database.
        return db.selectButtonInfo("AA:BB:CC:DD:EE:FF").stream().filter(b -> b.getId() == id)
                .collect(Collectors.toList());
    }

    @Test
    public void storesReadsUpdatesAndDeletesRecords() {
        // Lets APP's binding to its service arrive, as it does on a phone.
        shadowOf(Looper.getMainLooper()).idle();
        // getInstance hands back the shared manager, which is why rows written by other tests can
        // be present.
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        ButtonInfo button = new ButtonInfo(3, false, null, "Key3", true);
        button.setmPressData("A1");
        button.setmUpData("A0");
        button.setRocker(true);
        List<ButtonInfo> list = Collections.singletonList(button);
        // The button is committed with isSet true (the read-back below reports it set), and it is
        // stored under this address.
        db.commitTransDatabase(list, "AA:BB:CC:DD:EE:FF");
        ButtonInfo read = buttons(db, 3).get(0);
        assertEquals("A1", read.getmPressData());
        assertEquals("A0", read.getmUpData());
        assertTrue(read.ismIsSet() && read.isRocker());

        button.setmPressData("B1");
        button.setRocker(false);
        // The same id committed again replaces the stored row; the single result below shows that
        // no second row was added.
        db.commitTransDatabase(list, "AA:BB:CC:DD:EE:FF");
        List<ButtonInfo> updated = buttons(db, 3);
        assertEquals(1, updated.size());
        assertEquals("B1", updated.get(0).getmPressData());
        assertFalse(updated.get(0).isRocker());

        button.setmIsSet(false);
        // With isSet false, the commit removes the row instead of storing it.
        db.commitTransDatabase(list, "AA:BB:CC:DD:EE:FF");
        assertTrue(buttons(db, 3).isEmpty());

        IntervalInfo interval = new IntervalInfo();
        interval.setId(2);
        interval.setMaxHex("FF");
        // The record is keyed by its id, 2, under the name "interval", which every call below also
        // uses.
        db.insertIntevalInfo(interval, "interval");
        assertTrue(db.isExitsIntervalInfoRecord("interval", interval));
        interval.setMaxHex("7F");
        // Changes the stored max from "FF" to "7F"; the read below takes the first record returned
        // under "interval".
        db.updateSeekBarInfo(interval, "interval");
        assertEquals("7F", db.selectSeekbarInfo("interval").get(0).getMaxHex());
        db.deleteSeekBarInfo(interval, "interval");
        assertFalse(db.isExitsIntervalInfoRecord("interval", interval));
    }

    @Test
    public void queriesCloseTheirCursors() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager's connection swapped for one on the same file that keeps every cursor it opens.
        Field field = DatabaseManager.class.getDeclaredField("mSQLiteDatabase");
        field.setAccessible(true);
        SQLiteDatabase own = (SQLiteDatabase) field.get(db);
        List<Cursor> cursors = new ArrayList<>();
        // Opens the same database file, so the manager sees its own data; the factory records each
        // cursor before handing it back.
        SQLiteDatabase watched = SQLiteDatabase.openDatabase(own.getPath(), (d, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        field.set(db, watched);
        try {
            ButtonInfo button = new ButtonInfo(4, false, null, "Key4", true);
            db.commitTransDatabase(Collections.singletonList(button), "AA:BB:CC:DD:EE:FF");
            db.selectButtonInfo("AA:BB:CC:DD:EE:FF");
            IntervalInfo interval = new IntervalInfo();
            interval.setId(4);
            db.isExitsIntervalInfoRecord("interval", interval);
            db.selectSeekbarInfo("interval");
            button.setmIsSet(false);
            db.commitTransDatabase(Collections.singletonList(button), "AA:BB:CC:DD:EE:FF");
        } finally {
            field.set(db, own);
            watched.close();
        }
        // Between them, the calls above open exactly four cursors.
        assertEquals(4, cursors.size());
        assertTrue(cursors.stream().allMatch(Cursor::isClosed));
    }
}
