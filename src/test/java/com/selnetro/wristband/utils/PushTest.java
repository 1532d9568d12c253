/*
 * Tests push notices end to end: a patient binds a doctor, the doctor signs in on the phone, and
 * the patient uploads readings until the server queues a push. That push then checks the
 * registration id the main screen sent, a notice broadcast as received or as opened, and what the
 * trend screen shows once the doctor is unbound.
 */
package com.selnetro.wristband.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.server.WristbandServer.Push;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class PushTest {

    @Rule
    public final Phone phone = new Phone();

    /**
     * Each test instance gets its own fresh doctor and patient accounts.
     */
    private final String doctor = Phone.account(3, "pw");
    private final String patient = Phone.account(1, "pw");

    @Test
    public void mainScreenSendsRegistrationIdForSignedInUser() {
        List<Push> pushes = signInAndMeasure();
        assertEquals(1, pushes.size());
        // The push's registration id must equal the one JPushInterface reports for this app.
        assertEquals(JPushInterface.getRegistrationID(phone.activity()), pushes.get(0).registrationId());
    }

    @Test
    public void tappedNoticeOpensPatientsTrend() {
        Push push = signInAndMeasure().get(0);
        deliver("NOTIFICATION_RECEIVED", push);
        // A notice that is only received starts no activity; opening it starts the trend screen
        // that Phone.follow returns.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        deliver("NOTIFICATION_OPENED", push);
        ActivityController<? extends Activity> trend = Phone.follow();
        View window = trend.get().getWindow().getDecorView();
        // The first reading was sent at minute 0, so its date 2024-05-03 10:00 appears.
        Phone.waitFor(() -> Phone.texts(window, R.id.date_tv).contains("2024-05-03 10:00"));
        trend.pause().stop().destroy();
    }

    @Test
    public void unboundDoctorSeesNoReadings() {
        Push push = signInAndMeasure().get(0);
        // The regex keeps only the id field's value from the login reply.
        String doctorId = Phone.post("login", "mobile=" + doctor + "&password=pw")
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        Phone.postAs(patient, "pw", "unbindDoctor", "doctorId=" + doctorId);

        deliver("NOTIFICATION_OPENED", push);
        ActivityController<? extends Activity> trend = Phone.follow();
        View window = trend.get().getWindow().getDecorView();
        String empty = trend.get().getString(R.string.load_fail_text);
        // After unbinding, the trend screen shows load_fail_text and lists no dates.
        Phone.waitFor(() -> Phone.shows(window, empty));
        assertEquals(List.of(), Phone.texts(window, R.id.date_tv));
        trend.pause().stop().destroy();
    }

    /**
     * The patient binds the doctor, who signs in on the phone; the patient then sends readings a
     * minute apart until the server makes a notice (the main screen has registered the phone).
     */
    private List<Push> signInAndMeasure() {
        Phone.postAs(patient, "pw", "bindDoctor", "mobile=" + doctor);
        phone.start().agree().signIn(doctor, "pw");
        List<Push> pushes = new ArrayList<>();
        // A one-element array lets the lambda advance the minute, so each attempt sends a new
        // time: 10:00, 10:01, and so on.
        int[] minute = {0};
        Phone.waitFor(() -> {
            Phone.upload(patient, "pw", String.format("2024-05-03 10:%02d", minute[0]++), 130, 85, 70);
            // Each round drains takePushes into the list; the wait ends once any push has arrived.
            pushes.addAll(Phone.server().takePushes());
            return !pushes.isEmpty();
        });
        return pushes;
    }

    /** The push service's broadcast of the notice to the app, as the push client makes it. */
    private static void deliver(String action, Push push) {
        Context app = RuntimeEnvironment.getApplication();
        // The intent targets the app's package, uses it as the category too, and carries the alert
        // and extras from the server's push; idle then lets the receiver run.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", push.alert())
                .putExtra("cn.jpush.android.EXTRA", push.extras()));
        Phone.idle();
    }
}
