/*
 * Shows a bottom popup with a single wheel of heights in centimetres and hands the chosen value to
 * a SelectedListtener. The constructor settles the initial height, fills the list, then builds the
 * popup, because the wheel's starting index is looked up in that list. Closing, tapping outside or
 * completing dismisses the popup; only completion reports a value.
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
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.widget.SelectedListtener;
import com.selnetro.wristband.view.widget.WheelView;
import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;

public class HeightSelectDialog extends PopupWindow implements View.OnClickListener {

    Button mCloseView;
    Button mCompleteView;

    private Context mContext;
    private View mContentView;
    WheelView mWheelView;
    private SelectedListtener mListener;
    private List<String> mHeightList = new ArrayList<String>();
    String selectedHeight;

    public HeightSelectDialog(Context ct, SelectedListtener listener, String height) {
        this.mContext = ct;
        this.mListener = listener;
        // Falls back to "170" when Utils.notNull rejects the input or U.toInt gives zero or less.
        this.selectedHeight = Utils.notNull(height) ? U.toInt(height) > 0 ? height : "170" : "170";
        initData();
        initPopupWindow();
    }

    private void initData() {
        // Heights run from 50 to 200 inclusive, 151 entries, so index i holds the text of 50 + i.
        for (int i = 50; i < 201; i++) {
            mHeightList.add(String.valueOf(i));
        }
    }

    private void initPopupWindow() {
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.user_dialog_layout, null);
        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        // The shared layout's middle label shows the centimetre unit string.
        Button middleView = mContentView.findViewById(R.id.middle_tv);
        middleView.setText(mContext.getString(R.string.user_cm));
        mCloseView.setOnClickListener(this);
        mWheelView = mContentView.findViewById(R.id.sex_wv);
        mCompleteView.setOnClickListener(this);
        setContentView(mContentView);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The popup is full screen width; its height comes from the selected_sex_height dimension.
        int popupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.selected_sex_height);
        setWidth(screenWidth);
        setHeight(popupHeight);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Outside touches dismiss the popup and are consumed; other events pass through.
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
                // The wheel index maps straight into mHeightList, so index 120 gives "170".
                String item = mHeightList.get(mWheelView.getCurrentItem());
                mListener.onHeightSelect(item);
                dismiss();
                break;
        }
    }


    /**
     * Feeds mHeightList entries to the wheel, one label per index.
     */
    private class SexAdapter extends AbstractWheelTextAdapter {
        protected SexAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mHeightList.get(index);
        }

        @Override
        public int getItemsCount() {
            return mHeightList.size();
        }
    }

    /**
     * 初始化WheelView
     */
    private void initWheelView() {
        mWheelView.setVisibleItems(2);
        mWheelView.setViewAdapter(new SexAdapter(mContext));
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    /**
     * Matches by exact text, so a positive height outside the list, such as "250", finds nothing
     * and the wheel starts at index 0, which is "50".
     */
    private int getCurrentSelectedIndex() {
        if (U.notNull(selectedHeight)) {
            for (int i = 0; i < mHeightList.size(); i++) {
                if (mHeightList.get(i).equals(selectedHeight)) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }
}
