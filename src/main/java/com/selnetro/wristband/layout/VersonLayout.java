/*
 * Shows the running app's version, with links to the protocol and privacy pages and a button that
 * starts an update check. initViews sets the title and text and routes the four clickable views to
 * onClick, which leaves, checks for an update, or opens a new layout through LayoutManager.
 */
package com.selnetro.wristband.layout;

import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.utils.VersionUpdateManager;

import java.lang.ref.WeakReference;

import welriro.rio.layout.LayoutManager;

public class VersonLayout extends TLayout implements View.OnClickListener {
    TextView result_tv;

    @Override
    public int getLayout() {
        return R.layout.version_layout;
    }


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
        TextView title = findViewById(R.id.title);
        title.setText(getActivity().getString(R.string.version_info_tv));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        result_tv = findViewById(R.id.result_tv);
        // Version text comes from APP for the running package.
        result_tv.setText(APP.getApplicationVersion(getActivity()));
        T.setOnClickListener(contentView, this, R.id.btn_left, R.id.ok_btn, R.id.protocol_text,R.id.privacy_text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back returns through LayoutManager; protocol and privacy each add a new layout.
        switch (v.getId()) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.ok_btn:
                // 检查版本更新
                checkUpdateVersionPresenter();
                break;
            case R.id.protocol_text:
                LayoutManager.getInstance().add(new ProtocolLayout());
              break;

            case R.id.privacy_text:
                LayoutManager.getInstance().add(new PrivacyLayout());
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdateVersionPresenter() {
        // The activity is held through a WeakReference, so the check does not keep it from being
        // garbage-collected.
        new VersionUpdateManager().checkUpdate(new WeakReference<>(getActivity()),1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
