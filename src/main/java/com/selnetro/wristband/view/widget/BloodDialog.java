/*
 * Shows a confirm or cancel alert through ComnmAlertDialog.Builder and reports which button was
 * pressed to an OnDialogListener. The static showDialog overloads each create a fresh instance and
 * pass null for any text they omit. The five-argument show fills missing button labels from string
 * resources before building the dialog. The separate three-argument static show builds a
 * one-button dialog that cannot be cancelled and navigates back before notifying.
 */
package com.selnetro.wristband.view.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.selnetro.wristband.R;
import com.selnetro.wristband.view.ComnmAlertDialog;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class BloodDialog {

    public interface OnDialogListener {
        void onCancel();

        void onConfirm();
    }

    public static void showDialog(Context context, OnDialogListener listener) {
        BloodDialog dialog = new BloodDialog();
        dialog.show(context, null, null, null, listener);
    }

    public static void showDialog(Context context, String message, OnDialogListener listener) {
        BloodDialog dialog = new BloodDialog();
        dialog.show(context, message, null, null, listener);
    }

    public static void showDialog(Context context, String message, String cancelString, String ok_btn, OnDialogListener listener) {
        BloodDialog dialog = new BloodDialog();
        dialog.show(context, message, cancelString, ok_btn, listener);
    }

    /**
     * Button labels that fail U.notNull fall back to the cancel_btn and confirm_btn strings. The
     * message goes to setMessage as given, including the null sent by the shortest overload.
     */
    public void show(Context context, String message, String cancelString, String ok_btn, final
    OnDialogListener listener) {
        if (!U.notNull(cancelString)) {
            cancelString = context.getString(R.string.cancel_btn);
        }
        if (!U.notNull(ok_btn)) {
            ok_btn = context.getString(R.string.confirm_btn);
        }

        ComnmAlertDialog.Builder buidler = new ComnmAlertDialog.Builder(context).setMessage
                (message).setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each button dismisses the dialog before the listener runs. A listener that fails
                // U.notNull is skipped, so the press only closes the dialog.
                dialog.dismiss();
                if (U.notNull(listener)) {
                    listener.onCancel();
                }
            }
        }).setPositiveButton(ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (U.notNull(listener)) {
                    listener.onConfirm();
                }
            }
        }).setCancelable(true);

        ComnmAlertDialog dialog = buidler.build();
        dialog.show();
    }

    /**
     * One-button variant: only the confirm_btn label is used and setCancelable(false) is set. On
     * confirm it dismisses the dialog, calls LayoutManager.getInstance().goBack() and then
     * onConfirm. onCancel is never called from here.
     */
    public static void show(Context context, String message, final
    OnDialogListener listener) {

        ComnmAlertDialog.Builder buidler = new ComnmAlertDialog.Builder(context).setMessage
                (message).setPositiveButton(context.getString(R.string.confirm_btn), new
                DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // goBack runs before the listener, so onConfirm is called after the navigation
                // step.
                LayoutManager.getInstance().goBack();
                if (U.notNull(listener)) {
                    listener.onConfirm();
                }
            }
        }).setCancelable(false);

        ComnmAlertDialog dialog = buidler.build();
        dialog.show();
    }


}
