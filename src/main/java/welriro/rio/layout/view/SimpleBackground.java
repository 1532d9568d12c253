package welriro.rio.layout.view;

import welriro.rio.layout.IBackground;

/**
 * Base of a background; subclasses give the first screen and the back handling on it.
 */
public abstract class SimpleBackground implements IBackground {

    @Override
    public void onDetach() {
    }

    @Override
    public boolean onResume() {
        return false;
    }
}
