/*
 * Shows a bottom popup with year, month and day wheels and reports the picked date as
 * year-month-day text. The constructor parses the incoming date first, fills the three string
 * lists second and builds the view last. That order matters because initWheelView reads both the
 * lists and the parsed parts to set each wheel's starting item. The same lists back the adapters
 * and the completion handler, so a wheel index maps to the same text in both. Closing, tapping
 * outside or completing dismisses the popup; only completion calls the listener, passing back the
 * fromWhere tag given at construction.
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
import java.util.Calendar;
import java.util.List;

import welriro.rio.core.U;

public class DateSelectDialog extends PopupWindow implements View.OnClickListener {

    Button mCloseView;
    Button mCompleteView;

    private Context mContext;
    private View mContentView;
    WheelView mYearWheelView;
    WheelView mMonthWheelView;
    WheelView mDayWheelView;
    String mSelectedYear;
    String mSelectedMonth;
    String mSelectedDay;
    private DataSelecteDialogListener mListener;
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<String>();
    private int mFromWhere;

    /**
     * Receives the chosen date plus the caller's tag, so one listener can serve several date
     * fields.
     */
    public interface DataSelecteDialogListener {
        void onDateSelect(String date, int fromWhere);
    }

    /**
     * date must be non-null because it is split directly; a string with fewer than three
     * dash-separated parts leaves every wheel at index 0.
     */
    public DateSelectDialog(Context ct, DataSelecteDialogListener listener, String date, int from_where) {
        this.mContext = ct;
        this.mListener = listener;
        this.mFromWhere = from_where;
        splitString(date);
        initData();
        initPopupWindow();
    }

    private void initData() {
        // Years run from 1917 through the current year inclusive, so the list holds currentYear
        // minus 1916 entries.
        int currentYear = java.util.Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1917; i <= currentYear; i++) {
            yearList.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            // Months and days are zero-padded, for example 3 becomes "03", matching the output
            // format.
            monthList.add(String.format("%02d", i));
        }

        // Days always go up to 31; the completion handler clamps the choice to the real length of
        // the month.
        for (int i = 1; i <= 31; i++) {
            dayList.add(String.format("%02d", i));
        }
    }

    private void splitString(String date) {
        String[] values = date.split("-");
        // Only the first three parts are used; any further parts are ignored.
        if (U.notNull(values) && values.length > 2) {
            mSelectedYear = values[0];
            mSelectedMonth = values[1];
            mSelectedDay = values[2];
        }
    }

    private void initPopupWindow() {
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.birthday_selected, null);
        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        mYearWheelView = mContentView.findViewById(R.id.yearh_wv);
        mMonthWheelView = mContentView.findViewById(R.id.month_wv);
        mDayWheelView = mContentView.findViewById(R.id.day_wv);
        mCompleteView.setOnClickListener(this);
        setContentView(mContentView);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The popup spans the full screen width and takes its height from a dimension resource.
        int popupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.selected_birthday_height);
        setWidth(screenWidth);
        setHeight(popupHeight);
        // A BitmapDrawable with no bitmap gives the popup a non-null background that draws
        // nothing.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // With outside touches enabled, an ACTION_OUTSIDE event dismisses the popup and is
        // consumed; every other event passes through unhandled.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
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
                // Wheel indexes read from the same lists the adapters display. A day past the end of
                // the month, such as 31 in April, gives the month's last day.
                String year = yearList.get(mYearWheelView.getCurrentItem());
                String month = monthList.get(mMonthWheelView.getCurrentItem());
                Calendar picked = Calendar.getInstance();
                // Calendar months are zero-based, so the wheel index 0..11 is passed as it is. Day
                // 1 is set so the current day of month cannot roll the date into the next month
                // before the month length is read. Example: month index 1 in a non-leap year has
                // 28 days, so day index 30 becomes min(30, 27) = 27, which is "28".
                picked.set(U.toInt(year), mMonthWheelView.getCurrentItem(), 1);
                String day = dayList.get(Math.min(mDayWheelView.getCurrentItem(), picked.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
                // The output is year-month-day with a two-digit month and day, the same dash
                // format that splitString accepts.
                mListener.onDateSelect(year + "-" + month + "-" + day, mFromWhere);
                dismiss();
                break;
        }
    }


    /**
     * Serves one wheel's labels: type 0 reads yearList, 1 reads monthList, and any other value
     * reads dayList.
     */
    private class BirthDayAdapter extends AbstractWheelTextAdapter {
        private int type;

        protected BirthDayAdapter(Context context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        public void setTextColor(int textColorId) {
            // Ignores the requested color and always uses the bg_item_coupon_gray resource.
            super.setTextColor(ContextCompat.getColor(mContext, R.color.bg_item_coupon_gray));
        }

        @Override
        public void setTextSize(int textSizeId) {
            // Likewise ignores the requested size and uses the app_text_main dimension in pixels.
            super.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.app_text_main));
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (type == 0)
                return yearList.get(index);
            else if (type == 1) {
                return monthList.get(index);
            } else {
                return dayList.get(index);
            }

        }

        @Override
        public int getItemsCount() {
            if (type == 0)
                return yearList.size();
            else if (type == 1) {
                return monthList.size();
            } else {
                return dayList.size();
            }
        }
    }

    /**
     * 初始化WheelView
     */
    private void initWheelView() {
        mYearWheelView.setVisibleItems(3);
        mMonthWheelView.setVisibleItems(3);
        mDayWheelView.setVisibleItems(3);
        mYearWheelView.setViewAdapter(new BirthDayAdapter(mContext, 0));
        mMonthWheelView.setViewAdapter(new BirthDayAdapter(mContext, 1));
        mDayWheelView.setViewAdapter(new BirthDayAdapter(mContext, 2));
        // Starting items come from the parsed date; a missing or unmatched part starts at index 0.
        mYearWheelView.setCurrentItem(getCurrentYearSelectedIndex());
        mMonthWheelView.setCurrentItem(getCurrentMonthSelectedIndex());
        mDayWheelView.setCurrentItem(getCurrentDaySelectedIndex());
    }

    /**
     * Index of the stored year in yearList. It is 0 (1917) when no year is stored or none matches.
     */
    private int getCurrentYearSelectedIndex() {
        if (U.notNull(mSelectedYear)) {
            for (int i = 0; i < yearList.size(); i++) {
                if (U.toInt(yearList.get(i)) == U.toInt(mSelectedYear)) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    /**
     * Compares through U.toInt rather than as text; no stored month, or no match, gives index 0,
     * which is "01".
     */
    private int getCurrentMonthSelectedIndex() {
        if (U.notNull(mSelectedMonth)) {
            for (int i = 0; i < monthList.size(); i++) {
                if (U.toInt(monthList.get(i)) == U.toInt(mSelectedMonth)) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    /**
     * Same lookup for the day wheel; a miss falls back to index 0, which is "01".
     */
    private int getCurrentDaySelectedIndex() {
        if (U.notNull(mSelectedDay)) {
            for (int i = 0; i < dayList.size(); i++) {
                if (U.toInt(dayList.get(i)) == U.toInt(mSelectedDay)) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }
}
