package com.selnetro.wristband.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.layout.LoadingLayout;
import com.selnetro.wristband.layout.LoginLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class MainActivityTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void firstLaunchAsksPrivacyThenSplashThenSignIn() {
        phone.start();
        assertTrue(phone.dialog().isShowing());
        assertTrue(phone.screen() instanceof LoadingLayout);
        phone.agree();
        assertTrue(phone.screen() instanceof LoginLayout);
        assertTrue(APP.getInstance().mBloodTestService != null);

        phone.launch();
        assertFalse(phone.dialog() != null && phone.dialog().isShowing());
    }
}
