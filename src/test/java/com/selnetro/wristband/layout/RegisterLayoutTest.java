/*
 * Drives the register screen through the Phone rule: each test starts the app, agrees, and taps
 * register_btn on the sign-in screen. Successful registrations wait for IndexLayout, then sign out
 * and back in with the new credentials, so the account is shown to be stored and not just accepted
 * by the screen. The other tests open the privacy and protocol pages and walk through the screen's
 * refusals.
 */
package com.selnetro.wristband.layout;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Registering from the sign-in screen, and the pages the register screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    @Config(qualifiers = "zh")
    public void registerByMobileWithCheckCodeAsDoctor() {
        String mobile = "13700004001";
        phone.start().agree();
        phone.click(R.id.register_btn);
        phone.type(R.id.register_user, mobile);
        phone.click(R.id.send_code);
        // The code typed is the one phone.code() holds after send_code was tapped.
        phone.type(R.id.validata_code, phone.code());
        phone.type(R.id.register_passwrod, "secret1");
        // The account type is picked through icon_arrow_layout and then doctor_checkbox, after
        // which register_type reads 医生.
        phone.click(R.id.icon_arrow_layout);
        phone.click(R.id.doctor_checkbox);
        assertEquals("医生", phone.text(R.id.register_type));
        phone.click(R.id.protocol_box);
        phone.click(R.id.register_btn);
        Phone.waitFor(() -> phone.screen() instanceof IndexLayout);

        phone.signOut().signIn(mobile, "secret1");
        phone.view(R.id.layout0);
        assertEquals("手机号：" + mobile, phone.accountTab());
    }

    @Test
    public void registerByEmailInEnglishAsPatient() {
        phone.start().agree();
        phone.click(R.id.register_btn);
        // Without the zh qualifier the screen has no validata_code field, so this registration is
        // sent without a check code.
        assertFalse(phone.has(R.id.validata_code));
        phone.type(R.id.register_user, "bob.register@mail.example");
        phone.type(R.id.register_passwrod, "secret2");
        // the keyboard gets text classes: an e-mail field, and a password shown and hidden again
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, phone.inputType(R.id.register_user));
        phone.showAndHidePassword(R.id.register_visable_passwrod, R.id.register_passwrod);
        phone.click(R.id.protocol_box);
        phone.click(R.id.register_btn);
        Phone.waitFor(() -> phone.screen() instanceof IndexLayout);

        phone.signOut().signIn("bob.register@mail.example", "secret2");
        phone.view(R.id.layout1);
        assertEquals("邮箱：bob.register@mail.example", phone.accountTab());
    }

    @Test
    @Config(qualifiers = "zh")
    public void privacyAndProtocolOpenFromRegister() {
        phone.start().agree();
        phone.click(R.id.register_btn);
        phone.click(R.id.privacy_text);
        assertTrue(phone.screen() instanceof PrivacyLayout);
        assertEquals("隐私政策", phone.text(R.id.title));
        // Both the title's btn_left here and the back key below return to RegisterLayout.
        phone.click(R.id.btn_left);
        assertTrue(phone.screen() instanceof RegisterLayout);
        phone.click(R.id.protocol_text);
        assertTrue(phone.screen() instanceof ProtocolLayout);
        assertEquals("用户协议", phone.text(R.id.title));
        phone.back();
        assertTrue(phone.screen() instanceof RegisterLayout);
    }

    /** The register screen's checks in order, then a wrong code refused with the server's message. */
    @Test
    @Config(qualifiers = "zh")
    public void fieldChecksAndWrongCode() {
        phone.start().agree();
        phone.click(R.id.register_btn);
        // refused taps the button and returns the message that stopped it. The checks come in this
        // order: mobile missing, the seven-digit 1380000 malformed, code missing, password
        // missing, agreement not ticked.
        assertEquals("请输入手机号", phone.refused(R.id.send_code));
        phone.type(R.id.register_user, "1380000");
        assertEquals("手机号格式不正确", phone.refused(R.id.send_code));
        phone.type(R.id.register_user, "13700004002");
        assertEquals("请输入验证码", phone.refused(R.id.register_btn));
        phone.type(R.id.validata_code, "000000");
        assertEquals("请输入密码", phone.refused(R.id.register_btn));
        phone.type(R.id.register_passwrod, "secret3");
        assertEquals("请先阅读并同意用户协议和隐私政策", phone.refused(R.id.register_btn));
        phone.click(R.id.protocol_box);
        // With every field filled the request reaches the server, which rejects 000000 with its
        // own message, and the screen stays on RegisterLayout.
        phone.click(R.id.register_btn);
        Phone.waitFor(() -> phone.toasts().contains("验证码错误或已过期"));
        assertTrue(phone.screen() instanceof RegisterLayout);
    }
}
