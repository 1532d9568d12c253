package com.selnetro.wristband.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import welriro.rio.layout.IBackground;
import welriro.rio.layout.ILayout;
import welriro.rio.layout.LayoutManager;
import welriro.rio.layout.PopupManager;

/**
 * Activity that hosts the screen stack. Its content is the first screen of the background that
 * onAttach returns; activity results, permission results, pause, resume and keys go to the screen on
 * top. Back goes first to the popup shown, then to the screen, then pops the screen; on the first
 * screen it goes to the background, and finishes the activity when the background does not handle
 * it.
 */
public abstract class TActivity extends Activity {

    private IBackground mBackground;

    public abstract IBackground onAttach();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        LayoutManager.getInstance().attach(this, container);
        mBackground = onAttach();
        LayoutManager.getInstance().add(mBackground.onAttach());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILayout top = LayoutManager.getInstance().getCurrentLayout();
        if (top != null) {
            top.onResume();
        }
        mBackground.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILayout top = LayoutManager.getInstance().getCurrentLayout();
        if (top != null) {
            top.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        LayoutManager.getInstance().detach(this);
        mBackground.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ILayout top = LayoutManager.getInstance().getCurrentLayout();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ILayout top = LayoutManager.getInstance().getCurrentLayout();
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = keyCode == KeyEvent.KEYCODE_BACK;
        if (back && PopupManager.getInstance().onGoBack()) {
            return true;
        }
        LayoutManager manager = LayoutManager.getInstance();
        ILayout top = manager.getCurrentLayout();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (back) {
            if (manager.getLayoutCount() > 1) {
                manager.goBack();
            } else if (!mBackground.onKeyBackHome()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
