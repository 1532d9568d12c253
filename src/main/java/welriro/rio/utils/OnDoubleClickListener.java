/*
 * Callbacks DoubleClickHelper.start chooses between, depending on the time since the recorded
 * first click.
 */
package welriro.rio.utils;

/**
 * DoubleClickHelper Listener.
 */
public interface OnDoubleClickListener {

	void onFirstClick();

	void onSecondClick();

}
