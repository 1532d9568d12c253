/*
 * Shows a popup with a wheel for choosing between the two sex strings from resources, plus close
 * and complete buttons. The constructor stores the listener and the preselected text, fills
 * mSexList, then builds the window. initWheelView runs last because it needs both the list and the
 * wheel view. The adapter reads mSexList directly, so the wheel, the index lookup and the complete
 * handler all share that one list. Pressing complete maps the wheel position back to its string
 * and hands it to the listener before closing, while close only dismisses.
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
 * 性别选择
 **/
public class SexSelectDialog extends PopupWindow implements View.OnClickListener {

    private SelectedListtener mSexSelectListener;

    /**
     * Index 0 is the man string and index 1 the woman string, in the order initData adds them.
     * Wheel positions are indexes into this list.
     */
    private List<String> mSexList = new ArrayList<>();

    Button mCloseView;
    Button mCompleteView;

    WheelView mWheelView;

    private Context mContext;
    private View mContentView;
    /**
     * Text to preselect. It is compared with the list entries by exact string equality.
     */
    String mSelectedItem;


    public SexSelectDialog(Context context, SelectedListtener sexSelectListener, String selectedItem) {
        this.mContext = context;
        this.mSexSelectListener = sexSelectListener;
        this.mSelectedItem = selectedItem;
        // initData must come before initPopupWindow, because initPopupWindow ends by calling
        // initWheelView, which counts and positions the wheel from mSexList.
        initData();
        initPopupWindow();
    }

    private void initData() {
        mSexList.add(mContext.getString(R.string.sex_man));
        mSexList.add(mContext.getString(R.string.sex_woman));
    }

    private void initPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.user_dialog_layout, null);

        mCloseView = mContentView.findViewById(R.id.btn_close);
        mCompleteView = mContentView.findViewById(R.id.btn_complete);
        mCloseView.setOnClickListener(this);
        mWheelView = mContentView.findViewById(R.id.sex_wv);
        mCompleteView.setOnClickListener(this);
        setContentView(mContentView);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);

        int maxWidth = metrics.widthPixels;
        // Width is the display's full pixel width, while the height comes from a fixed dimension
        // resource rather than the content's measured size.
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
                // Because outside touch is enabled, touches outside the window arrive as
                // ACTION_OUTSIDE. They close the popup and are consumed.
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
                // The wheel's current position indexes mSexList, so position 1 yields the woman
                // string.
                String sex = mSexList.get(mWheelView.getCurrentItem());
                mSexSelectListener.onSexSelect(sex);
                dismiss();
                break;

            default:
                break;
        }
    }


    private void initWheelView() {
        // Both entries are visible at once.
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
            return mSexList.get(index);
        }

        @Override
        public int getItemsCount() {
            return mSexList.size();
        }
    }

    /**
     * Returns the position of mSelectedItem in mSexList, or 0 when it is null or matches no entry.
     * For example, a value equal to the woman string returns 1, while any other unknown text falls
     * back to 0, the man string.
     */
    private int getCurrentSelectedIndex() {
        int currentIndex = 0;
        if (U.notNull(mSelectedItem)) {
            for (int i = 0; i < mSexList.size(); i++) {
                if (mSexList.get(i).equals(mSelectedItem)) {
                    currentIndex = i;
                    break;
                }

            }
        }
        return currentIndex;
    }

}
