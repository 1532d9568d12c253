package welriro.rio.layout.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A short message that PopupManager shows over the activity for getDuration() ms, then detaches.
 */
public abstract class SimpleToast {

    /**
     * How long the toast stays, in ms.
     */
    public abstract long getDuration();

    public abstract View onAttach(LayoutInflater inflater);

    public abstract void onDisplay(String tag, View view, int flag, Object... args);

    public abstract void onDetach();
}
