/*
 * Base layout for the app's screens, built on AbsLayout. Each attach clears TProgress's shown
 * flag, the name comes from the class, and child lookups are typed by the caller.
 */
package com.selnetro.wristband.client;

import android.view.View;

import welriro.rio.core.U;
import welriro.rio.layout.view.AbsLayout;

public abstract class TLayout extends AbsLayout {

    @Override
    protected void onAttach(View view) {
        // Without this reset a stale flag would make the next TProgress.show() do nothing; the
        // popup itself is not hidden here.
        TProgress.isShow = false;
        super.onAttach(view);
    }

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    public String getName() {
        return U.getName(this.getClass());
    }

    @Override
    public long onHide(String tag) {
        return super.onHide(tag);
    }

    public <T extends View> T findViewById(int id) {
        // The return type is inferred from the assignment, so a wrong target type throws
        // ClassCastException at the caller.
        return U.findViewById(getView(), id);
    }

    /**
     * Does nothing unless the layout is attached. Otherwise applies whenTrue when flag is true and
     * whenFalse when it is false.
     */
    public void setVisibility(boolean flag, int id, int whenTrue, int whenFalse) {
        if (isLayoutAttach()) {
            if (flag) {
                findViewById(id).setVisibility(whenTrue);
            } else {
                findViewById(id).setVisibility(whenFalse);
            }
        }
    }
}
