package welriro.rio.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen that LayoutManager stacks inside the activity's content.
 */
public interface ILayout {

    /**
     * Inflates the screen into container, adds it there and runs its onAttach.
     */
    View attach(Activity activity, ViewGroup container);

    View getView();

    /**
     * The screen's name; LayoutManager.getCurrentLayoutName() returns it for the top screen.
     */
    String getName();

    void onDisplay(String tag, View view, int flag, Object... args);

    /**
     * Runs before onDetach when the screen leaves the stack; its view is then removed at once.
     * Every screen returns 0, and LayoutManager does not read the value.
     */
    long onHide(String tag);

    void onDetach();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
