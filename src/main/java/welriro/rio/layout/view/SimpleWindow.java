package welriro.rio.layout.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup window over the activity.
 */
public abstract class SimpleWindow {

    public abstract View onAttach(LayoutInflater inflater, Object... extras);

    public abstract void onDisplay(String tag, View contentView, Object... extras);

    public void onDetach() {
    }

    /**
     * Back pressed while shown.
     *
     * @return true to keep the window and consume back; false (the default) closes the window.
     */
    public boolean onGoBack() {
        return false;
    }
}
