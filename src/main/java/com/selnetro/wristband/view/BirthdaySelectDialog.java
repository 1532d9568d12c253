/*
 * Shows a full-width popup with three wheels for picking a birth year, month and day, starting on
 * a date passed in as "year-month-day" text. The constructor splits that text and fills the shared
 * year, month and day string lists. It then inflates the layout and binds one adapter per wheel to
 * those lists. Scrolling the year or month wheel rebuilds the day list in place so its length fits
 * that month. The complete button reads the three wheels' current entries and hands them to the
 * listener as strings, while close or a touch outside only dismisses.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.selnetro.wristband.R;
import com.selnetro.wristband.view.widget.OnWheelScrollListener;
import com.selnetro.wristband.view.widget.SelectedListtener;
import com.selnetro.wristband.view.widget.WheelView;
import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welriro.rio.core.U;

/**
 * <p>描述：选择出生年月日</p>
 */
@SuppressWarnings("ALL")
public class BirthdaySelectDialog extends PopupWindow implements View.OnClickListener{

    private View mContentView;
    private Context mContext;
    private SelectedListtener mListener;
    Button mCloseView;
    Button mCompleteView;

    WheelView mYearWheelView;
    WheelView mMonthWheelView;
    WheelView mDayWheelView;

    /**
     * Years from 1917 through the current year as text; adapter type 0 and the complete button
     * both index into it by wheel position.
     */
    private List<String> yearList = new ArrayList<>();

    /**
     * Months "01" to "12", zero-padded so the listener always receives two-digit months.
     */
    private List<String> monthList = new ArrayList<>();

    /**
     * Day entries for the year and month on the wheels; setDayList clears and refills it in place,
     * so the type 2 adapter reads its current contents.
     */
    private List<String> dayList = new ArrayList<>();

    /**
     * Parts of the starting date taken from the constructor text; each index lookup below falls
     * back to 0 while these are null.
     */
    String mSelectedYearBirthday;
    String mSelectedMonthBirthday;
    String mSelectedDayBirthday;

    /**
     * Initialization order matters. splitString must fill the selected year and month before
     * initData looks them up. If the date has fewer than three "-" parts, those fields stay null
     * and the wheels start on their first year and month.
     */
    public BirthdaySelectDialog(Context context, SelectedListtener listener, String date) {

        mContext = context;
        mListener = listener;
        splitString(date);

        initData();
        initPopupWindow();
    }

    private void initData() {

         /*填充年的数据*/
        Calendar cal= Calendar.getInstance();
        int curYear= cal.get(Calendar.YEAR);
        // Inclusive at both ends, so in 2024 this gives 108 entries, 1917 through 2024.
        for(int i = 1917; i <= curYear; i++){
            yearList.add(String.valueOf(i));
        }

    /*填充月份的数据*/
        for(int i = 1; i <= 12; i++){
            monthList.add(String.format("%02d",i));
        }

    /*填充日的数据*/
        int days = countDaysNum(U.toInt(yearList.get(getCurrentYearSelectedIndex())),U.toInt(monthList.get(getCurrentMonthSelectedIndex())));
        // The initial day count comes from the year and month the wheels start on. For example,
        // "2000-02-15" gives 29 entries, and a date without a year or month gives January 1917's 31.
        for (int i = 1; i <= days; i++) {
            dayList.add(String.format("%02d",i));
        }
    }

    private void splitString(String date){
        String[] result = date.split("-");
         // Only the first three parts are kept, so "1990-05-20-x" still starts on 1990, 05 and 20.
         if (U.notNull(result) && result.length > 2) {
             mSelectedYearBirthday = result[0];
             mSelectedMonthBirthday = result[1];
             mSelectedDayBirthday = result[2];
         }
    }

    private void initPopupWindow() {

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.birthday_selected, null);
        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);

        mYearWheelView = mContentView.findViewById(R.id.yearh_wv);
        mMonthWheelView = mContentView.findViewById(R.id.month_wv);
        mDayWheelView = mContentView.findViewById(R.id.day_wv);

        mCompleteView.setOnClickListener(this);
        this.setContentView(mContentView);
        // The popup spans the full screen width in pixels, while its height comes from a fixed
        // dimension resource.
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;

        int height = mContext.getResources().getDimensionPixelSize(R.dimen.selected_birthday_height);
        this.setWidth(sWidth);
        this.setHeight(height);

        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Only ACTION_OUTSIDE is consumed, dismissing the popup; every other event returns false
        // so the wheels and buttons still get their touches. ACTION_OUTSIDE arrives here because
        // outside touches were enabled just above.
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    BirthdaySelectDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Runs last because the wheels are only looked up above and the lists must already be
        // filled by initData.
        initWheelView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_complete: {

                // Wheel positions map straight to list indexes, so positions 83, 1 and 14 give
                // "2000", "02" and "15".
                String year = yearList.get(mYearWheelView.getCurrentItem());
                String month = monthList.get(mMonthWheelView.getCurrentItem());
                String day = dayList.get(mDayWheelView.getCurrentItem());
                mListener.onBirthDaySelect(year,month,day);
                dismiss();
            }
                                 break;
            default:
                break;
        }
    }

    private void initWheelView() {
        mYearWheelView.setVisibleItems(3);
        mMonthWheelView.setVisibleItems(3);
        mDayWheelView.setVisibleItems(3);
        // The number tells each adapter which shared list to read: 0 years, 1 months, 2 days.
        mYearWheelView.setViewAdapter(new BirthDayAdapter(mContext,0));
        mMonthWheelView.setViewAdapter(new BirthDayAdapter(mContext,1));
        mDayWheelView.setViewAdapter(new BirthDayAdapter(mContext,2));
        mYearWheelView.setCurrentItem(getCurrentYearSelectedIndex());
        mMonthWheelView.setCurrentItem(getCurrentMonthSelectedIndex());
        // The day index is looked up in dayList as initData sized it, so a start day past the
        // month's end, such as 30 for February, matches nothing and the wheel starts on "01".
        mDayWheelView.setCurrentItem(getCurrentDaySelectedIndex());

        // The day list is rebuilt only once a scroll finishes, not on each item passed during it.
        mYearWheelView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {}
            public void onScrollingFinished(WheelView wheel) {
                 reSettingDayAdapter();
            }
        });

        mMonthWheelView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {}
            public void onScrollingFinished(WheelView wheel) {
                reSettingDayAdapter();
            }
        });

    }

    private void reSettingDayAdapter(){
       // Reads the year and month currently shown, turns them into numbers and resizes the day
       // list to that month's length.
       String year = yearList.get(mYearWheelView.getCurrentItem());
        String month = monthList.get(mMonthWheelView.getCurrentItem());
       setDayList(countDaysNum(Integer.parseInt(year),Integer.parseInt(month)));
    }

    /**
     * Maps a month from 1 to 12 to its length, asking isLeapYear only for February; any other
     * month value matches no case and gives 0.
     */
    private int countDaysNum(int year,int month){
        int days = 0;
        Log.i("BirthdaySelectDialog","---------------- >>>>> year: " + year + ", month: " + month);
    // 判断月份并计算天数
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    // 闰年判断
    public boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not because it divides by 100 but
        // not by 400.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    private void setDayList(int num){
        // The list is refilled in place rather than replaced, since the adapters read it on every
        // call and hold no copy.
        dayList.clear();
        for (int i = 1; i <= num; i++) {
            dayList.add(String.format("%02d",i));
        }

        // A fresh adapter is set so the wheel picks up the new item count.
        mDayWheelView.setViewAdapter(new BirthDayAdapter(mContext,2));

        // Keeps the current day if it still exists, otherwise jumps to the first: leaving day 31
        // (index 30) for April gives 30 + 1 > 30, so the wheel resets to "01", not to "30".
        if (mDayWheelView.getCurrentItem() + 1 > num) {
            mDayWheelView.setCurrentItem(0);
        }
    }

    /**
     * Serves one of the shared string lists to a wheel, chosen by type.
     */
    private class BirthDayAdapter extends AbstractWheelTextAdapter {

        private int type = 0;

        protected BirthDayAdapter(Context context,int type) {
            super(context);
            this.type = type;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (type == 0) {
                return yearList.get(index);
            } else if (type == 1) {
                return monthList.get(index);
            }else {
                return dayList.get(index);
            }
        }

        /**
         * The passed color is ignored; text always uses the gray color resource.
         */
        public void setTextColor(int availableTextColor) {
            super.setTextColor(ContextCompat.getColor(mContext, R.color.bg_item_coupon_gray));
        }

        /**
         * Likewise ignores its argument and always uses the main text size dimension.
         */
        public void setTextSize(int availableTextSize) {
            super.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.app_text_main));
        }

        @Override
        public int getItemsCount() {
            if (type == 0) {
                return yearList.size();
            } else if (type == 1) {
                return monthList.size();
            }else {
                return dayList.size();
            }
        }
    }

    /**
     * Returns the position of the first year whose U.toInt value equals that of the stored year,
     * or 0 when the stored year is null or not in the list, such as a year before 1917.
     */
    private int getCurrentYearSelectedIndex() {
        int index = 0;

        if (U.notNull(mSelectedYearBirthday)) {
            for (int i=0; i<yearList.size(); i++) {
                if (U.toInt(yearList.get(i)) == U.toInt(mSelectedYearBirthday)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same lookup over the month list, falling back to index 0, the "01" entry.
     */
    private int getCurrentMonthSelectedIndex() {
        int index = 0;

        if (U.notNull(mSelectedMonthBirthday)) {
            for (int i=0; i< monthList.size(); i++) {
                if (U.toInt(monthList.get(i)) == U.toInt(mSelectedMonthBirthday)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Searches dayList as it stands when called, so the result depends on initData having sized it
     * for the starting year and month.
     */
    private int getCurrentDaySelectedIndex() {
        int index = 0;

        if (U.notNull(mSelectedDayBirthday)) {
            for (int i=0; i< dayList.size(); i++) {
                if (U.toInt(dayList.get(i)) == U.toInt(mSelectedDayBirthday)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
