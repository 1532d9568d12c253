/*
 * Opens DeviceKeySetActivity for key position 2 of one device address, fills in the press and
 * release data, and clicks save. It then checks that DatabaseManager holds a set record with id 2
 * and both values, and that a fresh activity shows the saved press data.
 */
package com.quavaria.bluetoothcommunication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceKeySetActivityTest {

    /**
     * The screen is reached by child position: the content view's first child, with edit fields at
     * 0 and 1 and the save control at 2; any change to that order breaks this test.
     */
    private static ViewGroup open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceKeySetActivity.class)
                .putExtra("position", 2).putExtra("address", "AA:BB:CC:DD:EE:FF");
        DeviceKeySetActivity activity = Robolectric.buildActivity(DeviceKeySetActivity.class, intent).setup().get();
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void savesKeyData() {
        ViewGroup layout = open();
        ((EditText) layout.getChildAt(0)).setText("A1");
        ((EditText) layout.getChildAt(1)).setText("a0");
        layout.getChildAt(2).performClick();

        ButtonInfo saved = DatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .selectButtonInfo("AA:BB:CC:DD:EE:FF").stream().filter(b -> b.getId() == 2).findFirst().get();
        assertEquals("A1", saved.getmPressData());
        assertEquals("a0", saved.getmUpData());
        assertTrue(saved.ismIsSet());
        // A second activity, opened fresh, reads the saved press data back into its first field.
        assertEquals("A1", ((EditText) open().getChildAt(0)).getText().toString());
    }
}
