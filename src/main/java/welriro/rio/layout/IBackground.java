package welriro.rio.layout;

/**
 * What an activity's screens stand on: it gives the first screen and handles back on it.
 */
public interface IBackground {

    /**
     * Called once when the activity is created; returns the first screen.
     */
    ILayout onAttach();

    /**
     * Called once when the activity is destroyed.
     */
    void onDetach();

    boolean onResume();

    /**
     * Back pressed on the first screen.
     *
     * @return true when handled; false lets the activity finish.
     */
    boolean onKeyBackHome();
}
