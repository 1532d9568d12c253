/*
 * Offers a single wheel of interval values from 60 to 240 in steps of 30, each labelled with a
 * unit string, and reports the chosen value as a bare number string. It uses the same layout,
 * wheel id and height dimension as the sex picker. The constructor fills mSpaceList before
 * building the popup, because initWheelView, run at the end of initPopupWindow, reads the list to
 * set the adapter and to preselect the passed time. Close only dismisses, while complete sends the
 * selected list entry to the listener and then dismisses.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selnetro.wristband.R;
import com.selnetro.wristband.view.widget.WheelView;
import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;

/**
 * 选择时间间隔
 **/
public class TimeSpaceSelectDialog extends PopupWindow implements View.OnClickListener {
    private TimeSelecteListener timeSelecteListener;

    /**
     * Holds "60", "90", "120", "150", "180", "210" and "240" as strings. Wheel positions index
     * into this list.
     */
    private List<String> mSpaceList = new ArrayList<>();

    Button mCloseView;
    Button mCompleteView;
    /**
     * 传递过来的时间
     */
    String time;
    WheelView mWheelView;

    private Context mContext;
    private View mContentView;


    public TimeSpaceSelectDialog(Context context, TimeSelecteListener timeSelecteListener, String time) {
        this.mContext = context;
        this.timeSelecteListener = timeSelecteListener;
        this.time = time;

        initData();
        initPopupWindow();
    }

    private void initData() {
        // Of the integers 60 to 240, only multiples of 30 are kept, which gives seven entries.
        for (int i = 60; i <= 240; i++) {
            if (i % 30 == 0) {
                mSpaceList.add(String.valueOf(i));
            }
        }
    }

    private void initPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.user_dialog_layout, null);

        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        // The wheel id sex_wv comes from user_dialog_layout, the same layout the sex picker
        // inflates.
        mWheelView = mContentView.findViewById(R.id.sex_wv);
        mCompleteView.setOnClickListener(this);
        setContentView(mContentView);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);

        int maxWidth = metrics.widthPixels;
        // Height comes from the same fixed dimension the sex picker uses, while the width is the
        // display's full pixel width.
        int maxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.selected_sex_height);
        setWidth(maxWidth);
        setHeight(maxHeight);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches arrive as ACTION_OUTSIDE because outside touch is enabled. They
                // close the window and are consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initWheelView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;

            case R.id.btn_complete:
                // This local shadows the time field. It holds the bare list entry, such as "90",
                // without the unit suffix the wheel displays.
                String time = mSpaceList.get(mWheelView.getCurrentItem());
                timeSelecteListener.onTimeSelect(time);
                dismiss();
                break;

            default:
                break;
        }
    }


    private void initWheelView() {
        // Two of the seven entries show at once.
        mWheelView.setVisibleItems(2);

        mWheelView.setViewAdapter(new SexAdapter(mContext));
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    private class SexAdapter extends AbstractWheelTextAdapter {

        protected SexAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The label is the value plus a resource suffix, for example "120" followed by the
            // account_space_text string.
            return mSpaceList.get(index) + mContext.getResources().getString(R.string.account_space_text);
        }

        @Override
        public int getItemsCount() {
            return mSpaceList.size();
        }
    }

    /**
     * Finds the passed time by exact string comparison, so "90" selects position 1. "090" or
     * "1:30" matches nothing and leaves position 0, the "60" entry, and a null time also gives 0.
     */
    private int getCurrentSelectedIndex() {
        int currentIndex = 0;
        if (U.notNull(time)) {
            for (int i = 0; i < mSpaceList.size(); i++) {
                if (mSpaceList.get(i).equals(this.time)) {
                    currentIndex = i;
                    break;
                }

            }
        }
        return currentIndex;
    }

    public interface TimeSelecteListener {
        /**
         * Receives the selected interval as its bare number string.
         */
        void onTimeSelect(String time);
    }

}
