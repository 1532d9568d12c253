/*
 * Base type for trend views: a subclass supplies its View, takes a list of PressureBean readings
 * and can show or hide its title.
 */
package com.selnetro.wristband.layout;

import android.view.View;

import com.selnetro.wristband.model.PressureBean;

import java.util.ArrayList;

public abstract class TendencyBaseView extends BaseView{
	public abstract View getView();
	public abstract void setListData(ArrayList<PressureBean> readings);
	public abstract void showTitle(boolean show);
}
