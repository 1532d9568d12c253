/*
 * Background attached by MainActivity. It shows LoadingLayout first and is registered with
 * EventBus from attach until detach. EventBus finds handlers by the onEventMainThread name and
 * runs them on the main thread, and the handler for BloodTestResultEvent here has an empty body.
 * For the back-home key, the first press shows a toast, and 1500 ms is the window passed to
 * DoubleClickHelper.
 */
package com.selnetro.wristband.client;

import com.selnetro.wristband.R;
import com.selnetro.wristband.event.BloodTestResultEvent;
import com.selnetro.wristband.layout.LoadingLayout;

import de.greenrobot.event.EventBus;

import welriro.rio.layout.ILayout;
import welriro.rio.layout.view.SimpleBackground;
import welriro.rio.utils.DoubleClickHelper;
import welriro.rio.utils.OnDoubleClickListener;

public class MainBackground extends SimpleBackground {

    @Override
    public ILayout onAttach() {
        // Paired with unregister in onDetach, so the bus stops holding and calling this object
        // once it is detached.
        EventBus.getDefault().register(this);
        return new LoadingLayout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override public boolean onResume() {
        return super.onResume();
    }

    @Override public boolean onKeyBackHome() {
        return DoubleClickHelper.start(new OnDoubleClickListener() {
            @Override public void onFirstClick() {
                TToast.show(R.string.toast_on_back_home);
            }

            @Override public void onSecondClick() {
            }
        }, 1500);
    }

    // 收到蓝牙检测数据
    public void onEventMainThread(BloodTestResultEvent event) {

    }
}
