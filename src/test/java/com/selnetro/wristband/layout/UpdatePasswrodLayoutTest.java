/*
 * Signs in, opens the profile from the account tab, and changes the password on the screen behind
 * update_password_tv. The first test also toggles each password's eye, follows the result screen
 * back out, and signs in with the new password. The second test checks the refusals the screen
 * gives before sending anything.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Changing the password from the profile, its result screen, and signing in with the new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class UpdatePasswrodLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void changePasswordFromProfileThenSignInAgain() {
        String mobile = Phone.account(1, "old1");
        phone.start().agree().signIn(mobile, "old1");
        // Called before user_info is clicked; its returned text is not used here.
        phone.accountTab();
        phone.click(R.id.user_info);
        phone.click(R.id.update_password_tv);
        phone.type(R.id.origin_password, "old1");
        phone.type(R.id.new_password, "new1");
        phone.type(R.id.confirm_password, "new1");
        // each eye shows its password with a text class, and hides it again
        phone.showAndHidePassword(R.id.visable_origin_passwrod, R.id.origin_password);
        phone.showAndHidePassword(R.id.visable_new_passwrod, R.id.new_password);
        phone.showAndHidePassword(R.id.visable_passwrod, R.id.confirm_password);
        phone.click(R.id.setting_password_btn);
        // Saving is asynchronous, so the test waits for UpdatePasswrodResultLayout; its ok_btn
        // returns to UserLayout, and btn_left leaves that screen before signing out.
        Phone.waitFor(() -> phone.screen() instanceof UpdatePasswrodResultLayout);
        assertEquals("保存成功", phone.text(R.id.result_tv));
        phone.click(R.id.ok_btn);
        assertTrue(phone.screen() instanceof UserLayout);
        phone.click(R.id.btn_left);

        // Signing in with new1 and reading the account tab shows the server took the new password.
        phone.signOut().signIn(mobile, "new1");
        assertEquals("手机号：" + mobile, phone.accountTab());
    }

    /** The change screen's own checks, in order, each stopping before anything is sent. */
    @Test
    public void fieldChecks() {
        String mobile = Phone.account(1, "old2");
        phone.start().agree().signIn(mobile, "old2");
        phone.accountTab();
        phone.click(R.id.user_info);
        phone.click(R.id.update_password_tv);
        // Order of refusals: original missing, new missing, confirmation missing, then new2 and
        // new3 differing.
        assertEquals("请输入原密码", phone.refused(R.id.setting_password_btn));
        phone.type(R.id.origin_password, "old2");
        assertEquals("请输入新密码", phone.refused(R.id.setting_password_btn));
        phone.type(R.id.new_password, "new2");
        assertEquals("请再次输入新密码", phone.refused(R.id.setting_password_btn));
        phone.type(R.id.confirm_password, "new3");
        assertEquals("两次输入的密码不一致", phone.refused(R.id.setting_password_btn));
    }
}
