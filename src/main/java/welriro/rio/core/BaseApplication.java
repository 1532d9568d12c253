package welriro.rio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;

/**
 * Application base: gives the application Context, resources and debug flag to static callers,
 * keeps the activity in front for the popups, and sets up the image loader.
 */
public class BaseApplication extends Application {

    private static BaseApplication mApplication;
    private static boolean mDebug;
    private static WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The application Context; null before onCreate.
     */
    public static Context getContext() {
        return mApplication;
    }

    public static Resources getRes() {
        return mApplication.getResources();
    }

    public static String getStr(int resId) {
        return mApplication.getString(resId);
    }

    public static View inflate(int layoutResId) {
        return LayoutInflater.from(mApplication).inflate(layoutResId, null);
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /**
     * The tag that L writes its lines under.
     */
    public static void setTag(String tag) {
        L.setTag(tag);
    }

    /**
     * The activity created or resumed last, until it is destroyed; null when there is none.
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mCurrentActivity.get() == activity) {
                mCurrentActivity = new WeakReference<>(null);
            }
        }
    }
}
