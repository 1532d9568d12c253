/*
 * Drives the app through the Phone helper. On first launch, the privacy dialog is shown over the
 * loading screen, and agreeing leads to sign-in and binds the service. The tests also cover a
 * launch after agreeing showing no dialog, an unanswered dialog being asked again, refusing ending
 * the process, and two backs leaving the main screen. Further checks cover TProgress's default
 * text, the two image option sets, and a failed page being requested again.
 */
package com.selnetro.wristband.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.os.Process;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.layout.IndexLayout;

import com.selnetro.wristband.layout.LoadingLayout;
import com.selnetro.wristband.layout.LoginLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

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
        // Agreeing leads to the service binding, which APP holds.
        assertTrue(APP.getInstance().mBloodTestService != null);

        // A later launch shows no dialog, so the earlier agreement was kept.
        phone.launch();
        assertFalse(phone.dialog() != null && phone.dialog().isShowing());
    }

    @Test
    public void leavingThePrivacyDialogUnansweredAsksAgain() {
        phone.start();
        AlertDialog first = phone.dialog();
        phone.launch();
        // Launching again without an answer gives a new dialog, not the old one.
        assertNotSame(first, phone.dialog());
        assertTrue(phone.dialog().isShowing());
        phone.agree();
        assertTrue(phone.screen() instanceof LoginLayout);
    }

    @Test
    public void refusingPrivacyEndsTheApp() {
        phone.start();
        SecurityManager system = System.getSecurityManager();
        // Stands in for the process's end, which would end this test run too.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            phone.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the posted work, where the exit happens.
            Phone.idle();
            fail("the app went on");
        } catch (SecurityException e) {
            // The app exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even on failure, so later tests and the run itself can exit normally.
            System.setSecurityManager(system);
        }
        // Besides System.exit, the app also kills its own process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backTwiceOnTheMainScreenLeaves() {
        String mobile = Phone.account(1, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
        // Lets 2000 ms of clock pass before the first back.
        Phone.idleFor(2000);
        phone.back();
        assertTrue(phone.screen() instanceof IndexLayout);
        assertFalse(phone.activity().isFinishing());
        // The first back keeps the main screen and shows the toast instead of finishing.
        assertEquals(phone.activity().getString(R.string.toast_on_back_home), phone.toasts().get(0));
        phone.back();
        assertTrue(phone.activity().isFinishing());
    }

    /** A progress shown without a message says the default text, whatever an earlier one said. */
    @Test
    public void progressWithoutMessageShowsTheLoadingText() {
        phone.start().agree();
        // A message is shown and hidden first, so the check below proves that it is not carried
        // into the next show().
        TProgress.show("保存中");
        Phone.idle();
        TProgress.hide();
        TProgress.show();
        Phone.idle();
        assertEquals("正在加载...", ((TextView) Phone.shown(R.id.text)).getText().toString());
        TProgress.hide();
    }

    @Test
    public void onlineImagesHaveTheirOwnUncachedOptions() {
        Phone.idle(); // lets APP's service binding arrive, as on a phone
        // The default options are built first, so the online set is requested after them and must
        // still differ.
        APP.getImageOptions();
        assertFalse(APP.getImageOptionsByOnline().isCacheInMemory());
        assertTrue(APP.getImageOptions().isCacheInMemory());
    }

    /** A page that fails to load is asked for again by the next more(). */
    @Test
    public void failedPageIsLoadedAgain() {
        int[] fails = {0};
        TPageRequest<String> pages = new TPageRequest<String>() {
            // Nothing listens on port 1, so every request fails to connect.
            @Override public TApi getApi() {
                // nothing listens on port 1
                return new TApi() {
                    @Override public String getURL() {
                        return "http://127.0.0.1:1/";
                    }
                };
            }

            @Override public String doInBackground(String data) {
                return data;
            }

            @Override public void onFail(Exception e) {
                // super.onFail keeps the base class's handling of the failure, on which the page
                // number below depends.
                super.onFail(e);
                fails[0]++;
            }

            @Override public void onEnd(int page) {
            }

            @Override public void onSuccess(String result, int page) {
            }
        };
        pages.more();
        // Waits until the single request has failed.
        Phone.waitFor(() -> fails[0] == 1);
        // The current page stays 1 after the failure, so the next more() asks for that page again.
        assertEquals(1, pages.getCurrentPage());
    }
}
