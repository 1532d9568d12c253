/*
 * Contract for a slider indicator that follows a ViewFlow's view switches and scroll offsets.
 */
package com.selnetro.wristband.view.widget;

/**
 * ViewFlow的滑块指示器.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow anchor);

	void onScrolled(int h, int v, int oldh, int oldv);

}
