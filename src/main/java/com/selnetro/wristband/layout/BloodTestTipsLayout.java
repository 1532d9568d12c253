/*
 * Shows a static tips page from home_test_tips_layout with the shared title and a visible left
 * button that only navigates back; it keeps no state and subscribes to no events.
 */
package com.selnetro.wristband.layout;

import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;

import welriro.rio.layout.LayoutManager;

public class BloodTestTipsLayout extends TLayout implements View.OnClickListener {
    @Override
    public int getLayout() {
        return R.layout.home_test_tips_layout;
    }
    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View content) {
        super.onAttach(content);
        initViews(content);
    }

    private void initViews(View view){
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.home_title_text));
        // The listener is attached through T on the content view passed to onAttach; btn_left is
        // the only id onClick handles, and it returns via LayoutManager.
        T.setOnClickListener(view, this, R.id.btn_left);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_left:
                 LayoutManager.getInstance().goBack();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
