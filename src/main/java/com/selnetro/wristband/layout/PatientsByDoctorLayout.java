/*
 * Shows a doctor's bound patients in a pull-to-refresh list, loaded ten per page through
 * GetPatientsByDoctorPresenter and kept in one list that the adapter also holds. Every request
 * goes through getPatientList, whose callbacks turn the reply into a result code; setData then
 * uses that code to adjust page, the two in-flight flags and the list mode. A pull-down, a name
 * query and a successful unbind each reset page to 1 and set mIsRefreshing before requesting, so
 * the reply replaces the rows; a pull-up only sets mIsLoading, so its rows are appended. Tapping a
 * row opens TendencyActivity for that patient, and a long press offers to unbind them.
 */
package com.selnetro.wristband.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.activity.TendencyActivity;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.model.BindPatientsResult;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.GetPatientsByDoctorPresenter;
import com.selnetro.wristband.presenter.UnBindPatientPresenter;
import com.selnetro.wristband.utils.AndroidUtils;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.adapter.PatientByDoctorListAdapter;

import java.util.ArrayList;

import welriro.rio.core.U;

/**
 * Acts as its own listener for clicks, row taps, long presses and both pull directions, so every
 * callback works on the same fields below.
 */
public class PatientsByDoctorLayout extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private Context mContext;
    private ViewGroup mParentView;
    private View mSelfView;

    private PullToRefreshListView mPullToRefreshListView;
    private View fail_view;
    private View query_layout;
    private EditText user_tv;
    /**
     * Next page to request, starting at 1; setData moves it forward after each page with rows, so
     * a first load of 10 rows leaves it at 2 for the next pull-up.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * mIsRefreshing marks a reload from page 1 whose rows replace the list; mIsLoading marks a
     * pull-up whose rows are appended; setData clears whichever one applies.
     */
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    /**
     * Name sent with each request: the trimmed query text after a search, and null again after a
     * pull-down or a successful unbind.
     */
    String name = null;

    private PatientByDoctorListAdapter mPatientListAdapter = null;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once it is refreshed.
     */
    private ArrayList<UserResult.User> mList = new ArrayList<>();

    public PatientsByDoctorLayout(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        init();
    }

    @Override
    public void init() {
        mSelfView = View.inflate(mContext, R.layout.patient_list_layout, null);
        mParentView.addView(mSelfView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // 刷新view
        mPullToRefreshListView = mSelfView.findViewById(R.id.patient_pull_refresh_list);
        // BOTH enables pull-down reload and pull-up for the next page; setData narrows this to
        // PULL_FROM_START once a page comes back empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setLabel();
        // The long-click listener goes on the inner ListView, while the item click is set through
        // the wrapper.
        mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);

        // Inflated once without a parent and used as the list's empty view when nothing can be
        // listed.
        fail_view = View.inflate(mContext, R.layout.load_fail, null);

        ((TextView) mSelfView.findViewById(R.id.title)).setText(mContext.getString(R.string.patient_title));
        TextView refresh_tv = mSelfView.findViewById(R.id.refresh_tv);
        refresh_tv.setVisibility(View.VISIBLE);
        refresh_tv.setText(mContext.getString(R.string.blood_tendency_find));
        refresh_tv.setOnClickListener(this);
        query_layout = mSelfView.findViewById(R.id.query_layout);
        user_tv = mSelfView.findViewById(R.id.user_tv);
        mSelfView.findViewById(R.id.query_btn).setOnClickListener(this);
        query_layout.setOnClickListener(this);

        mPatientListAdapter = new PatientByDoctorListAdapter(mContext);
        mPatientListAdapter.setData(mList);
        mPullToRefreshListView.setAdapter(mPatientListAdapter);

        // The first page is requested as soon as the view is built; both flags are still false
        // then, so a reply with rows takes the append branch and moves page from 1 to 2.
        getPatientList();

    }

    // 获取下方列表数据
    private void getPatientList() {
        // Supplies page, pageSize and name through overrides, so callers set these fields before
        // calling getPatientList.
        new GetPatientsByDoctorPresenter() {
            @Override
            public int getPage() {
                return page;
            }

            @Override
            public int getCount() {
                return pageSize;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public void onSuccess(BindPatientsResult result) {
                super.onSuccess(result);
                TProgress.hide();
                ArrayList<UserResult.User> list = null;
                // Result codes for setData: 1 means rows arrived, 2 means the reply was empty or
                // failed the checks, 3 means the request itself failed.
                int result_type = 2;
                // The patient list is taken only when all three checks pass; otherwise list stays
                // null and the reply is handled as code 2.
                if (T.isSuccess(result) && Utils.notNull(result.data) && Utils.notNullWithListSize(result.data.patients)) {
                    list = result.data.patients;
                }
                if (list == null || list.size() == 0) {
                    result_type = 2;
                } else {
                    result_type = 1;
                }
                setData(result_type, list);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                setData(3, null);
            }
        }.async();
    }

    /**
     * Applies a reply to the rows and paging state; type is 1, 2 or 3 as produced by
     * getPatientList's callbacks, and list is non-null only for type 1.
     */
    private void setData(int type, ArrayList<UserResult.User> list) {
        switch (type) {
            // 成功
            case 1:
                // A reload drops the old rows and sets page to 2, since page 1 has just arrived;
                // an append only moves to the next page. Example: after pages 1 and 2 of ten rows
                // each, page is 3.
                if (mIsRefreshing) {
                    page = 2;
                    mList.clear();
                    mIsRefreshing = false;
                } else {
                    page++;
                    mIsLoading = false;
                }
                mList.addAll(list);
                mPatientListAdapter.setData(mList);
                mPullToRefreshListView.getRefreshableView().setSelection(mList.size());
                mPullToRefreshListView.onRefreshComplete();
                // Restores both pull directions in case an earlier empty page had narrowed the
                // mode.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            // 没有更多了
            case 2:
                // An empty page after a pull-up only means there are no more rows; the existing
                // rows and page stay as they are.
                if (mIsLoading) {
                    mIsLoading = false;
                } else {
                    // A reload from page 1 with no rows empties the list.
                    if (mIsRefreshing) {
                        mList.clear();
                        mPatientListAdapter.setData(mList);
                    }
                    mIsRefreshing = false;

                    // The empty view is set once nothing is listed.
                    if (mList.size() == 0) {
                        mPullToRefreshListView.setEmptyView(fail_view);
                    }
                }
                mPullToRefreshListView.onRefreshComplete();
                // Pull-up is turned off after any empty reply, so no further page is requested
                // until a reply with rows sets the mode back to BOTH.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            // 网络等问题
            case 3:
                // A failed request leaves page and rows untouched, so repeating the same pull asks
                // for the same page again.
                mIsRefreshing = false;
                mIsLoading = false;
                if (U.isNull(mList)) {
                    mPullToRefreshListView.setEmptyView(fail_view);
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
                break;

        }
    }

    @Override
    public void show() {
        Utils.setViewState(mSelfView, true);
    }

    @Override
    public void hide() {
        Utils.setViewState(mSelfView, false);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_tv:
                // The title-bar button opens and closes the query panel.
                if (query_layout.getVisibility() == View.VISIBLE) {
                    query_layout.setVisibility(View.GONE);

                } else {
                    query_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.query_btn:
                // A blank name shows a toast and sends nothing; otherwise the query starts again
                // from page 1 with the trimmed text as name.
                if (U.isNull(user_tv.getText().toString().trim())) {
                    TToast.show(mContext.getString(R.string.user_name_null));
                    return;
                }
                query_layout.setVisibility(View.GONE);
                // The rows are cleared before the request, and mIsRefreshing makes setData replace
                // the list rather than append to it.
                mList.clear();
                mIsRefreshing = true;
                page = 1;
                name = user_tv.getText().toString().trim();
                // The cast requires the Context given to the constructor to be an Activity; any
                // other Context throws ClassCastException here.
                AndroidUtils.hideKeyboard((Activity) mContext);
                getPatientList();
                break;
            case R.id.query_layout:
                // A tap on the open panel area closes it.
                if (query_layout.getVisibility() == View.VISIBLE) {
                    query_layout.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the pull-to-refresh header row, so position - 1 is the index into mList.
        String user_id = mList.get(position - 1).id;
        TendencyActivity.startActivity(mContext, user_id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-row offset as onItemClick; the id is captured as final for the dialog
        // callbacks.
        final String userId = mList.get(position - 1).id;
        ComnmAlertDialog dialog = new ComnmAlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.del_pressure_tips))
                .setPositiveButton(mContext.getString(R.string.confirm_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                TProgress.show();
                                new UnBindPatientPresenter() {
                                    @Override
                                    public void onSuccess(TResult result) {
                                        super.onSuccess(result);
                                        TProgress.hide();
                                        // After a successful unbind the list reloads from page 1
                                        // with name cleared; the reply's message is toasted
                                        // whether or not that reload was started.
                                        if (T.isSuccess(result)) {
                                            mIsRefreshing = true;
                                            page = 1;
                                            name = null;
                                            getPatientList();
                                        }
                                        TToast.show(result.msg);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                        TProgress.hide();
                                    }

                                    @Override
                                    public String getPatientId() {
                                        return userId;
                                    }
                                }.async();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(true)
                .build();
        dialog.show();
        // Returning true consumes the long press, so onItemClick is not also called for it.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down is ignored while either request is in flight; otherwise it reloads page 1
        // without a name.
        if (mIsRefreshing || mIsLoading) {
            return;
        }
        mIsRefreshing = true;
        page = 1;
        name = null;
        getPatientList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the current value of page, which setData has already moved past the last page
        // received.
        mIsLoading = true;
        getPatientList();
    }
}
