/*
 * Shows a full-width popup with a wheel of whole weights from 20 to 200 and hands the picked value
 * to a listener. The constructor settles the starting weight, fills the list, then builds the
 * window, whose last step points the wheel at that weight. The wheel's adapter reads the same list
 * that the complete button indexes, so wheel position and list index stay in step.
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

public class WigetSelectDialog extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    Button mCloseView;
    Button mCompleteView;
    WheelView mWheelView;
    private SelectedListtener mListener;
    /**
     * Filled once by initData with the strings "20" through "200"; the inner adapter and onClick
     * both read it.
     */
    private List<String> mWeightList = new ArrayList<String>();
    String selectedWeight;

    public WigetSelectDialog(Context context, SelectedListtener listener, String weight) {
        super();
        mContext = context;
        mListener = listener;
        // A weight that fails either check falls back to "65", which is in the list, so the wheel
        // still opens on a real entry.
        selectedWeight = Utils.notNull(weight) && U.toInt(weight) > 0 ? weight : "65";
        // initData has to run first, because initPopupWindow ends by looking up the starting
        // weight in this list.
        initData();
        initPopupWindow();
    }

    private void initData() {
        for (int i = 20; i < 201; i++) {
            mWeightList.add(String.valueOf(i));
        }
    }

    private void initPopupWindow() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.user_dialog_layout, null);
        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        Button middleView = mContentView.findViewById(R.id.middle_tv);
        middleView.setText(mContext.getString(R.string.user_kg));
        mCloseView.setOnClickListener(this);
        mWheelView = mContentView.findViewById(R.id.sex_wv);
        mCompleteView.setOnClickListener(this);

        setContentView(mContentView);

        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dMetrics);
        int width = dMetrics.widthPixels;
        // The popup spans the full screen width, and its height comes from a dimension resource.
        int heightPx = mContext.getResources().getDimensionPixelSize(R.dimen.selected_sex_height);

        setWidth(width);
        setHeight(heightPx);
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A touch outside the popup dismisses it and is consumed; any other touch returns false
        // and passes on to the content.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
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

                this.dismiss();
                break;

            case R.id.btn_complete:

                // The wheel position maps straight to a list index, because the adapter serves
                // mWeightList in the same order.
                String selectedItem = mWeightList.get(mWheelView.getCurrentItem());
                // The listener gets the weight as text, such as "65", before the popup closes.
                mListener.onWigetSelect(selectedItem);
                this.dismiss();
            default:
                break;
        }
    }

    private void initWheelView() {
        mWheelView.setVisibleItems(2);

        SexAdapter adapter = new SexAdapter(mContext);
        mWheelView.setViewAdapter(adapter);
        mWheelView.setCurrentItem(getCurrentSelectedIndex());
    }

    /**
     * Linear search for selectedWeight; a value not in the list, such as "250" or "65.5", leaves
     * index 0, so the wheel shows "20".
     */
    private int getCurrentSelectedIndex() {
        int index = 0;
        if (U.notNull(selectedWeight)) {
            for (int i = 0; i < mWeightList.size(); i++) {
                if (mWeightList.get(i).equals(selectedWeight)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * @ClassName: SexAdapter
     * @Description: 选择的适配器
     */
    private class SexAdapter extends AbstractWheelTextAdapter {

        protected SexAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Serves the wheel's text straight from mWeightList, so the wheel has 181 items.
            return mWeightList.get(index);
        }

        @Override
        public int getItemsCount() {
            return mWeightList.size();
        }

    }

}
