/*
 * Builds the account screen inside a parent ViewGroup, wires its buttons and keeps it in step with
 * EventBus events. Clicks either push other layouts through LayoutManager or, after a confirmation
 * dialog, send command strings through BloodCommands. mActionId remembers the last device action,
 * so when the device is not connected the bind activity opens and a later BloodConntectEvent
 * resumes that action. Results return as events: a history list is uploaded through
 * SubmitPressurePresenter, and OperationDeviceResultEvent becomes a toast. The constructor calls
 * init, which registers this object with EventBus and creates mSelfView that every handler reads;
 * destroy unregisters it.
 */
package com.selnetro.wristband.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.common.BloodBindActivity;
import com.selnetro.wristband.common.BloodCommands;
import com.selnetro.wristband.event.BloodConntectEvent;
import com.selnetro.wristband.event.BloodHistoryEvent;
import com.selnetro.wristband.event.GetBloodTendencyEvent;
import com.selnetro.wristband.event.OperationDeviceResultEvent;
import com.selnetro.wristband.event.UserRefreshEvent;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.GetUserInfoPresenter;
import com.selnetro.wristband.presenter.SubmitPressurePresenter;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class AccountLayout extends BaseView implements View.OnClickListener {
    /**
     * Inflated root of this screen; its visibility gates the connection and result handlers, and
     * it is the view that schedules delayed commands.
     */
    private View mSelfView;
    private Context mContext;
    private ViewGroup mParentView;
    RoundedImageView login_image;
    TextView login_mobile;
    TextView login_name;
    View top_layout;

    /**
     * Id of the last clicked device button (sync_blood, sync_times or count_down), read by the
     * connection handler to resume that action; it is not cleared after use here, so a later
     * connection event repeats it while the screen is visible.
     */
    int mActionId;
    BloodCommands mBloodCommands;
    /**
     * Selectors for syncCmd, each mapped there to one command string.
     */
    private final static int FROM_SYNC_BLOOD = 0;
    private final static int FROM_SYNC_TIMES = 1;
    private final static int FROM_SYNC_DOWN_COUNT = 2;
    /**
     * Suppresses repeated success toasts: the first SYNC_TIME result sets it, and later ones are
     * ignored until syncCmd or a SYNC_TIME_FAIlURE result clears it.
     */
    boolean flag_sync_times = false;
    public AccountLayout(Context context, ViewGroup parent) {
        this.mContext = context;
        this.mParentView = parent;
        init();
    }


    @Override
    public void init() {
        // Commands are taken from the application's mBloodTestService, so that service must exist
        // before this layout is built.
        mBloodCommands = APP.getInstance().mBloodTestService.getCommands();
        // From here until destroy, this object receives every matching event, even while hidden;
        // handlers check visibility themselves where it matters.
        EventBus.getDefault().register(this);
        mSelfView = View.inflate(mContext, R.layout.account_layout, null);
        // Weight 1 with MATCH_PARENT lets the screen fill the space left in a LinearLayout parent.
        mParentView.addView(mSelfView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1));
        // These lookups go through mParentView, which contains mSelfView only after the addView
        // above, so they must follow it.
        login_image = mParentView.findViewById(R.id.login_image);
        login_mobile = mParentView.findViewById(R.id.login_mobile);
        login_name = mParentView.findViewById(R.id.login_name);
        top_layout = mParentView.findViewById(R.id.top_layout);
        T.setOnClickListener(mSelfView, this, R.id.device, R.id.sync_blood, R.id.del_blood, R.id.sync_times, R.id.count_down,
                R.id.user_info, R.id.version, R.id.logout_btn, R.id.relation_binding, R.id.doctor_binding,
                R.id.question, R.id.feedback);
        // An English locale hides the binding section; any other locale shows it.
        if (LocalizationUtils.getInstances(null).isEn()) {
            mParentView.findViewById(R.id.binding_layout).setVisibility(View.GONE);
        }else {
            mParentView.findViewById(R.id.binding_layout).setVisibility(View.VISIBLE);
        }
        // Initial load uses the same path as a UserRefreshEvent.
        getUserInfo();
    }
    @Override
    public void show() {
        Utils.setViewState(mSelfView,true);
    }

    @Override
    public void hide() {
        Utils.setViewState(mSelfView,false);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the views can be touched
     * directly in these handlers.
     */
    public void onEventMainThread(UserRefreshEvent event){
        getUserInfo();
    }

    /**
     * Fetches the user asynchronously; on a successful result the data is stored in prefs first
     * and setUserState then renders from prefs, while a failure leaves the screen as it was.
     */
    private void getUserInfo(){
        new GetUserInfoPresenter(){
            @Override
            public void onSuccess(UserResult result) {
                super.onSuccess(result);
                if (T.isSuccess(result)){
                    APP.getPref().setUser(result.data);
                    setUserState();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        }.async();
    }

    /**
     * Hides progress first; only a non-null, non-empty list is uploaded, so an empty list or an
     * event built with the single-bean constructor shows the no-data toast. Unlike the other
     * device handlers, this one is not gated on visibility.
     */
    public void onEventMainThread(BloodHistoryEvent event) {
        TProgress.hide();
        if (U.notNull(event.pressureBeans)&&event.pressureBeans.size()>0) {
            uploadDataOnFinish(event.pressureBeans);
        }else {
            TToast.show(mContext.getString(R.string.sync_blood_data_no));
        }
    }

    /**
     * Resumes the remembered action only while visible: sync_blood and sync_times send their
     * commands, count_down opens DynamicTimeLayout directly, and any other mActionId value,
     * including the initial 0, does nothing.
     */
    public void onEventMainThread(BloodConntectEvent event) {
        if (mSelfView.getVisibility() == View.VISIBLE) {
            switch (mActionId){
                case R.id.sync_blood:
                    syncCmd(FROM_SYNC_BLOOD);
                    break;
                case R.id.count_down:
                    LayoutManager.getInstance().add(new DynamicTimeLayout());
                    break;
                case R.id.sync_times:
                    syncCmd(FROM_SYNC_TIMES);
                    break;
            }
        }
    }

    public void onEventMainThread(OperationDeviceResultEvent event) {
        // Progress is hidden before the visibility check, so the spinner closes even when this
        // screen is hidden.
        TProgress.hide();
        if (mSelfView.getVisibility() == View.VISIBLE) {
            switch (event.type) {
                case OperationDeviceResultEvent.SYNC_BLOOD:
                    TToast.show(mContext.getString(R.string.sync_blood_data_success));
                    break;
                case OperationDeviceResultEvent.CLEAN_BLOOD:
                    TToast.show(mContext.getString(R.string.clean_blood_data_success));
                    break;
                case OperationDeviceResultEvent.SYNC_COUNT_DOWN:
                    break;
                case OperationDeviceResultEvent.SYNC_TIME_FAIlURE:
                    // Clearing the flag lets the next successful time sync show its toast.
                    flag_sync_times = false;
                    TToast.show(mContext.getString(R.string.sync_device_time_failure));
                    break;
                case OperationDeviceResultEvent.SYNC_TIME:
                	// Example: two SYNC_TIME results after one request produce one toast, since
                	// the first sets the flag and the second finds it already true.
                	if (!flag_sync_times){
                		flag_sync_times = true;
                        TToast.show(mContext.getString(R.string.sync_device_time_success));
                	}
                    break;
            }
        }
    }

    /**
     * Shows progress and uploads the list captured by getData. A successful result posts a trend
     * refresh and then a SYNC_BLOOD result, which this class handles itself to show the success
     * toast; an unsuccessful result shows the message it carries.
     */
    private void uploadDataOnFinish(ArrayList<PressureBean> list) {
        TProgress.show();
        new SubmitPressurePresenter(){
            @Override
            public void onSuccess(TResult tResult) {
                TProgress.hide();
                super.onSuccess(tResult);
                if (T.isSuccess(tResult)){
                    EventBus.getDefault().post(new GetBloodTendencyEvent());
                    EventBus.getDefault().post(new OperationDeviceResultEvent(OperationDeviceResultEvent.SYNC_BLOOD));
                }else {
                    TToast.show(tResult.msg);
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

    /**
     * Renders from the stored user and changes nothing when none is stored. English shows the
     * email and other locales the mobile number, each formatted into a string resource. The
     * portrait is set only when present, so an earlier image stays otherwise. A missing name shows
     * the prompt text instead. top_layout is visible only when identity equals 1.
     */
    public void setUserState(){
        UserResult.User user =APP.getPref().getUser();
        if (Utils.notNull(user)){
            if(LocalizationUtils.getInstances(null).isEn()) {
                login_mobile.setText(String.format(mContext.getString(R.string.login_mailbox_txt), user.email));
            }else {
                login_mobile.setText(String.format(mContext.getString(R.string.login_mobile_txt), user.mobile));
            }
            if (Utils.notNull(user.portrait))
                T.setImage(login_image,user.portrait);
            if (U.notNull(user.name))
                login_name.setText(user.name);
            else
                login_name.setText(mContext.getString(R.string.login_click_txt));
            top_layout.setVisibility(user.identity==1?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * After confirmation the stored user is cleared and LoginLayout replaces the current layout;
     * cancel only dismisses the dialog.
     */
    private void logout() {
        new ComnmAlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.app_logout_exit))
                .setPositiveButton(mContext.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        APP.getPref().setUser(null);
                        LayoutManager.getInstance().replace(new LoginLayout());
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setCancelable(true)
                .build()
                .show();
    }

    /**
     * On confirm, progress is shown before the connection check. When connected the read command
     * is sent; otherwise BloodBindActivity opens, and the BloodConntectEvent handler later sends
     * the command through mActionId.
     */
    private void syncBloodData() {
        ComnmAlertDialog.Builder builder = new ComnmAlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.read_blood_data_tips))
                .setPositiveButton(mContext.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        TProgress.show();
                        if (APP.getInstance().isConnectedBluetoothLe()) {
                            syncCmd(FROM_SYNC_BLOOD);
                        } else {
                            Intent intent = new Intent(mContext, BloodBindActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setCancelable(true);
        builder.build().show();
    }

    /**
     * Same flow as syncBloodData, except that progress is shown only on the connected branch.
     */
    private void syncTime(){
        ComnmAlertDialog.Builder builder = new ComnmAlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.sync_blood_time_tips))
                .setPositiveButton(mContext.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        if (APP.getInstance().isConnectedBluetoothLe()) {
                            TProgress.show();
                            syncCmd(FROM_SYNC_TIMES);
                        } else {
                            Intent intent = new Intent(mContext, BloodBindActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setCancelable(true);
        builder.build().show();
    }

    /**
     * Defers the command by 100 ms on mSelfView's queue, then maps the selector: FROM_SYNC_BLOOD
     * sends "10002", FROM_SYNC_TIMES sends "10004", FROM_SYNC_DOWN_COUNT sends "10007", and any
     * other value sends nothing.
     */
    public void syncCmd(final int whereFrom) {
        mSelfView.postDelayed(new Runnable() {
            @Override
            public void run(){
                switch (whereFrom){
                    case FROM_SYNC_BLOOD:
                        mBloodCommands.requestCommand("10002");
                        break;
                    case FROM_SYNC_TIMES:
                    	// Cleared before sending, so the first SYNC_TIME reply to this request
                    	// shows its toast.
                    	flag_sync_times = false;
                        mBloodCommands.requestCommand("10004");
                        break;
                    case FROM_SYNC_DOWN_COUNT:
                        mBloodCommands.requestCommand("10007");
                        break;
                    default:
                        break;
                }
            }
        }, 100);
    }

    /**
     * Sends the clear command at once, with no dialog or connection check; progress is hidden by
     * the next OperationDeviceResultEvent or BloodHistoryEvent.
     */
    private void cleanBlood() {
        TProgress.show();
        mBloodCommands.requestCommand("10003");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device:
                LayoutManager.getInstance().add(new DeviceListLayout());
                break;
            case R.id.sync_blood:
                mActionId = R.id.sync_blood;
                syncBloodData();
                break;
            case R.id.del_blood:
                cleanBlood();
                break;
            case R.id.sync_times:
                mActionId = R.id.sync_times;
                syncTime();
                break;
            case R.id.count_down:
                mActionId = R.id.count_down;
                if (APP.getInstance().isConnectedBluetoothLe()) {
                    LayoutManager.getInstance().add(new DynamicTimeLayout());
                }else {
                    Intent intent = new Intent(mContext, BloodBindActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.user_info:
                LayoutManager.getInstance().add(new UserLayout());
                break;
            case R.id.version:
                LayoutManager.getInstance().add(new VersonLayout());
                break;
            case R.id.logout_btn:
                logout();
                break;
            case R.id.relation_binding:
                LayoutManager.getInstance().add(new RelationLayout());
                break;
            case R.id.doctor_binding:
                LayoutManager.getInstance().add(new DoctorLayout());
                break;
            case R.id.question:
                LayoutManager.getInstance().add(new QuestionLayout());
                break;
            case R.id.feedback:
                LayoutManager.getInstance().add(new SuuestLayout());
                break;
            default:
                break;
        }
    }
}
