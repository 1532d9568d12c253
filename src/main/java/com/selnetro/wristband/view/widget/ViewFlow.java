package com.selnetro.wristband.view.widget;

import android.view.View;

/**
 * The type FlowIndicator is bound to, and the switch listener it extends. No screen shows a
 * ViewFlow, so nothing more is asked of it.
 */
public class ViewFlow {

    /**
     * Hears when the ViewFlow has switched to another child.
     */
    public interface ViewSwitchListener {
        /**
         * @param view the child now shown
         * @param position its index
         */
        void onSwitched(View view, int position);
    }
}
