/*
 * Signs in with a profile already saved on the server and checks that the account tab shows its
 * name and mobile. It then opens each account entry in turn and goes back to the main screen each
 * time.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.client.TProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AccountLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void accountTabShowsTheUserAndOpensEachEntry() {
        String mobile = Phone.account(1, "secret1");
        // The profile is saved on the server before sign-in, so the account tab has a name to
        // load.
        Phone.postAs(mobile, "secret1", "updateUserInfo", "name=赵六&sex=1&birthday=1980-01-01");
        phone.start().agree().signIn(mobile, "secret1");
        phone.click(R.id.layout3);
        Phone.waitFor(() -> phone.text(R.id.login_name).equals("赵六"));
        assertEquals(phone.activity().getString(R.string.login_mobile_txt, mobile), phone.text(R.id.login_mobile));

        int[] entries = {R.id.user_info, R.id.question, R.id.feedback, R.id.version};
        Class<?>[] screens = {UserLayout.class, QuestionLayout.class, SuuestLayout.class, VersonLayout.class};
        // entries and screens are paired by index: clicking entries[i] must show an instance of
        // screens[i], and that screen's simple name is the failure message.
        for (int i = 0; i < entries.length; i++) {
            phone.click(entries[i]);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(phone.screen()));
            // Back would first close the progress of a screen still loading.
            Phone.waitFor(() -> !TProgress.isShow);
            phone.back();
            assertTrue(phone.screen() instanceof IndexLayout);
        }
    }
}
