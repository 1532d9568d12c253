/*
 * Entry activity. It attaches MainBackground as its background and blocks use of the app until the
 * privacy policy is accepted. The choice is kept in the "show_protocol" preference: agreeing
 * clears it, and refusing ends the process. It also has a helper that asks at run time for the
 * Bluetooth scan and connect permissions under request code 1999, and a result callback that
 * checks that code.
 */
package com.selnetro.wristband.client;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;

import com.selnetro.wristband.R;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.core.U;
import welriro.rio.helper.PreferenceHelper;
import welriro.rio.layout.IBackground;

public class MainActivity extends TActivity {

    private Context mContext;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so results from
     * other requests are told apart.
     */
    public static final int REQUEST_BLUETOOTH_SCAN = 1999;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // 提示隐私政策
        PreferenceHelper helper = PreferenceHelper.create(this);
        // The flag defaults to true, so the dialog shows on first launch. It is cleared when the
        // user agrees, so leaving without a choice asks again on the next start.
        if (helper.getBoolean("show_protocol", true)) {
            showProtocol();
        }
    }

    @Override public IBackground onAttach() {
        return new MainBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    // 申请蓝牙连接权限以及扫描权限
    private void requestBluetoothPermissions() {
        // Only permissions that are not yet granted are collected, so once both are granted a
        // later call asks for nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }

            if (U.notNull(permissions)) {
                this.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_BLUETOOTH_SCAN);
            }

        }

    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_SCAN) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    //region 隐私协议
    private void showProtocol() {

        // Not cancelable, so Back and taps outside cannot close the dialog, and the user must
        // press one of the two buttons. The message is the privacy_content string parsed as HTML,
        // and the wrapper applies the light alert dialog theme.
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert))
                .setTitle("隐私政策")
                .setMessage(Html.fromHtml(mContext.getString(R.string.privacy_content)))
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is written before the dialog is dismissed, so a later onCreate
                        // skips the dialog even if the activity is recreated at once.
                        PreferenceHelper.create(mContext).putBoolean("show_protocol", false);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Refusing closes the dialog and then ends the app, so it cannot be used
                        // without agreeing.
                        killProcess();
                    }
                })
                .create()
                .show();

    }

    private void killProcess() {
        // Kills this app's own process by its pid. The calls after it are further steps to stop
        // the app.
        android.os.Process.killProcess(android.os.Process.myPid());
        ((ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE)).killBackgroundProcesses(
                mContext.getPackageName());
        System.gc();
        System.exit(0);
    }
    //endregion
}
