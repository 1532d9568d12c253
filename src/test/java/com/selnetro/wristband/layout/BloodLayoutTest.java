package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.host.Wristband;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BloodLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void homeTabMeasuresShowsItLiveAndStoresTheResult() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.test_tips_iv);
        assertTrue(phone.screen() instanceof BloodTestTipsLayout);
        phone.click(R.id.btn_left);

        phone.click(R.id.start_btn);
        Phone.pickWristband();
        Phone.idleFor(100);
        assertTrue(phone.screen() instanceof BloodLayout);
        // the cuff pressure rises with each tick
        Phone.idleFor(Wristband.TICK_MS);
        assertEquals("40", phone.text(R.id.count_tv));
        Phone.idleFor(Wristband.TICK_MS);
        assertEquals("60", phone.text(R.id.count_tv));

        phone.wristband.finishMeasurement(128, 84, 72);
        Phone.idle();
        assertEquals("128", phone.text(R.id.systolic_value));
        assertEquals("84", phone.text(R.id.diastolic_value));
        assertEquals("72", phone.text(R.id.pulse_value));

        // the reading reaches the server and the trend list reloads with it
        phone.back();
        assertFalse(phone.wristband.isMeasuring());
        phone.click(R.id.layout2);
        ListView trend = ((PullToRefreshListView) phone.view(R.id.pull_refresh_list)).getRefreshableView();
        Phone.waitFor(() -> trend.getAdapter().getCount() > 2);
        Phone.idle();
        assertEquals("128/84", Phone.<android.widget.TextView>find(trend, R.id.systolic_tv).getText().toString());
    }
}
