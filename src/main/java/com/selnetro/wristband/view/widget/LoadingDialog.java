/*
 * Wraps a plain Dialog showing the progress layout in the ActivityDialogStyle theme. Only a caller
 * that keeps its own instance can dismiss the dialog, because showDialog returns none.
 */
package com.selnetro.wristband.view.widget;

import android.app.Dialog;
import android.content.Context;

import com.selnetro.wristband.R;

public class LoadingDialog
{

    public static void showDialog(Context context) {
        LoadingDialog d = new LoadingDialog(context);
        d.show();
    }

    Dialog dialog;

    public LoadingDialog(Context context)
    {
        this.context = context;
    }

    Context context;

    public void show()
    {
        // Every call builds a new Dialog and overwrites the field.
        dialog = new Dialog(context, R.style.ActivityDialogStyle);
        dialog.setContentView(R.layout.progress);
        dialog.show();
    }

    public void dismiss()
    {
        // Any exception is caught and printed, including a dismiss called before show.
        try
        {
            dialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
