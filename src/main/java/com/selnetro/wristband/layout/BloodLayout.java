/*
 * Drives one blood-pressure measurement screen. On attach it registers with EventBus and switches
 * between two panels. A testing panel shows an elapsed count. A finished panel shows systolic,
 * diastolic and pulse readings, coloured by thresholds, with advice text. Each final reading is
 * uploaded through SubmitPressurePresenter, and a successful upload posts GetBloodTendencyEvent.
 * Warning states open a dialog whose confirm ends the test. Every user exit (title back button,
 * hardware back, stop confirmation, warning confirm) sends "10008" through the shared
 * BloodCommands before going back, while a BloodDeviceStopEvent goes back without sending it.
 */
package com.selnetro.wristband.layout;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.common.BloodCommands;
import com.selnetro.wristband.event.BloodDeviceStopEvent;
import com.selnetro.wristband.event.BloodStopEvent;
import com.selnetro.wristband.event.BloodTestResultEvent;
import com.selnetro.wristband.event.GetBloodTendencyEvent;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.presenter.SubmitPressurePresenter;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.widget.CircleProgressView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

/**
 * Acts as its own click listener; onClick dispatches on the view id of the four clickable views
 * wired in initViews.
 */
public class BloodLayout extends TLayout implements View.OnClickListener{
TextView count_tv;
    TextView device_name;

    View mTestingView;
    View mFinishView;
    TextView connection_state;

    View dialog_tips_tv, dialog_tips_layout;

    TextView systolic_value;
    ProgressBar systolic_progress_bar;
    TextView diastolic_value;
    ProgressBar diastolic_progress_bar;
    TextView pulse_value;
    ProgressBar pulse_progress_bar;
    CircleProgressView test_progress_bar;
    TextView low_tips, middle_tips, height_tips;
PowerManager pm;
    PowerManager.WakeLock mWakeLock;

    /**
     * Holds at most one reading: each final result clears it before adding, so each upload sends
     * only the latest measurement. The same list object is handed to the presenter.
     */
    ArrayList<PressureBean> list = new ArrayList<PressureBean>();
    /**
     * Fetched from the app-wide blood test service in initViews; the back, stop and
     * warning-confirm paths all call it, so initViews must run before any click or key handling.
     */
    BloodCommands mBloodCommands;
    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        // A measurement command is sent only when extra data is passed. A plain display with no
        // args sends nothing to the device.
        if (Utils.notNull(args) && args.length > 0) {
            APP.getInstance().mBloodTestService.getCommands().requestCommand("10000");
        }
    }

    @Override
    protected void onAttach(View content) {
        super.onAttach(content);
        // Paired with the unregister in onDetach; without this registration none of the
        // onEventMainThread handlers would be called.
        EventBus.getDefault().register(this);
        initViews();
        // The screen stays on for the whole measurement. The flag is cleared when a result arrives
        // (state 2) and when the screen is left (onDetach).
        this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void initViews() {
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.home_title_text));


        View stop_btn=findViewById(R.id.stop_btn);
         stop_btn.setOnClickListener(this);
        View tips_tv=findViewById(R.id.tips_tv);
        tips_tv.setOnClickListener(this);

        count_tv = findViewById(R.id.count_tv);
        device_name = findViewById(R.id.device_name);
        dialog_tips_tv=findViewById(R.id.dialog_tips_tv);
        connection_state = findViewById(R.id.connection_state);
        mFinishView = findViewById(R.id.processed_layout);
        mTestingView = findViewById(R.id.processing_layout);
        // Each attach starts in the testing state with the result panel hidden; result state 2
        // flips this.
        mFinishView.setVisibility(View.GONE);
        mTestingView.setVisibility(View.VISIBLE);

        dialog_tips_layout=findViewById(R.id.dialog_tips_layout);
        dialog_tips_layout.setOnClickListener(this);

        systolic_value = findViewById(R.id.systolic_value);
        systolic_progress_bar = findViewById(R.id.systolic_progress_bar);
        diastolic_value = findViewById(R.id.diastolic_value);
        diastolic_progress_bar = findViewById(R.id.diastolic_progress_bar);
        pulse_value = findViewById(R.id.pulse_value);
        pulse_progress_bar = findViewById(R.id.pulse_progress_bar);
        test_progress_bar = findViewById(R.id.test_progress_bar);

        low_tips=findViewById(R.id.low_tips);
        middle_tips=findViewById(R.id.middle_tips);
        height_tips=findViewById(R.id.height_tips);
        mBloodCommands=APP.getInstance().mBloodTestService.getCommands();

    }
    @Override
    public int getLayout() {
        return R.layout.blood_layout;
    }
    /**
     * Dispatches on event.state. State 1 updates the testing panel from event.times, and state 2
     * shows and uploads the final reading. States 3 to 7 each open a message dialog whose confirm
     * ends the test. Any other state is ignored.
     */
    public void onEventMainThread(BloodTestResultEvent event){
         switch (event.state){
                case 1:
                    setTesting(event.times);
                    break;
                case 2:
                    // The pulse bar is scaled against 120: a pulse of 60 gives 60/120*100 = 50,
                    // and pulses above 120 give values over 100.
                    float p=(Math.abs(U.toInt(event.heart)))/120f*100f;
                    pulse_progress_bar.setProgress((int) p);

                    // Systolic uses a 180 scale and three bands: below 130, 130 up to 140, and 140
                    // or more. For 135, progress is 135/180*100 = 75, and the blood_2 drawable and
                    // second colour are chosen.
                    float h=Math.abs(U.toInt(event.h));
                    systolic_progress_bar.setProgress((int) (h/180*100));
                    if(h<130){
                        systolic_value.setTextColor(Color.parseColor("#72E073"));
                        systolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_1_progress_bar));
                    }else if(h>=130&&h<140){
                        systolic_value.setTextColor(Color.parseColor("#F8E71C"));
                        systolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_2_progress_bar));
                    }else if(h>=140){
                        systolic_value.setTextColor(Color.parseColor("#F86567"));
                        systolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_3_progress_bar));
                    }

                    // Diastolic uses a 110 scale with bands below 85, 85 up to 90, and 90 or more.
                    // For 55, progress is 55/110*100 = 50, in the first band.
                    float l=Math.abs(U.toInt(event.l));
                    diastolic_progress_bar.setProgress((int) (l/110*100));
                    if(l<85){
                        diastolic_value.setTextColor(Color.parseColor("#72E073"));
                        diastolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_1_progress_bar));
                    }else if(l>=85&&l<90){
                        diastolic_value.setTextColor(Color.parseColor("#F8E71C"));
                        diastolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_2_progress_bar));
                    }else if(l>=90){
                        diastolic_value.setTextColor(Color.parseColor("#F86567"));
                        diastolic_progress_bar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.blood_3_progress_bar));
                    }

                    // The advice picks one of six strings from the systolic value alone, shown in
                    // one of three tip views while the other two are hidden. Under 120 and 120–129
                    // use low_tips, 130–139 uses middle_tips, and 140–159, 160–179 and 180 up use
                    // height_tips.
                    if(h<120){
                        T.show(getView(),R.id.low_tips);
                        T.hide(getView(),R.id.height_tips,R.id.middle_tips);
                        low_tips.setText(getActivity().getString(R.string.home_systolic1_tips));
                    }else if(h>=120&&h<130){
                        T.show(getView(),R.id.low_tips);
                        T.hide(getView(),R.id.height_tips,R.id.middle_tips);
                        low_tips.setText(getActivity().getString(R.string.home_systolic2_tips));
                    }else if(h>=130&&h<140){
                        T.show(getView(),R.id.middle_tips);
                        T.hide(getView(),R.id.height_tips,R.id.low_tips);
                        middle_tips.setText(getActivity().getString(R.string.home_systolic3_tips));
                    }else if(h>=140&&h<160){
                        T.show(getView(),R.id.height_tips);
                        T.hide(getView(),R.id.middle_tips,R.id.low_tips);
                        height_tips.setText(getActivity().getString(R.string.home_systolic4_tips));
                    }else if(h>=160&&h<180){
                        T.show(getView(),R.id.height_tips);
                        T.hide(getView(),R.id.middle_tips,R.id.low_tips);
                        height_tips.setText(getActivity().getString(R.string.home_systolic5_tips));
                    }else if(h>=180){
                        T.show(getView(),R.id.height_tips);
                        T.hide(getView(),R.id.middle_tips,R.id.low_tips);
                        height_tips.setText(getActivity().getString(R.string.home_systolic6_tips));
                    }
                    // The displayed numbers use the parsed values without Math.abs, and the pulse
                    // text is the raw event string. The bars, bands and uploaded bean use absolute
                    // values.
                    systolic_value.setText(""+U.toInt(event.h));
                    diastolic_value.setText(""+U.toInt(event.l));
                    pulse_value.setText(""+event.heart);

                    PressureBean pressureBean=new PressureBean();
                    pressureBean.systolic=Math.abs(U.toInt(event.h));
                    pressureBean.diastolic=Math.abs(U.toInt(event.l));
                    pressureBean.pulse=Math.abs(U.toInt(event.heart));
                    pressureBean.measureTime=event.times;

                    list.clear();
                    list.add(pressureBean);

                    // The upload runs asynchronously before the panels switch; its callback
                    // reports back through GetBloodTendencyEvent or a toast.
                    uploadDataOnFinish(list);

                    mTestingView.setVisibility(View.GONE);
                    mFinishView.setVisibility(View.VISIBLE);
                    this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 3:
                    showDialog(getActivity().getString(R.string.blood_waggle_tips));
                    break;
                case 4:
                    showDialog(getActivity().getString(R.string.blood_flexible_tips));
                    break;
                case 5:
                    showDialog(getActivity().getString(R.string.blood_compact_tips));
                    break;
             case 6:
                 showDialog(getActivity().getString(R.string.error_tips));
                 break;
                case 7:
                    showDialog(getActivity().getString(R.string.low_battery_tips));
                    break;
            }
    }
    /**
     * Subscribed but empty, so a BloodStopEvent changes nothing on this screen.
     */
    public void onEventMainThread(BloodStopEvent event){}
    private void setTesting(String time) {
        // Shows the absolute whole value of the time and fills the ring against 300: 150 gives 50.
        // Each tick also forces the testing panel back into view.
        count_tv.setText(""+Math.abs(U.toInt(time)));
        float p=(Math.abs(U.toInt(time)))/300f*100f;
        test_progress_bar.setProgress((int) p);
        mTestingView.setVisibility(View.VISIBLE);
        mFinishView.setVisibility(View.GONE);
    }
    public void onEventMainThread(BloodDeviceStopEvent event) {
        // Goes back without sending "10008", unlike the user-initiated exits.
        LayoutManager.getInstance().goBack();
    }
    
    private void uploadDataOnFinish(final ArrayList<PressureBean> list) {

        // An anonymous presenter supplies the list through getData and runs with async(); both its
        // success and failure callbacks hide TProgress.
        new SubmitPressurePresenter() {
            @Override
            public void onSuccess(TResult result) {
                TProgress.hide();
                super.onSuccess(result);
                // Only a result that T.isSuccess accepts posts GetBloodTendencyEvent; otherwise
                // result.msg is shown as a toast.
                if (T.isSuccess(result)) {
                    EventBus.getDefault().post(new GetBloodTendencyEvent());
                } else {
                    TToast.show(result.msg);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
            }

            @Override
            public ArrayList<PressureBean> getData() {
                return list;
            }
        }.async();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here stops events from reaching a detached screen, balancing the register
        // in onAttach.
        EventBus.getDefault().unregister(this);
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showDialog(String message) {

        // Not cancelable, so the user must press confirm, which sends "10008" and leaves the
        // screen; every warning state ends the measurement this way.
        new ComnmAlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getActivity().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goBackCommamd();
                    }
                }).setCancelable(false).build().show();
    }

    private void goBackDialog() {
        // A cancelable confirmation for the stop button: cancel only dismisses it and the test
        // continues.
        new ComnmAlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(R.string.stop_test_tips))
                .setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getActivity().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TProgress.show();
                        // After sending "10008" the screen waits 2000 ms under a progress
                        // indicator before going back, unlike goBackCommamd, which leaves at once.
                        mBloodCommands.requestCommand("10008");
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TProgress.hide();
                                LayoutManager.getInstance().goBack();
                            }
                        },2000);
                    }
                }).setCancelable(true).build().show();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                goBackCommamd();
                break;
            case R.id.stop_btn:
                goBackDialog();
                break;
            case R.id.dialog_tips_layout:
                // Tapping the overlay hides both tip views; tapping tips_tv shows them again.
                dialog_tips_tv.setVisibility(View.GONE);
                dialog_tips_layout.setVisibility(View.GONE);
                break;
            case R.id.tips_tv:
                dialog_tips_tv.setVisibility(View.VISIBLE);
                dialog_tips_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The back press is consumed so that back also sends the stop command. The matching key-up
     * still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            goBackCommamd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends "10008" and goes back at once with no confirmation. It is used by the title back
     * button, the hardware back key and the warning dialogs.
     */
    private void goBackCommamd(){
        mBloodCommands.requestCommand("10008");
        LayoutManager.getInstance().goBack();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
