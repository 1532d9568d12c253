/*
 * Opens the about page from layout3, checks the shown version string, and opens the protocol and
 * privacy pages in turn.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VersonLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aboutShowsTheVersionAndOpensTheProtocolAndPrivacyPages() {
        String mobile = Phone.account(1, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.version);
        assertEquals("1.4.7", phone.text(R.id.result_tv));

        // These are parallel arrays: index i pairs a link with its page title and content. The
        // content is compared as Html.fromHtml renders it, not as the raw string resource.
        int[] links = {R.id.protocol_text, R.id.privacy_text};
        int[] titles = {R.string.protocol_title, R.string.privacy_title};
        int[] texts = {R.string.protocol_content, R.string.privacy_content};
        for (int i = 0; i < links.length; i++) {
            phone.click(links[i]);
            assertEquals(phone.activity().getString(titles[i]), phone.text(R.id.title));
            assertEquals(Html.fromHtml(phone.activity().getString(texts[i])).toString(), phone.text(R.id.content_tv));
            // btn_left must return to VersonLayout, or the next link click would miss.
            phone.click(R.id.btn_left);
            assertTrue(phone.screen() instanceof VersonLayout);
        }
    }
}
