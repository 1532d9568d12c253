package welriro.rio.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import welriro.rio.core.BaseApplication;
import welriro.rio.layout.view.SimpleProgress;
import welriro.rio.layout.view.SimpleToast;

/**
 * Shows toasts and the progress as views over the content of the activity in front, whatever its
 * type. Callable from any thread; the views are handled on the main thread. With no activity in
 * front, nothing is shown.
 */
public class PopupManager {

    private static PopupManager mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleProgress mProgress;
    private ViewGroup mProgressLayer;

    private PopupManager() {
    }

    public static synchronized PopupManager getInstance() {
        if (mInstance == null) {
            mInstance = new PopupManager();
        }
        return mInstance;
    }

    /**
     * Shows the toast near the bottom for toast.getDuration() ms, then removes it and calls its
     * onDetach.
     */
    public void show(final SimpleToast toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = BaseApplication.getCurrentActivity();
                if (activity == null) {
                    toast.onDetach();
                    return;
                }
                final View view = toast.onAttach(LayoutInflater.from(activity));
                toast.onDisplay(toast.getClass().getName(), view, 0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                params.bottomMargin = (int) (64 * activity.getResources().getDisplayMetrics().density);
                getContent(activity).addView(view, params);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent(view);
                        toast.onDetach();
                    }
                }, toast.getDuration());
            }
        });
    }

    /**
     * Shows the progress centred on a layer that takes the touches on the screen below, until
     * hideProgress(). Showing it again first removes the one shown.
     */
    public void show(final SimpleProgress progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeProgress();
                Activity activity = BaseApplication.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                View view = progress.onAttach(LayoutInflater.from(activity));
                FrameLayout layer = new FrameLayout(activity);
                layer.setClickable(true);
                layer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                getContent(activity).addView(layer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mProgress = progress;
                mProgressLayer = layer;
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeProgress();
            }
        });
    }

    /**
     * Back pressed: asks the progress shown, if any. Its true keeps it; false closes it. Either way
     * back is then consumed.
     *
     * @return false when no popup takes back.
     */
    public boolean onGoBack() {
        if (mProgress == null) {
            return false;
        }
        if (!mProgress.onGoBack()) {
            removeProgress();
        }
        return true;
    }

    private void removeProgress() {
        if (mProgressLayer != null) {
            removeFromParent(mProgressLayer);
            mProgressLayer.removeAllViews();
        }
        mProgress = null;
        mProgressLayer = null;
    }

    private static ViewGroup getContent(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
