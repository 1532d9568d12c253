/*
 * Shows a full-width popup with one wheel listing five blood type names from string resources,
 * starting on the name passed to the constructor. The constructor fills the list before building
 * the popup, since the wheel's adapter and the starting index both read it. The complete button
 * passes the name at the wheel's current position to the listener's onBloodSelect and dismisses.
 * Close or a touch outside only dismisses.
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
import com.selnetro.wristband.view.widget.SelectedListtener;
import com.selnetro.wristband.view.widget.WheelView;
import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;

/**
 * <p>描述：血型选择</p>
 */
@SuppressWarnings("ALL")
public class BloodSelectDialog extends PopupWindow implements View.OnClickListener{

    private View mContentView;
    private Context mContext;
    private SelectedListtener mListener;
    Button mCloseView;
    Button mCompleteView;
    WheelView mWheelView;
    /**
     * The starting name, matched by exact string equality against the localized list entries.
     */
    String mSelectedItem;
    /**
     * Insertion order fixes wheel positions: index 0 is blood_a and index 4 is blood_other.
     */
    private List<String> mBloodList = new ArrayList<>();

    public BloodSelectDialog(Context context, SelectedListtener listener, String currentSelected) {
        this.mContext = context;
        this.mListener = listener;
        this.mSelectedItem = currentSelected;
        initData();
        initPopupWindow();
    }

    private void initData() {
        mBloodList.add(mContext.getString(R.string.blood_a));
        mBloodList.add(mContext.getString(R.string.blood_b));
        mBloodList.add(mContext.getString(R.string.blood_ab));
        mBloodList.add(mContext.getString(R.string.blood_o));
        mBloodList.add(mContext.getString(R.string.blood_other));
    }

    private void initPopupWindow() {

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.user_dialog_layout, null);
        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);

        mWheelView = mContentView.findViewById(R.id.sex_wv);
        mCompleteView.setOnClickListener(this);
        this.setContentView(mContentView);
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;

        int height = mContext.getResources().getDimensionPixelSize(R.dimen.selected_sex_height);
        this.setWidth(sWidth);
        this.setHeight(height);

        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Consumes only ACTION_OUTSIDE to dismiss; other touches return false and reach the wheel
        // and buttons.
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    BloodSelectDialog.this.dismiss();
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
            case R.id.btn_complete: {
                // The position maps directly into mBloodList, so the listener gets the displayed
                // text, not an index.
                String select = mBloodList.get(mWheelView.getCurrentItem());
                mListener.onBloodSelect(select);
                dismiss();
            }
                                 break;
            default:
                break;
        }
    }

    private void initWheelView() {
        // Two rows of the wheel are shown at once.
        mWheelView.setVisibleItems(2);
        mWheelView.setViewAdapter(new SexAdapter(mContext));
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    /**
     * First exact match wins; a null name, or one that differs from every entry in case or
     * wording, leaves the wheel on blood_a at index 0.
     */
    private int getCurrentSelectedIndex() {
        int index = 0;

        if (U.notNull(mSelectedItem)) {
            for (int i=0; i< mBloodList.size(); i++) {
                if (mBloodList.get(i).equals(mSelectedItem)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    /**
     * Feeds mBloodList to the wheel by index, reading the list on every call.
     */
    private class SexAdapter extends AbstractWheelTextAdapter {

        protected SexAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mBloodList.get(index);
        }

        @Override
        public int getItemsCount() {
            return mBloodList.size();
        }
    }
}
