/*
 * Declares an int-coded click callback with submit and cancel codes.
 */
package com.selnetro.wristband.view;

public interface OnClickDialogListener {
	int CLICK_SUBMIT = 1;
	int CLICK_CANCEL = 2;
	void onClick(int from_where);
}
