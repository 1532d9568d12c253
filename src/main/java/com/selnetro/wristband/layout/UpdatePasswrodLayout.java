/*
 * Drives a change-password screen with three text fields (current, new, confirm), each paired with
 * an eye icon that switches it between masked and plain text. onAttach looks up the views and
 * routes the back button, the three icons and the submit button to the single onClick. Submitting
 * checks the fields in order and, only if all pass, sends the request through an asynchronous
 * presenter while a progress indicator is shown. A successful result replaces this screen with the
 * result screen; a failure shows a toast and stays here.
 */
package com.selnetro.wristband.layout;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.presenter.UpdatePasswordPresenter;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class UpdatePasswrodLayout extends TLayout implements View.OnClickListener {
    /**
     * Assigned in initViews during onAttach, so they are null before the screen is attached.
     */
    EditText origin_password, new_password, confirm_password;
    ImageView visable_passwrod, visable_origin_passwrod, visable_new_passwrod;

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View contentView) {
        super.onAttach(contentView);
        initViews(contentView);

    }

    private void initViews(View contentView) {
        origin_password = findViewById(R.id.origin_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);
        visable_passwrod = findViewById(R.id.visable_passwrod);
        visable_origin_passwrod = findViewById(R.id.visable_origin_passwrod);
        visable_new_passwrod = findViewById(R.id.visable_new_passwrod);
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.update_password_tv));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);

        // Registers this class for exactly these five ids; any other view in the layout gets no
        // click handling from here.
        T.setOnClickListener(contentView, this, R.id.btn_left, R.id.visable_passwrod, R.id.visable_origin_passwrod, R.id.visable_new_passwrod, R.id.setting_password_btn);
    }


    @Override
    public int getLayout() {
        return R.layout.update_password_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.visable_origin_passwrod:
                // Compares against the exact visible-password type; any other type, including the
                // initial masked one, takes the else branch. Adding the constants acts like OR
                // because the class bits and the variation bits do not overlap. First tap: masked,
                // so the text becomes visible with the _d icon; second tap: back to masked with
                // the _n icon.
                if (origin_password.getInputType() == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    visable_origin_passwrod.setImageResource(R.drawable.login_icon_visible_n);
                    origin_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    visable_origin_passwrod.setImageResource(R.drawable.login_icon_visible_d);
                    origin_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                Editable originText = origin_password.getText();
                // Puts the cursor back at the end of the text after the input type change.
                Selection.setSelection(originText, originText.length());
                break;
            // This icon toggles the confirm field.
            case R.id.visable_passwrod:
                if (confirm_password.getInputType() == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    visable_passwrod.setImageResource(R.drawable.login_icon_visible_n);
                    confirm_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    visable_passwrod.setImageResource(R.drawable.login_icon_visible_d);
                    confirm_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                Editable confirmText = confirm_password.getText();
                Selection.setSelection(confirmText, confirmText.length());
                break;
            case R.id.visable_new_passwrod:
                if (new_password.getInputType() == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    visable_new_passwrod.setImageResource(R.drawable.login_icon_visible_n);
                    new_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    visable_new_passwrod.setImageResource(R.drawable.login_icon_visible_d);
                    new_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                Editable newText = new_password.getText();
                Selection.setSelection(newText, newText.length());
                break;
            case R.id.setting_password_btn:
                // Checks run in this order and the first failure shows its own toast and returns.
                // Each value is trimmed first, so whitespace-only input is checked as empty text.
                if (U.isNull(origin_password.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.origin_password_tips));
                    return;
                }
                if (U.isNull(new_password.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.new_password_tips));
                    return;
                }
                if (U.isNull(confirm_password.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.confirm_password_tips));
                    return;
                }
                // Compares trimmed text, so "abc " and "abc" count as equal.
                if (!new_password.getText().toString().trim().equals(confirm_password.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.tow_password_tips));
                    return;
                }
                // Reached only when all four checks above pass.
                getUpdatePasswordPresenter();
                break;
            default:
                break;
        }

    }


    private void getUpdatePasswordPresenter() {
        // Shown before the request; both onSuccess and onFail hide it.
        TProgress.show();
        // The getters read the fields when the presenter calls them, not at the moment of the
        // click.
        new UpdatePasswordPresenter() {

            @Override
            public String getOldPassword() {
                return origin_password.getText().toString().trim();
            }

            @Override
            public String getNewPassowrd() {
                return new_password.getText().toString().trim();
            }

            @Override
            public String getCode() {
                return new_password.getText().toString().trim();
            }

            @Override
            public void onSuccess(TResult result) {
                super.onSuccess(result);
                TProgress.hide();
                // If T.isSuccess rejects the result, the progress indicator is still hidden but
                // the screen and toast stay unchanged.
                if (T.isSuccess(result)) {
                    LayoutManager.getInstance().replace(new UpdatePasswrodResultLayout());
                    // The result screen treats a first display argument of true as success.
                    LayoutManager.getInstance().setParam(true);
                    // The outer-class qualifier is needed because plain getActivity inside the
                    // anonymous presenter would not refer to this layout.
                    TToast.show(UpdatePasswrodLayout.this.getActivity().getString(R.string.update_password_success));
                }
            }

            @Override
            public void onFail(Exception err) {
                super.onFail(err);
                TProgress.hide();
                // Shows the same message for every exception type.
                TToast.show(UpdatePasswrodLayout.this.getActivity().getString(R.string.update_password_fail));
            }
        }.async();


    }


    @Override
    public void onDetach() {
        super.onDetach();

    }
}
