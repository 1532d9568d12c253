/*
 * Shows the privacy_content string resource, rendered as HTML by Html.fromHtml, under the
 * privacy_title heading once the view is attached, with a back button that returns through
 * LayoutManager.goBack.
 */
package com.selnetro.wristband.layout;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;

import welriro.rio.layout.LayoutManager;

public class PrivacyLayout extends TLayout implements View.OnClickListener {

    TextView content_tv;

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View layout) {
        super.onAttach(layout);
        initViews(layout);
    }

    private void initViews(View layout) {
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.privacy_title));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        T.setOnClickListener(layout, this, R.id.btn_left);

        content_tv = findViewById(R.id.content_tv);
        content_tv.setText(Html.fromHtml(getActivity().getString(R.string.privacy_content)));
    }

    /**
     * Uses the same layout resource as ProtocolLayout, which fills the same title and content_tv
     * ids.
     */
    public int getLayout() {
        return R.layout.protocol_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; other ids pass through after the base onClick.
        switch (v.getId()) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
