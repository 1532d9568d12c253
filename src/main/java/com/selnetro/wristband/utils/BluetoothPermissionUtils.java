/*
 * Checks the location permissions and, on API 31 and up, the Bluetooth scan and connect
 * permissions, and collects the ones not yet granted. When the context is an Activity, it shows
 * one shared rationale dialog. Only when the user agrees does it ask the system for the missing
 * permissions. The static dialog field makes every caller share one dialog at a time.
 */
package com.selnetro.wristband.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.selnetro.wristband.view.ComnmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;

public class BluetoothPermissionUtils {

    public final static int REQUEST_BLUETOOTH_PERMISSION = 9999;
    /**
     * Set by showDialog; the button and cancel handlers reset it to null.
     */
    private static ComnmAlertDialog dialog = null;

    public static boolean requestBluetoothPermissions(final Context context) {
        // Uses 100000 as the request code, not REQUEST_BLUETOOTH_PERMISSION (9999), so a result
        // handler matching 9999 will not see requests made through this overload.
        return requestBluetoothPermissions(context, 100000);
    }

    /**
     * Below API 23 this returns false without checking anything. Otherwise the result follows the
     * U.notNull check on the list of missing permissions, and true does not mean a dialog was
     * shown.
     */
    public static boolean requestBluetoothPermissions(final Context context, final int requestCode) {
        //如果 API level 是大于等于 23(Android 6.0) 时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> unGrantedPermissionList = new ArrayList<>();

            //检测位置信息权限状态
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            //检测蓝牙权限状态
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED) {
                    unGrantedPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
                }

                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    unGrantedPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
                }
            }

            if (U.notNull(unGrantedPermissionList)) {
                //申请的数组；
                final String[] unGrantedPermissions = new String[unGrantedPermissionList.size()];
                // Asking for permissions needs an Activity; for any other context no dialog and no
                // request happen, yet true is still returned.
                if (context instanceof Activity) {
                    showDialog(context, new OnDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The system request runs only after the user agrees, and its result
                            // returns to that Activity under requestCode.
                            ActivityCompat.requestPermissions((Activity) context, unGrantedPermissionList.toArray(unGrantedPermissions), requestCode);
                        }

                        // Declining leaves the permissions ungranted and requests nothing.
                        @Override
                        public void onCancel() {

                        }
                    });
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Lets showDialog report which button the user pressed.
     */
    public interface OnDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Keeps at most one dialog in a static field. Either button, back or a touch outside clears it,
     * so the next call builds a new dialog with the new listener. While the dialog still exists,
     * later calls reuse it with its first listener.
     */
    private static void showDialog(Context context, final OnDialogListener onDialogListener) {
        if (dialog == null) {
            dialog = new ComnmAlertDialog.Builder(context)
                    .setMessage("连接附近血压手表，需要用到位置信息权限和蓝牙连接权限，请准许。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The field is cleared before the listener runs, so a listener that
                            // calls requestBluetoothPermissions again gets a fresh dialog.
                            dialog = null;

                            if (U.notNull(onDialogListener)) {
                                onDialogListener.onCancel();
                            }
                        }
                    }).setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            dialog = null;

                            if (U.notNull(onDialogListener)) {
                                onDialogListener.onConfirm();
                            }
                        }
                    }).setCancelable(true).build();
            // Back press or an outside touch goes through this path, which clears the field but
            // calls no listener method.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog = null;
                }
            });
        }

        // Prevents a reused dialog that is already on screen from being shown a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
