package com.selnetro.wristband.layout;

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
        phone.type(R.id.validata_code, phone.code());
        phone.type(R.id.login_passwrod, "new1");
        phone.click(R.id.setting_password_btn);
        Phone.waitFor(() -> phone.screen() instanceof LoginLayout);
        assertTrue(phone.toasts().contains("密码已重置，请登录"));
        phone.signIn(mobile, "new1");
    }

    @Test
    public void newPasswordByEmailInEnglish() {
        Phone.post("registerByEmail", "email=cy@mail.example&password=old2");
        phone.start().agree();
        phone.click(R.id.forget_passwrod);
        phone.type(R.id.login_user, "cy@mail.example");
        phone.type(R.id.login_passwrod, "new2");
        phone.click(R.id.setting_password_btn);
        Phone.waitFor(() -> phone.screen() instanceof LoginLayout);
        assertTrue(phone.toasts().contains("Password reset, please sign in"));
        phone.signIn("cy@mail.example", "new2");
    }
}
