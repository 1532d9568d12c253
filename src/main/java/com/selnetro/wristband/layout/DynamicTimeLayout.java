/*
 * Lists the device's dynamic measurement time periods, lets the user add one through
 * DeviceTimingDialog and toggles the dynamic-time switch. On attach it registers on EventBus,
 * takes the command object from the blood test service and builds the views. Requests go out
 * through commands.requestCommand, and results come back as EventBus events handled on the main
 * thread by the onEventMainThread methods. Those handlers fill or clear timeListAdapter's shared
 * timeSpaceBeanArrayList, which TimeListAdapter reads for display. The switch state is mirrored in
 * the "dynamic_time_switch" preference, and the EventBus registration made in onAttach is undone
 * in onDetach.
 */
package com.selnetro.wristband.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.common.BloodCommands;
import com.selnetro.wristband.event.BloodDynamicTimeEvent;
import com.selnetro.wristband.event.DynamicTimeSwitchEvent;
import com.selnetro.wristband.event.GetDynamicTimeResultEvent;
import com.selnetro.wristband.event.OperationDeviceResultEvent;
import com.selnetro.wristband.event.SetDynamicTimeResultEvent;
import com.selnetro.wristband.model.TimeSpaceBean;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.DeviceTimingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import welriro.rio.helper.DateHepler;
import welriro.rio.layout.LayoutManager;

/**
 *动态测量时间段
 */
public class DynamicTimeLayout extends TLayout implements View.OnClickListener {
    private TimeListAdapter timeListAdapter = null;
    private DeviceTimingDialog mDeviceTimingDialog;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Shared by the outer class and TimeListAdapter. It is cleared before each reload so that
     * incoming BloodDynamicTimeEvents do not append duplicates, and its size picks the slot index
     * for a new period.
     */
    private ArrayList<TimeSpaceBean> timeSpaceBeanArrayList = new ArrayList<TimeSpaceBean>();
    CheckBox switch_box;
    private BloodCommands commands;
    View top_layout;

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        EventBus.getDefault().register(this);
        // Must be set before initViews, because initViews ends with getListData, which sends
        // commands at once.
        commands= APP.getInstance().mBloodTestService.getCommands();
        initViews(view);
    }

    /**
     * Sends "10008" immediately and "10007" 500 ms later on the view's handler. The progress
     * dialog stays up until one of the event handlers hides it.
     */
    private void getListData() {
        TProgress.show();
        commands.requestCommand("10008");
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                commands.requestCommand("10007");

            }
        },500);
    }

    /**
     * Shows the cached state only. Any stored value other than "1", including the default "0" when
     * nothing is stored, leaves the box unchecked.
     */
    private void getSwitch() {
        if(APP.getPref().getPreference("dynamic_time_switch","0").equals("1")){
            switch_box.setChecked(true);
        }else{
            switch_box.setChecked(false);
        }
    }

    private void initViews(View view) {
        TextView tv_refresh = findViewById(R.id.refresh_tv);
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setText(getActivity().getString(R.string.relation_right_btn));
        tv_refresh.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.dynamic_time_title));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        T.setOnClickListener(view,this, R.id.btn_left);
        mDeviceTimingDialog= findViewById(R.id.dialog_countdown_zlayout);
        mPullToRefreshListView = findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        timeListAdapter=new TimeListAdapter(getActivity());
        mPullToRefreshListView.setAdapter(timeListAdapter);
        top_layout=findViewById(R.id.top_layout);
        switch_box= findViewById(R.id.switch_box);
        // Returning true consumes the touch, so the CheckBox never toggles itself. It changes only
        // through updateSwitch once a result event arrives. The request asks for the opposite of
        // the shown state: checked sends 0, unchecked sends 1. One request per touch, when the
        // finger lifts.
        switch_box.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                TProgress.show();
                int time_switch=switch_box.isChecked()?0:1;
                commands.requestCommand("10010",new byte[]{(byte)time_switch});
                return true;
            }
        });
        // The cached switch state is shown first, and the device is then queried for the current
        // list.
        getSwitch();
        getListData();
    }
    /**
     * Each event carries at most one period and appends it. A null bean only hides the progress
     * dialog, so top_layout becomes visible only once at least one period has arrived.
     */
    public void onEventMainThread(BloodDynamicTimeEvent event) {
        TProgress.hide();
        if(Utils.notNull(event.timeSpaceBean)) {
            top_layout.setVisibility(View.VISIBLE);
            timeListAdapter.addTime(event.timeSpaceBean);
        }
    }
    /**
     * Applies the switch state from the device, then loads the periods again in place of the
     * listed ones.
     */
    public void onEventMainThread(GetDynamicTimeResultEvent event){
        TProgress.hide();
        updateSwitch(event.time_switch);
        timeSpaceBeanArrayList.clear();
        getListData();
    }
    /**
     * The event's contents are not read. The new state is the opposite of what the box shows,
     * which matches the value sent on touch: a checked box stores 0 and becomes unchecked.
     */
    public void onEventMainThread(SetDynamicTimeResultEvent event){
        TProgress.hide();
        updateSwitch(switch_box.isChecked()?0:1);
    }
    /**
     * Persists the value, then updates the box (1 checks it; any other value unchecks it) and
     * notifies other listeners with DynamicTimeSwitchEvent.
     */
    private void updateSwitch(int time_switch) {
        APP.getPref().setPreference("dynamic_time_switch",String.valueOf(time_switch));
        switch_box.setChecked(time_switch==1);
        EventBus.getDefault().post(new DynamicTimeSwitchEvent());
    }

    /**
     * Only type 2 triggers a toast and a reload through "10007" after clearing the list. Any other
     * type just hides the progress dialog.
     */
    public void onEventMainThread(OperationDeviceResultEvent event) {
        TProgress.hide();
        if(event.type== 2){
            TToast.show(getActivity().getString(R.string.add_device_countdown_success));
            TProgress.show();
            timeSpaceBeanArrayList.clear();
            commands.requestCommand("10007");
        }
    }

    /**
     * Opens the dialog and handles its confirm callback. The new range is checked with
     * DateHepler.isOverlap against each stored period only when 1 or 2 periods exist. With 0, or
     * with 3 or more, no overlap check runs.
     */
    private void settingCountDonw() {
        mDeviceTimingDialog.show();
        mDeviceTimingDialog.setTimingOnClickListener(new DeviceTimingDialog.DeviceTimingListenr() {
            @Override
            public void onTimeBetween(String start, String end, String space) {
                if(Utils.notNullWithListSize(timeSpaceBeanArrayList)) {
                    if(timeSpaceBeanArrayList.size()==1){
                        TimeSpaceBean timeSpaceBean=timeSpaceBeanArrayList.get(0);
                        if(DateHepler.isOverlap(timeSpaceBean.startTime,timeSpaceBean.endTime,start,end)){
                            TToast.show(getActivity().getString(R.string.dynamic_time_error));
                            return;
                        }
                    }else if(timeSpaceBeanArrayList.size()==2){
                        TimeSpaceBean timeSpaceBean=timeSpaceBeanArrayList.get(0);
                        if(DateHepler.isOverlap(timeSpaceBean.startTime,timeSpaceBean.endTime,start,end)){
                            TToast.show(getActivity().getString(R.string.dynamic_time_error));
                            return;
                        }
                        timeSpaceBean=timeSpaceBeanArrayList.get(1);
                        if(DateHepler.isOverlap(timeSpaceBean.startTime,timeSpaceBean.endTime,start,end)){
                            TToast.show(getActivity().getString(R.string.dynamic_time_error));
                            return;
                        }
                    }
                }
                // The slot byte depends on how many periods already exist: 0→0x11, 1→0x22, 2→0x33,
                // 3→0x00. Any larger count keeps the initial 0.
                int index=0;
                switch (timeSpaceBeanArrayList.size()){
                    case 0:
                        index=0x11;
                        break;
                    case 1:
                        index=0x22;
                        break;
                    case 2:
                        index=0x33;
                        break;
                    case 3:
                        index=0x00;
                        break;
                }
                // start and end are split on ":" into hour and minute, and each value is cast to a
                // byte, keeping its low 8 bits. Example: "08:30", "10:00" and space "30" with an
                // empty list give {8,30,10,0,0x11,30}. A missing colon or a non-numeric part
                // throws before dismiss, so the exception is printed and the dialog stays open.
                try {
                    String[] start_time=start.split(":");
                    String[] end_time=end.split(":");
                    final byte[] data = new byte[]{
                            (byte) Integer.valueOf(start_time[0]).intValue(),
                            (byte) Integer.valueOf(start_time[1]).intValue(),
                            (byte) Integer.valueOf(end_time[0]).intValue(),
                            (byte) Integer.valueOf(end_time[1]).intValue(),
                            (byte) index,
                            (byte) Integer.valueOf(space).intValue()
                    };
                    mDeviceTimingDialog.dismiss();
                    TProgress.show();
                    // Sends "10008" first and "10005" with the built bytes 10000 ms later. The
                    // list itself is not changed here. It is refreshed only by the event handlers.
                    commands.requestCommand("10008");
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commands.requestCommand("10005", data);
                        }
                    }, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.refresh_tv:
                settingCountDonw();
                break;
        }
    }

    /**
     * Caches one row's two TextViews in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder{
        public TextView rangeTv;
        public TextView spaceTv;
    }

    /**
     * Keeps no list of its own and reads timeSpaceBeanArrayList of the enclosing layout directly.
     */
    public class TimeListAdapter extends BaseAdapter {
        private Context context;
        public TimeListAdapter(Context context){
            this.context=context;
        }

        /**
         * Appends to the shared list and redraws the ListView.
         */
        public void addTime(TimeSpaceBean timeSpaceBean) {
            timeSpaceBeanArrayList.add(timeSpaceBean);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows when the list check fails, for example when it is empty.
            if(Utils.notNullWithListSize(timeSpaceBeanArrayList)){
                return timeSpaceBeanArrayList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if(Utils.notNullWithListSize(timeSpaceBeanArrayList)){
                return timeSpaceBeanArrayList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView has no recycled view to offer.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_deivce_time, null);
                viewHolder = new ViewHolder();
                viewHolder.rangeTv=convertView.findViewById(R.id.device_tv);
                viewHolder.spaceTv=convertView.findViewById(R.id.mac_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // rangeTv shows the time range of the period and spaceTv shows its interval.
            TimeSpaceBean timeSpaceBean=timeSpaceBeanArrayList.get(position);
            viewHolder.rangeTv.setText(context.getResources().getString(R.string.account_time_text) + timeSpaceBean.startTime+"-"+timeSpaceBean.endTime);
            viewHolder.spaceTv.setText(context.getResources().getString(R.string.account_space_time_text)+timeSpaceBean.space+context.getResources().getString(R.string.account_space_text));
            return convertView;
        }

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration in onAttach, so that events stop reaching this layout once it
        // is detached.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public int getLayout() {
        return R.layout.time_quantum_list_layout;
    }
}
