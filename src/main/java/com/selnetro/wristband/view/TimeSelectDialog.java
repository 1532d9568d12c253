/*
 * Lets the user pick a clock time in half-hour steps from an hour wheel and a minute wheel, and
 * returns it as an "HH:mm" string. The constructor splits the incoming time into mSelectedHour and
 * mSelectedMinute, fills the two lists, then builds the popup. The popup's last step positions
 * both wheels from those values, so each step reads what the step before it set. One adapter class
 * serves both wheels, switching lists by its type. On complete, the two selected entries are
 * joined with a colon and passed on together with mFromWhere.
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

import androidx.core.content.ContextCompat;

import com.selnetro.wristband.R;
import com.selnetro.wristband.view.widget.WheelView;
import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;

/**
 * 选择时间
 **/
public class TimeSelectDialog extends PopupWindow implements View.OnClickListener {
    /**
     * 小时
     */
    WheelView mHourWheelView;

    /**
     * Minute wheel. Its positions index minuteList, so only 0 and 1 are valid.
     */
    WheelView mMinuteWheelView;

    private DataSelecteDialogListener mListener;

    /**
     * Both lists are read by the adapters, the index lookups and the complete handler, so their
     * order defines what each wheel position means.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    Button mCloseView;
    Button mCompleteView;

    /**
     * 传递过来的分钟
     */
    String mSelectedMinute;
    /**
     * 传递过来的小时
     */
    String mSelectedHour;
    /**
     * 随选择结果回传的来源标记
     */
    private int mFromWhere;

    private Context mContext;
    private View mContentView;


    /**
     * time is split right away, so a null time throws here. fromWhereFlag is stored unchanged and
     * returned with every selection.
     */
    public TimeSelectDialog(Context context, DataSelecteDialogListener listener, String time, int fromWhereFlag) {
        this.mContext = context;
        this.mListener = listener;
        this.mFromWhere = fromWhereFlag;
        splitString(time);
        initData();
        initPopupWindow();
    }

    private void initData() {
        // hourList holds the hours "00" to "23" (24 entries) and minuteList holds only the minute
        // steps "00" and "30".
        for (int i = 0; i <= 23; i++) {
            // Zero-padding keeps every entry two digits long, so the result reads "07:30" rather
            // than "7:30".
            hourList.add(String.format("%02d", i));
        }
        minuteList.add("00");
        minuteList.add("30");
    }

    /**
     * 拆分字符串
     *
     * @param time
     */
    private void splitString(String time) {
        // For "08:30" this yields ["08", "30"]. A string without a colon yields one element, so
        // both fields stay null and both wheels start at index 0.
        String[] split = time.split(":");
        if (U.notNull(split) && split.length > 1) {
            mSelectedHour = split[0];
            mSelectedMinute = split[1];
        }
    }


    private void initPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.time_selected, null);

        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        // The hour and minute wheels use the month_wv and day_wv ids from the layout.
        mHourWheelView = mContentView.findViewById(R.id.month_wv);
        mMinuteWheelView = mContentView.findViewById(R.id.day_wv);
        mCompleteView.setOnClickListener(this);
        setContentView(mContentView);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);

        int maxWidth = metrics.widthPixels;
        // Height comes from a fixed dimension resource, while the width is the display's full
        // pixel width.
        int maxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.selected_birthday_height);
        setWidth(maxWidth);
        setHeight(maxHeight);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With outside touch enabled, a touch outside the window arrives as
                // ACTION_OUTSIDE. It closes the window and is consumed.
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
                // Positions map straight back to list entries, so hour position 7 and minute
                // position 1 give "07" and "30", which are sent as "07:30".
                String hour = hourList.get(mHourWheelView.getCurrentItem());
                String minute = minuteList.get(mMinuteWheelView.getCurrentItem());
                mListener.onDateSelect(hour + ":" + minute, mFromWhere);
                dismiss();
                break;

            default:
                break;
        }
    }


    private void initWheelView() {
        // Three rows show on each wheel, even though the minute wheel has only two entries.
        mHourWheelView.setVisibleItems(3);
        mMinuteWheelView.setVisibleItems(3);
        // Type 1 selects hour text. Any other value, here 2, selects minute text.
        mHourWheelView.setViewAdapter(new BirthDayAdapter(mContext, 1));
        mMinuteWheelView.setViewAdapter(new BirthDayAdapter(mContext, 2));
        mHourWheelView.setCurrentItem(getCurrentHourSelectedIndex());
        mMinuteWheelView.setCurrentItem(getCurrentMinuteSelectedIndex());
    }

    private class BirthDayAdapter extends AbstractWheelTextAdapter {

        /**
         * 区分小时还是分钟
         */
        private int type;

        protected BirthDayAdapter(Context context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (type == 1) {
                // Each label is the two-digit value followed by a unit string from resources,
                // while onClick returns only the bare value from the list.
                return hourList.get(index) + mContext.getResources().getString(R.string.account_time);
            } else {
                return minuteList.get(index) + mContext.getResources().getString(R.string.account_minute);
            }

        }

        @Override
        public void setTextColor(int color) {
            // The requested color is ignored, and every item uses the fixed gray color resource
            // instead.
            super.setTextColor(ContextCompat.getColor(mContext,R.color.bg_item_coupon_gray));
        }

        @Override
        public void setTextSize(int buildDimension) {
            // The requested size is likewise replaced by the app_text_main dimension.
            super.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.app_text_main));
        }

        @Override
        public int getItemsCount() {
            // Uses the same type test as getItemText, so the count matches the list being shown:
            // 24 for hours and 2 for minutes.
            if (type == 1) {
                return hourList.size();
            } else {
                return minuteList.size();
            }
        }
    }

    /**
     * 获取传递过来的小时的位置
     */
    private int getCurrentHourSelectedIndex() {
        int currentIndex = 0;
        int itemValue = 0;
        if (U.notNull(mSelectedHour)) {
            // Matching compares the converted values of the passed hour and of each entry, not the
            // raw strings. When nothing matches, currentIndex stays 0 and the wheel opens at "00".
            itemValue = U.toInt(mSelectedHour);
            for (int i = 0; i < hourList.size(); i++) {
                if (U.toInt(hourList.get(i)) == itemValue) {
                    currentIndex = i;
                    break;
                }

            }
        }
        return currentIndex;
    }

    /**
     * 获取传递过来的分钟的位置
     */
    private int getCurrentMinuteSelectedIndex() {
        int currentIndex = 0;
        int itemValue = 0;
        if (U.notNull(mSelectedMinute)) {
            // Same lookup over minuteList. A passed minute whose converted value equals that of
            // "30" gives position 1, and one that matches neither entry leaves position 0.
            itemValue = U.toInt(mSelectedMinute);
            for (int i = 0; i < minuteList.size(); i++) {
                if (U.toInt(minuteList.get(i)) == itemValue) {
                    currentIndex = i;
                    break;
                }

            }
        }
        return currentIndex;
    }

    public interface DataSelecteDialogListener {
        /**
         * Receives the time as "HH:mm" together with the flag given to the constructor.
         */
        void onDateSelect(String time, int fromWhere);
    }

}
