/*
 * Shows a list of ButtonInfo items as buttons and turns their touches into messages sent through
 * GattAttributes.sendMessage. getView binds each row's colours and text and attaches touch and
 * long-click listeners. Every send from these listeners goes through onBtnClickListener, which
 * either sends the message or, for an item that is not set or is San, shows a dialog or opens
 * DeviceKeySetActivity. Rocker items toggle between press and up messages on each touch-down.
 * Other items send press on down and up on release, and a long press repeats the press message
 * from the one timer shared by all rows until a release. updateDataSet relabels and recolours all
 * items.
 */
package com.quavaria.bluetoothcommunication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.ui.DeviceKeySetActivity;
import com.quavaria.bluetoothcommunication.util.GattAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import welriro.rio.base.R;

public class ButtonAdapter extends BaseAdapter {

    private LayoutInflater infater = null;
    /**
     * The constructor replaces this list with its argument; getCount treats a null list as empty.
     */
    private List<ButtonInfo> mButtonInfoList = new ArrayList<ButtonInfo>();
    private Context mContext;
    private String mDeviceAddress;
    /**
     * A single shared repeat timer. A long press starts it if none is running, and the next
     * ACTION_UP or ACTION_CANCEL of a button that is not a rocker cancels it.
     */
    private Timer mSendMessageTimer = null;

    /**
     * A timer set through the setter is treated like one from a long press: it blocks a new repeat
     * timer and is cancelled by the next non-rocker release.
     */
    public Timer getmSendMessageTimer() {
        return mSendMessageTimer;
    }

    public void setmSendMessageTimer(Timer mSendMessageTimer) {
        this.mSendMessageTimer = mSendMessageTimer;
    }

    public ButtonAdapter(Context mContext, List<ButtonInfo> mButtonInfoList, String address) {
        super();
        infater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so updateDataSet changes the caller's ButtonInfo objects.
        this.mButtonInfoList = mButtonInfoList;
        this.mContext = mContext;
        this.mDeviceAddress = address;
    }

    @Override
    public int getCount() {
        return mButtonInfoList == null ? 0 : mButtonInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mButtonInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int interPosition, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A recycled view is reused only if it carries a Holder tag; otherwise a new view and
        // Holder are made.
        if (null == convertView || null == convertView.getTag()) {
            convertView = infater.inflate(
                    R.attr.actionBarTabTextStyle, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // isSet and isRocker are fixed when the row is bound, while the rocker's down flag is read
        // from buttonInfo again on each touch.
        final ButtonInfo buttonInfo = mButtonInfoList.get(interPosition);
        final boolean isSet = buttonInfo.ismIsSet();
        final boolean isRocker = buttonInfo.isRocker();
        final Button button = holder.mButton;
        // Unset items are grey. Set rockers are red while down and green while up. Set non-rockers
        // get a background resource instead.
        if (isSet) {
            boolean isDown = buttonInfo.isDown();
            if (!isRocker) {
                holder.mButton.setBackgroundResource(com.selnetro.wristband.R.array.question_title_list);
            } else if (isDown) {
                button.setBackgroundColor(Color.parseColor("#e60a0a"));
            } else {
                button.setBackgroundColor(Color.parseColor("#2f8a47"));
            }
        } else {
            holder.mButton.setBackgroundColor(Color.GRAY);
        }
        holder.mButton.setText(mButtonInfoList.get(interPosition).getTextContent());
        // getmColor is used as a colour resource id, not a colour value.
        holder.mButton.setTextColor(mContext.getResources().
                getColor(mButtonInfoList.get(interPosition).getmColor()));
        holder.mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        holder.mButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("qh", "isRocker:" + isRocker);
                        boolean isDown = buttonInfo.isDown();
                        Log.e("qh", "isDown:" + isDown);
                        // Non-rockers send the press message with isDialog true, so a dialog or
                        // the activity can appear once per touch.
                        if (!isRocker) {
                            if (isSet) {
                                button.setBackgroundColor(Color.parseColor("#e60a0a"));
                            }

                            onBtnClickListener(interPosition, buttonInfo.getmPressMessage(), true);
                        } else if (isSet) {
                            // Each touch-down of a set rocker flips its state: down becomes green
                            // and sends the up message, up becomes red and sends the press
                            // message.
                            if (isDown) {
                                button.setBackgroundColor(Color.parseColor("#2f8a47"));
                                buttonInfo.setDown(false);
                                onBtnClickListener(interPosition, buttonInfo.getmUpMessage(), true);
                            } else {
                                button.setBackgroundColor(Color.parseColor("#e60a0a"));
                                buttonInfo.setDown(true);
                                onBtnClickListener(interPosition, buttonInfo.getmPressMessage(), true);
                            }
                        } else {
                            // For an unset rocker the press message only reaches the dialog or
                            // activity path, because onBtnClickListener sends only for set,
                            // non-San items.
                            onBtnClickListener(interPosition, buttonInfo.getmPressMessage(), true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("qh", "buttonInfo.getmUp():" + buttonInfo.getmUpMessage());
                        // Rockers ignore release. For other buttons, release sends the up message
                        // without dialogs and stops any repeat timer.
                        if (!isRocker) {
                            if (isSet) {
                                button.setBackgroundColor(Color.parseColor("#2f8a47"));
                            }
                            onBtnClickListener(interPosition, buttonInfo.getmUpMessage(), false);
                            if (mSendMessageTimer != null) { // 结束timer
                                mSendMessageTimer.cancel();
                                mSendMessageTimer = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the button's own touch handling run, which is what detects
                // the long press below.
                return false;
            }
        });
        holder.mButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.v("qh", "qq");
                // Long press is handled only for non-rockers: blue if set, one press message, then
                // repeats.
                if (!isRocker) {
                    if (isSet) {
                        button.setBackgroundColor(Color.parseColor("#1310ad"));
                    }
                    onBtnClickListener(interPosition, buttonInfo.getmPressMessage(), false);
                    // Only one repeat timer runs at a time; a long press while one exists adds no
                    // second timer.
                    if (mSendMessageTimer == null) {
                        mSendMessageTimer = new Timer();
                        // With delay 0 and period 200 ms, the first repeat fires at once and then
                        // five per second. The task runs on the Timer's own thread and passes
                        // isDialog false, so there it can only send messages, never show a dialog
                        // or start an activity.
                        mSendMessageTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                onBtnClickListener(interPosition,
                                        buttonInfo.getmPressMessage(), false);
                            }
                        }, 0, 200);
                    }

                }
                return false;

            }
        });
        return convertView;
    }

    /**
     * A message is sent only for an item that is set and not San. Otherwise a label starting with
     * "OFF" shows a dialog, but only when isDialog is true; touch down passes true, long press and
     * release pass false. A San item without the OFF label opens DeviceKeySetActivity with its
     * position and the device address, likewise only when isDialog is true, so once per touch.
     * A null label throws here.
     */
    private void onBtnClickListener(final int position, String message, boolean isDialog) {
        // The item is fetched again by position, so its set and San flags are read at call time.
        ButtonInfo buttonItemInfo = mButtonInfoList.get(position);
        boolean isSet = buttonItemInfo.ismIsSet();
        boolean isSan = buttonItemInfo.ismIsSan();
        Log.e("liujw", "################isSet: " + isSet);
        Log.v("liujw", "################isSan: " + isSan);
        if (isSet && !isSan) {
            GattAttributes.sendMessage(message);
        } else {
            String content = buttonItemInfo.getTextContent();
            if (content.startsWith("OFF")) {
                if (isDialog) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getString(androidx.appcompat.R.drawable.abc_list_selector_disabled_holo_dark));
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().getWindow()
                            .setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    builder.show();
                }
            } else if (isSan && isDialog) {
                Intent intent = new Intent(mContext, DeviceKeySetActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("address", mDeviceAddress);
                mContext.startActivity(intent);
            }
        }

    }


    /**
     * Caches the row's button, looked up once when the view is inflated.
     */
    class Holder {
        Button mButton;

        public Holder(View convertView) {
            mButton = convertView.findViewById(com.selnetro.wristband.R.layout.include_index_content);
        }
    }

    /**
     * Labels are numbered from 1: content "Key" gives "Key1", "Key2" and so on, and a null content
     * gives "null1". Every item gets the same colour, which getView treats as a colour resource
     * id. notifyDataSetChanged then rebinds the visible rows.
     */
    public void updateDataSet(String content, int color) {
        String message = null;
        ButtonInfo buttonInfo = null;
        for (int i = 0; i < mButtonInfoList.size(); i++) {
            buttonInfo = mButtonInfoList.get(i);
            message = content + (i + 1);
            buttonInfo.setTextContent(message);
            buttonInfo.setmColor(color);
        }
        notifyDataSetChanged();
    }

}
