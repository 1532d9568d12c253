/*
 * Shows the outcome of a password change under a fixed title, with back and OK buttons that both
 * return to the previous screen. onAttach looks up the views and click targets; onDisplay then
 * picks the success or failure text from a boolean passed as the first display argument.
 */
package com.selnetro.wristband.layout;

import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class UpdatePasswrodResultLayout extends TLayout implements View.OnClickListener {
    TextView result_tv;
    /**
     * Stays false when onDisplay receives no arguments, and in that case the result text is not
     * set.
     */
    boolean isSuccess = false;

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
        if (U.notNull(args) && args.length > 0) {
            // Unboxing throws a NullPointerException if args[0] is null and a ClassCastException
            // if it is not a Boolean.
            isSuccess = (boolean) args[0];
            result_tv.setText(getActivity().getString(isSuccess ? R.string.update_password_success : R.string.update_password_fail));

        }
    }

    @Override
    protected void onAttach(View contentView) {
        super.onAttach(contentView);
        initViews(contentView);

    }

    private void initViews(View contentView) {
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.update_result));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        result_tv = findViewById(R.id.result_tv);
        T.setOnClickListener(contentView, this, R.id.btn_left, R.id.ok_btn);
    }


    @Override
    public int getLayout() {
        return R.layout.update_password_result_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Falls through, so the back button and OK do the same thing.
            case R.id.btn_left:
            case R.id.ok_btn:
                LayoutManager.getInstance().goBack();
                break;

            default:
                break;
        }

    }


    private void getUpdatePasswordPresenter() {

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
