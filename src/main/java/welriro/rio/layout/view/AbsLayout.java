package welriro.rio.layout.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import welriro.rio.layout.ILayout;

/**
 * Base of a screen. Order: onAttach once, onDisplay (again on each setParam and when the screen
 * comes back on top), then onHide and onDetach once when it leaves the stack. Clicks on views given
 * this listener reach onClick(int) with the view's id.
 */
public abstract class AbsLayout implements ILayout, View.OnClickListener {

    private Activity mActivity;
    private View mView;
    private boolean isAttach;

    public abstract int getLayout();

    @Override
    public abstract String getName();

    @Override
    public View attach(Activity activity, ViewGroup container) {
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(getLayout(), container, false);
        container.addView(view);
        onAttach(view);
        return view;
    }

    protected void onAttach(View view) {
        mView = view;
        isAttach = true;
    }

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
    }

    @Override
    public long onHide(String tag) {
        return 0;
    }

    @Override
    public void onDetach() {
        isAttach = false;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    protected void onClick(int id) {
    }

    /**
     * @return true when the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The activity the screen was attached in; still set after onDetach.
     */
    protected Activity getActivity() {
        return mActivity;
    }

    /**
     * The root view inflated from getLayout().
     */
    @Override
    public View getView() {
        return mView;
    }

    /**
     * True from onAttach until onDetach.
     */
    protected boolean isLayoutAttach() {
        return isAttach;
    }
}
