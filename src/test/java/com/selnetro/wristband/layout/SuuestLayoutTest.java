/*
 * Opens feedback from layout3 and checks that whitespace-only text is refused with content_null
 * without reaching the server. Real text is sent trimmed, and the app returns to IndexLayout with
 * a thank-you toast.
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class SuuestLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void feedbackIsSentAndAnEmptyTextIsRefusedByTheApp() {
        String mobile = Phone.account(1, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.feedback);

        phone.type(R.id.content_et, "   ");
        phone.click(R.id.submit);
        assertEquals(List.of(phone.activity().getString(R.string.content_null)), phone.toasts());
        assertEquals(List.of(), Phone.server().feedback(mobile));

        // The counter counts the untrimmed text: two spaces, five characters and two spaces make
        // 9, so 500 − 9 = 491.
        phone.type(R.id.content_et, "  测量很方便  ");
        assertEquals("491/500", phone.text(R.id.count_tv));
        phone.click(R.id.submit);
        Phone.waitFor(() -> phone.screen() instanceof IndexLayout);
        assertTrue(phone.toasts().contains("感谢您的反馈"));
        // The server holds the text without its surrounding spaces.
        assertEquals(List.of("测量很方便"), Phone.server().feedback(mobile));
    }
}
