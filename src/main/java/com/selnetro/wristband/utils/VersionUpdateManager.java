/*
 * Checks the server for a newer app version and walks the user through downloading it. checkUpdate
 * runs VersionUpdatePresenter asynchronously; a successful result with data is stored in mVersion
 * and drives showUpdateDialog, where the required field picks a forced dialog ("2"), an optional
 * one ("1") or, when fromWhere is 1, a toast. Pressing download goes to checkPermission, which
 * either asks for storage permissions or calls downLoad, and downLoad hands the APK URL to the
 * system DownloadManager. mVersion and fromWhere are instance state shared by these steps, so
 * downLoad needs an earlier successful checkUpdate on the same instance.
 */
package com.selnetro.wristband.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.model.VersionUpdateResult;
import com.selnetro.wristband.presenter.VersionUpdatePresenter;
import com.selnetro.wristband.view.UpdataAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import welriro.rio.core.U;

public class VersionUpdateManager {
    /**
     * Passed to requestPermissions so that the activity's permission-result callback can recognize
     * this request.
     */
    private int DOWNLOAD_REQUEST_CODE = 1111;
    private VersionUpdateResult.VersionUpdate mVersion;
    /**
     * Set on each checkUpdate call; the value 1 makes the outcomes that would otherwise be silent
     * visible to the user.
     */
    private int fromWhere;

    /**
     * The WeakReference means the pending call doesn't keep the activity reachable.
     */
    public void checkUpdate(final WeakReference<Activity> activityRef, int fromWhere) {
        this.fromWhere = fromWhere;
        new VersionUpdatePresenter() {
            @Override
            public void onSuccess(VersionUpdateResult versionUpdateResult) {
                // The screen that asked may be gone by the time the answer comes.
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (com.selnetro.wristband.client.T.isSuccess(versionUpdateResult)) {
                    // A successful answer without data shows a dialog that only dismisses, and
                    // only when fromWhere is 1; otherwise nothing is shown.
                    if (U.notNull(versionUpdateResult.data)) {
                        mVersion = versionUpdateResult.data;
                        showUpdateDialog(activity);
                    } else if (fromWhere == 1) {
                        new UpdataAlertDialog.Builder(activity).setMessage(activity.getString(R.string.version__version_tv)).setPositiveButton(activity.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).build().show();
                    }
                }
            }
        }.async();
    }

    private void showUpdateDialog(final Context context) {
        String message;
        // Falls back to a string resource when the server sent no content text.
        if (U.notNull(mVersion.content)) {
            message = mVersion.content;
        }else {
            message=context.getString(R.string.version_has_version_tv);
        }
        String required = mVersion.required;
        // "2" gives a dialog that is not cancelable and has only the download button, whose
        // handler doesn't call dismiss.
        if ("2".equals(required)) {
            new UpdataAlertDialog.Builder(context).setMessage(message).setPositiveButton(context.getString(R.string.download_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPermission(context);
                }
            }).setCancelable(false).build().show();
        } else if ("1".equals(required)) {
            // "1" gives a cancelable dialog with a cancel button; download dismisses the dialog
            // first and then starts the permission check.
            new UpdataAlertDialog.Builder(context).setMessage(message).setNegativeButton(context.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(context.getString(R.string.download_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkPermission(context);
                }
            }).setCancelable(true).build().show();
        } else if (fromWhere == 1) {
            // Any other required value only shows a toast, and only when fromWhere is 1.
            TToast.show(context.getString(R.string.version_has_version_tv));
        }
    }

    /**
     * The context must be an Activity, because it is cast for requestPermissions; here it is the
     * activity passed into showUpdateDialog.
     */
    private void checkPermission(Context context) {
        // Below API 23, permissions are granted at install time, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> per = new ArrayList<>();
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (U.notNull(per) && per.size() > 0) {
                // When a permission is missing, this method stops after the request, and the
                // download does not start here once the user grants it.
                ActivityCompat.requestPermissions((Activity) context, per.toArray(new String[per.size()]), DOWNLOAD_REQUEST_CODE);
            } else {
                downLoad();
            }
        } else {
            downLoad();
        }
    }

    public void downLoad() {
        DownloadManager downloadManager = (DownloadManager) APP.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        // mVersion must already be set by a successful checkUpdate, and its url must parse to an
        // address that DownloadManager accepts.
        Uri uri = Uri.parse(mVersion.url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // A random UUID name puts each download in a new file in the public Downloads folder
        // rather than reusing an earlier name.
        String apkName = UUID.randomUUID().toString() + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setDescription(APP.getInstance().getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // 允许被 MediaScanner 扫描到
        request.allowScanningByMediaScanner();
        // 在DOWNLOAD 文件夹下面可以查看所有本app下载的文件。
        request.setVisibleInDownloadsUi(true);
        // 加入下载队列，返回一个下载ID。
        downloadManager.enqueue(request);
        // Saves the chosen file name synchronously with commit under "refernece" in the
        // "downloadcomplete" preferences so it can be read back later; the id returned by enqueue
        // is not kept.
        APP.getInstance().getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).edit().putString("refernece", apkName).commit();

    }
}
