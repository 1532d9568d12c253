/*
 * One listener type that handles both pull directions of a pull-to-refresh ListView and item
 * clicks on that list.
 */
package com.selnetro.wristband.client;

import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface TOnRefreshListener extends PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
}
