/*
 * Covers signing in by mobile and by e-mail, the field checks made before anything is sent,
 * signing out, and the return to sign-in when the server rejects the stored token. Restarting with
 * phone.start() and splash() shows whether the session survived: a kept user lands on the main
 * screen, a signed-out one on sign-in. Tests without the zh qualifier run in the default locale.
 */
package com.selnetro.wristband.layout;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing in, the session the app keeps, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    @Config(qualifiers = "zh")
    public void signInByMobileKeepsTheUserForTheNextStart() {
        String mobile = Phone.account(1, "secret1");
        phone.start().agree();
        phone.type(R.id.login_user, mobile);
        phone.type(R.id.login_passwrod, "wrong");
        // The protocol box is ticked once here and stays ticked for the retry below.
        phone.click(R.id.protocol_box);
        phone.click(R.id.login_btn);
        Phone.waitFor(() -> phone.toasts().contains("账号或密码错误"));
        assertTrue(phone.screen() instanceof LoginLayout);

        // Only the password is retyped; the mobile and the ticked box carry over from the failed
        // attempt.
        phone.type(R.id.login_passwrod, "secret1");
        phone.click(R.id.login_btn);
        Phone.waitFor(() -> phone.screen() instanceof IndexLayout);

        phone.start();
        phone.splash();
        assertTrue(phone.screen() instanceof IndexLayout);
        assertEquals("手机号：" + mobile, phone.accountTab());
    }

    @Test
    public void signInByEmailInEnglish() {
        phone.start().agree();
        Phone.post("registerByEmail", "email=ann.signin@mail.example&password=secret2");
        // the keyboard gets text classes: an e-mail field, and a password shown and hidden again
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, phone.inputType(R.id.login_user));
        phone.showAndHidePassword(R.id.login_visable_passwrod, R.id.login_passwrod);
        phone.signIn("ann.signin@mail.example", "secret2");
        assertEquals("邮箱：ann.signin@mail.example", phone.accountTab());
    }

    @Test
    @Config(qualifiers = "zh")
    public void signOutFromTheAccountTab() {
        String first = Phone.account(1, "secret3");
        String second = Phone.account(2, "secret4");
        // The first account signs out, so the restart must land on sign-in, where a different
        // account can sign in.
        phone.start().agree().signIn(first, "secret3").signOut();
        assertTrue(phone.screen() instanceof LoginLayout);

        phone.start();
        phone.splash();
        assertTrue(phone.screen() instanceof LoginLayout);
        phone.signIn(second, "secret4");
        assertEquals("手机号：" + second, phone.accountTab());
    }

    /** The app's own checks, in order, each shown and stopping before anything is sent. */
    @Test
    @Config(qualifiers = "zh")
    public void fieldChecksByMobile() {
        phone.start().agree();
        assertEquals("请输入手机号", phone.refused(R.id.login_btn));
        phone.type(R.id.login_user, "2390000");
        assertEquals("手机号格式不正确", phone.refused(R.id.login_btn));
        phone.type(R.id.login_user, "13900009999");
        assertEquals("请输入密码", phone.refused(R.id.login_btn));
        // A password made only of spaces counts as missing.
        phone.type(R.id.login_passwrod, "  ");
        assertEquals("请输入密码", phone.refused(R.id.login_btn));
        phone.type(R.id.login_passwrod, "secret");
        // With both fields valid, the only check left is the unticked agreement box.
        assertEquals("请先阅读并同意用户协议和隐私政策", phone.refused(R.id.login_btn));
    }

    @Test
    public void fieldChecksByEmail() {
        phone.start().agree();
        phone.type(R.id.login_user, "13900009999");
        // This number passes the format check in the zh test above, but in the default locale it
        // is refused with the format message.
        assertEquals("手机号格式不正确", phone.refused(R.id.login_btn));
    }

    /** The server no longer knows the token: its 401 to the next request brings sign-in back. */
    @Test
    @Config(qualifiers = "zh")
    public void unauthorizedReplyBringsSignInBack() {
        String mobile = Phone.account(3, "secret5");
        phone.start().agree().signIn(mobile, "secret5");
        phone.accountTab();
        // Only the local copy of the token changes, so the user_info click sends a request that
        // the server answers with 401.
        APP.getPref().getUser().token = "forgotten";
        phone.click(R.id.user_info);
        Phone.waitFor(() -> phone.screen() instanceof LoginLayout);
        phone.signIn(mobile, "secret5");
        assertEquals("手机号：" + mobile, phone.accountTab());
    }
}
