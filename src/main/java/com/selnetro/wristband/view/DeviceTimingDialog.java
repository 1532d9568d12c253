/*
 * Acts as an in-layout panel, shown and hidden through visibility, where the user picks a start
 * time, an end time and an interval before confirming. Tapping a field opens a picker popup seeded
 * with that field's current text, and results come back through onDateSelect and onTimeSelect. The
 * confirm button checks the three fields in order and passes their trimmed text to the
 * DeviceTimingListenr set through setTimingOnClickListener.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TToast;

import welriro.rio.core.U;

public class DeviceTimingDialog extends RelativeLayout implements View.OnClickListener, DateSelectDialog.DataSelecteDialogListener,
        TimeSelectDialog.DataSelecteDialogListener, TimeSpaceSelectDialog.TimeSelecteListener {
    Context context;
    TextView from_date;
    TextView to_date;
    TextView space_date;
    DeviceTimingListenr mOnClickListener;

    public DeviceTimingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setTimingOnClickListener(DeviceTimingListenr listener) {
        mOnClickListener = listener;
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        space_date = findViewById(R.id.space_date);
        T.setOnClickListener(this, this, R.id.dialog_countdown_zlayout, R.id.left_btn, R.id.right_btn, R.id.from_date,
                R.id.to_date, R.id.space_date);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_date:
                // Tag 0 marks the start field; onDateSelect routes 0 to from_date and any other
                // tag to to_date.
                TimeSelectDialog dialog = new TimeSelectDialog(context,
                        this, from_date.getText().toString().trim(), 0);
                // Each picker is anchored at the bottom of this view's window.
                dialog.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.to_date:
                TimeSelectDialog dialogs = new TimeSelectDialog(context,
                        this, to_date.getText().toString().trim(), 1);
                dialogs.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.space_date:
                TimeSpaceSelectDialog spaceDialog = new TimeSpaceSelectDialog(context,
                        this, space_date.getText().toString().trim());
                spaceDialog.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.left_btn:
                // Cancel hides the panel without notifying the listener.
                this.dismiss();
                break;
            case R.id.right_btn:
                // The first empty field shows its own toast and stops the confirm, so later fields
                // are not checked.
                if (U.isNull(from_date.getText().toString().trim())) {//暂无数据
                    TToast.show(context.getString(R.string.from_time_null));
                    return;
                }

                if (U.isNull(to_date.getText().toString().trim())) {//暂无数据
                    TToast.show(context.getString(R.string.end_time_null));
                    return;
                }

                if (U.isNull(space_date.getText().toString().trim())) {//暂无数据
                    TToast.show(context.getString(R.string.space_date_null));
                    return;
                }

                // A listener must have been set, or this call throws a NullPointerException; the
                // panel stays visible after confirming.
                mOnClickListener.onTimeBetween(from_date.getText().toString().trim(), to_date.getText().toString().trim()
                        , space_date.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onDateSelect(String time, int from_where) {
        if (from_where == 0) {
            from_date.setText(time);

        } else {
            to_date.setText(time);
        }
    }

    @Override
    public void onTimeSelect(String space) {
        // Stores the interval text exactly as the picker reports it.
        space_date.setText(space);
    }

    public interface DeviceTimingListenr {
        void onTimeBetween(String from_time, String to_time, String timeSpace);
    }
}
