/*
 * Resets a forgotten password from the sign-in screen, by mobile with a sent code and by e-mail,
 * then signs in with the new password. A missing or wrong code stops the reset. Only the tests
 * marked zh run in Chinese; the e-mail test runs in the default locale, which is why its toast is
 * in English.
 */
package com.selnetro.wristband.layout;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A forgotten password set anew from the sign-in screen, then signing in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswrodLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    @Config(qualifiers = "zh")
    public void newPasswordByMobileWithCheckCode() {
        String mobile = Phone.account(1, "old1");
        phone.start().agree();
        phone.click(R.id.forget_passwrod);
        phone.type(R.id.login_user, mobile);
        phone.click(R.id.send_code);
        // phone.code() supplies the check code issued by send_code, so it must be called after
        // that click.
        phone.type(R.id.validata_code, phone.code());
        phone.type(R.id.login_passwrod, "new1");
        phone.click(R.id.setting_password_btn);
        Phone.waitFor(() -> phone.screen() instanceof LoginLayout);
        assertTrue(phone.toasts().contains("密码已重置，请登录"));
        phone.signIn(mobile, "new1");
        // Signing in with the new password shows the server stored it.
        assertEquals("手机号：" + mobile, phone.accountTab());
    }

    @Test
    public void newPasswordByEmailInEnglish() {
        phone.start().agree();
        // The e-mail account is registered directly on the server, after the app has started.
        Phone.post("registerByEmail", "email=cy.forget@mail.example&password=old2");
        phone.click(R.id.forget_passwrod);
        phone.type(R.id.login_user, "cy.forget@mail.example");
        phone.type(R.id.login_passwrod, "new2");
        // the keyboard gets text classes: an e-mail field, and a password shown and hidden again
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, phone.inputType(R.id.login_user));
        phone.showAndHidePassword(R.id.visable_passwrod, R.id.login_passwrod);
        phone.click(R.id.setting_password_btn);
        Phone.waitFor(() -> phone.screen() instanceof LoginLayout);
        assertTrue(phone.toasts().contains("Password reset, please sign in"));
        phone.signIn("cy.forget@mail.example", "new2");
        assertEquals("邮箱：cy.forget@mail.example", phone.accountTab());
    }

    /** Without a code nothing is sent; a wrong one is refused with the server's message. */
    @Test
    @Config(qualifiers = "zh")
    public void missingOrWrongCode() {
        String mobile = Phone.account(1, "old3");
        phone.start().agree();
        phone.click(R.id.forget_passwrod);
        phone.type(R.id.login_user, mobile);
        phone.type(R.id.login_passwrod, "new3");
        assertEquals("请输入验证码", phone.refused(R.id.setting_password_btn));
        phone.type(R.id.validata_code, "000000");
        // A code of the right form that was never issued passes the app's own check, is refused by
        // the server, and leaves the reset screen open.
        phone.click(R.id.setting_password_btn);
        Phone.waitFor(() -> phone.toasts().contains("验证码错误或已过期"));
        assertTrue(phone.screen() instanceof ForgetPasswrodLayout);
    }
}
