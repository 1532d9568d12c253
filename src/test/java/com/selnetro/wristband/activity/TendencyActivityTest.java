package com.selnetro.wristband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class TendencyActivityTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void showsAnotherUsersTrend() {
        String doctor = Phone.account(3, "123456");
        String patient = Phone.account(1, "123456");
        Phone.postAs(patient, "123456", "bindDoctor", "mobile=" + doctor);
        String json = "[{\"measureTime\":\"2024-05-01 08:00\",\"systolic\":150,\"diastolic\":95,\"pulse\":88}]";
        Phone.postAs(patient, "123456", "submitPressure",
                "data=" + URLEncoder.encode(json, StandardCharsets.UTF_8));
        String patientId = Phone.postAs(patient, "123456", "getUserInfo", "")
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        phone.start().agree().signIn(doctor, "123456");

        TendencyActivity.startActivity(phone.activity(), patientId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TendencyActivity> controller =
                Robolectric.buildActivity(TendencyActivity.class, intent).setup();
        Activity trend = controller.get();
        View window = trend.getWindow().getDecorView();
        assertEquals("血压趋势", ((TextView) trend.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, trend.findViewById(R.id.layout_header).getVisibility());

        ListView rows = ((PullToRefreshListView) Phone.find(window, R.id.pull_refresh_list)).getRefreshableView();
        Phone.waitFor(() -> rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("2024-05-01 08:00", ((TextView) row.findViewById(R.id.date_tv)).getText().toString());
        assertEquals("150/95", ((TextView) row.findViewById(R.id.systolic_tv)).getText().toString());

        Phone.find(window, R.id.btn_left).performClick();
        assertTrue(trend.isFinishing());
        controller.pause().stop().destroy();
    }
}
