/*
 * Presents a full-width popup for picking a photo source, with camera, gallery and cancel buttons.
 * The constructor inflates the layout and sizes the window before wiring the buttons, because
 * initViews looks them up in the content view that initPopViews creates. Each button click calls
 * the matching listener method and then closes the window. Tapping the background layout or
 * touching outside the window also closes it. Every close goes through the overridden dismiss,
 * which notifies the listener, so a camera tap delivers onCamerClick followed by
 * onPopWindowDismiss.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selnetro.wristband.R;

/**
 * 同头像选择的popwindow
 */
public class SelectImagDialog extends PopupWindow implements View.OnClickListener {

    public interface SelectImagWindowListener {
        void onCamerClick(SelectImagDialog dialog);

        void onPicClick(SelectImagDialog dialog);

        void onCancelClick(SelectImagDialog dialog);

        void onPopWindowDismiss(SelectImagDialog dialog);
    }

    /**
     * Optional: every call site checks it for null, so the popup works with no listener set.
     */
    SelectImagWindowListener onSelectImagWindowListener;

    private Context mContext;

    private View mContentView;


    public SelectImagDialog(Context context) {
        super(context);
        this.mContext = context;
        // initPopViews must run first because it assigns mContentView, which initViews
        // dereferences.
        initPopViews();
        initViews();
    }

    private void initViews() {
        Button camera_btn = mContentView.findViewById(R.id.item_popupwindows_camera);
        Button photo_btn = mContentView.findViewById(R.id.item_popupwindows_photo);
        Button cancel_btn = mContentView.findViewById(R.id.item_popupwindows_cancel);
        // The layout with id parent gets this listener too, so a tap on the area around the
        // buttons closes the popup without any choice callback.
        RelativeLayout mainLayout = mContentView.findViewById(R.id.parent);
        camera_btn.setOnClickListener(this);
        photo_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
    }

    private void initPopViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.image_selection_new_popupwindows, null);
        setContentView(mContentView);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        setWidth(metrics.widthPixels);
        // Height fills the parent, while the width is set to the display's pixel width read just
        // above.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A BitmapDrawable with no bitmap draws nothing, which gives the window a transparent
        // background.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With outside touch enabled, a touch outside the window arrives as
                // ACTION_OUTSIDE. That touch is consumed and closes the popup, while every other
                // event returns false and is handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent:
                dismiss();
                break;
            case R.id.item_popupwindows_camera:
                if (onSelectImagWindowListener != null) {
                    onSelectImagWindowListener.onCamerClick(this);
                }
                dismiss();
                break;
            case R.id.item_popupwindows_photo:
                if (onSelectImagWindowListener != null) {
                    onSelectImagWindowListener.onPicClick(this);
                }
                dismiss();
                break;
            case R.id.item_popupwindows_cancel:
                if (onSelectImagWindowListener != null) {
                    onSelectImagWindowListener.onCancelClick(this);
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public SelectImagWindowListener getOnSelectImagWindowListener() {

        return onSelectImagWindowListener;
    }

    public void setOnSelectImagWindowListener(SelectImagWindowListener onSelectImagWindowListener) {
        this.onSelectImagWindowListener = onSelectImagWindowListener;
    }

    @Override
    public void dismiss() {
        // The listener is told after the window has closed, and only if one is set. This runs
        // alike for button clicks, background taps and outside touches.
        super.dismiss();
        if (onSelectImagWindowListener != null) {
            onSelectImagWindowListener.onPopWindowDismiss(this);
        }
    }
}
