package welriro.rio.utils;

import android.widget.Toast;

import welriro.rio.core.BaseApplication;

/**
 * System toasts on the application Context, so they work from any activity.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
