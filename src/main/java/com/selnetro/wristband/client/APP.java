/*
 * Keeps the app-wide state for one process. attachBaseContext installs MultiDex first, then
 * onCreate records the instance, loads the localization statics, binds BloodTestService and starts
 * push. The service reference arrives later through mServiceConnection, and isConnectedBluetoothLe
 * and onTerminate read it. Pref and the two image option sets are static and shared by all
 * callers, and release() resets all three together.
 */
package com.selnetro.wristband.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.selnetro.wristband.R;
import com.selnetro.wristband.common.BloodTestService;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import welriro.rio.core.BaseApplication;
import welriro.rio.core.U;

/**
 * Application subclass holding a process-wide instance plus the shared Pref and image options. The
 * shared objects are built lazily, and release() drops them so the next getter rebuilds them.
 */
public class APP extends BaseApplication {

    public static final String TAG = "APP";

    /**
     * Assigned in onCreate, so getInstance returns null for code that runs before the application
     * is created.
     */
    private static APP                 mInstance;
    private static Pref                mPref;
    private static DisplayImageOptions mDisplayImageOptions;
    private static DisplayImageOptions mDisplayImageOptionsByOnline;

    /**
     * Set only by onServiceConnected and cleared by onServiceDisconnected. Binding is
     * asynchronous, so this stays null for a while after onCreate returns, and readers must check
     * it.
     */
    public BloodTestService mBloodTestService;

    public static APP getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other step, so code reached from the later calls can already use
        // getInstance().
        mInstance = this;
        //初始化 语言样式的静态变量
        LocalizationUtils.getInstances(this);

        setTag(TAG);
        setDebugMode(false);

        // Only queues the bind. mBloodTestService is filled in later, when onServiceConnected runs
        // on the main thread.
        startService();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public void startService() {
        Intent intent = new Intent(this, BloodTestService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, and the service then lives at
        // least as long as this binding.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * True only when all three hold: the service is bound, it reports connected, and it has a
     * device address. The null test comes first, so the two calls never run on an unbound service.
     */
    public boolean isConnectedBluetoothLe() {
        return U.notNull(mBloodTestService) &&
                mBloodTestService.isConnected() && Utils.notNull(mBloodTestService.connectedDeviceAddr());
    }

    final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works because the service hands back its own LocalBinder, which lets a
            // client in the same process reach the service object directly.
            mBloodTestService = ((BloodTestService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("lsw", "onServiceDisconnected--------------------------");
            // Clearing the field makes isConnectedBluetoothLe return false until the system
            // reconnects the service.
            mBloodTestService = null;
        }
    };

    /**
     * Created on first call. After release() the next call builds a fresh Pref.
     */
    public static Pref getPref() {
        if (U.isNull(mPref)) {
            mPref = new Pref();
        }
        return mPref;
    }

    /**
     * Images are cached in memory and on disk, and each JPEG's EXIF orientation is applied.
     * RGB_565 takes 2 bytes per pixel instead of 4, so a 400x400 bitmap needs 320,000 bytes rather
     * than 640,000.
     */
    public static DisplayImageOptions getImageOptions() {
        if (U.isNull(mDisplayImageOptions)) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.loading_default_big_white)
                .showImageOnLoading(R.drawable.loading_default_big_white)
                .showImageForEmptyUri(R.drawable.loading_default_big_white)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .considerExifParams(true)//是否考虑JPEG
                .cacheOnDisk(true)  
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(400))  
                .build();
        }
        return mDisplayImageOptions;
    }

    /**
     * Memory and disk caching are off, so every display loads the image from its source again,
     * which suits images that change on the server.
     */
    public static DisplayImageOptions getImageOptionsByOnline() {
        if (U.isNull(mDisplayImageOptionsByOnline)) {
            mDisplayImageOptionsByOnline = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.loading_default_big_white)
                .showImageOnLoading(R.drawable.loading_default_big_white)
                .showImageForEmptyUri(R.drawable.loading_default_big_white)
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .considerExifParams(false)//是否考虑JPEG
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        }
        return mDisplayImageOptionsByOnline;
    }

    /**
     * Destroys the old Pref before dropping it, so its helper and switch map are released. The
     * next getPref or image option call then builds a new object.
     */
    static void release() {
        if (U.notNull(mPref)) {
            mPref.destroy();
        }
        mPref = null;
        mDisplayImageOptions = null;
        mDisplayImageOptionsByOnline = null;
    }

    /**
     * Returns an empty string, not null, when the package lookup fails, so callers can show the
     * result directly.
     */
    public static String getApplicationVersion(final Context context) {
        String versionName;

        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            versionName = "";
        }

        return versionName;
    }

    @Override protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so classes in the secondary dex files can be loaded by the time
        // onCreate runs.
        MultiDex.install(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The platform calls onTerminate only in emulated process environments. On devices the
        // process is killed without this call.
        unbindService(mServiceConnection);

        // 结束蓝牙服务
        mBloodTestService.onDestroy();
        mBloodTestService.stopSelf();
    }
}
