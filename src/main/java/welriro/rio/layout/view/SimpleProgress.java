package welriro.rio.layout.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A progress popup that PopupManager shows over the activity until hideProgress().
 */
public abstract class SimpleProgress {

    public abstract View onAttach(LayoutInflater inflater);

    /**
     * Back pressed while shown.
     *
     * @return true to keep the progress and consume back; false closes the progress.
     */
    public abstract boolean onGoBack();
}
