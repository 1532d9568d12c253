package com.selnetro.wristband.client;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the program in Robolectric as a phone would, against the
 * replacement server, answers the privacy dialog as a user would, and saves each screen shown under
 * target/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void start() {
        phone.start();
        phone.png("start-1-privacy");
        phone.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        phone.png("start-2-splash");
        phone.splash();
        phone.png("start-3-sign-in");
    }
}
