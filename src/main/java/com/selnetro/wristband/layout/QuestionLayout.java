/*
 * Builds a collapsible question-and-answer list from two parallel string arrays and shows it in a
 * pull-to-refresh list with pulling turned off. onAttach fills mQuestionBeans before initViews
 * attaches the adapter, and the inner adapter reads that same list directly. Tapping a row flips
 * its isShow flag and redraws, which shows or hides that row's answer and swaps its status image.
 */
package com.selnetro.wristband.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.model.QuestionBean;
import com.selnetro.wristband.utils.Utils;

import java.util.ArrayList;

import welriro.rio.layout.LayoutManager;

public class QuestionLayout extends TLayout implements View.OnClickListener {

    private PullToRefreshListView pull_refresh_list;
    /**
     * Filled by initData; both the adapter and the row click listener index into it.
     */
    private ArrayList<QuestionBean> mQuestionBeans = new ArrayList<>();

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
    }

    @Override
    protected void onAttach(View layout) {
        super.onAttach(layout);
        initData();
        initViews(layout);
    }

    private void initViews(View layout) {
        ((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.question_title));
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        T.setOnClickListener(layout, this, R.id.btn_left);

        pull_refresh_list = findViewById(R.id.pull_refresh_list);
        // DISABLED turns off both pull gestures, so the wrapper serves only as a plain list here.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        final QuestionAdapter questionAdapter = new QuestionAdapter(getActivity());
        pull_refresh_list.setAdapter(questionAdapter);

        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list's header row, so position - 1 gives the tapped entry.
                QuestionBean questionBean = mQuestionBeans.get(position - 1);
                questionBean.isShow = !questionBean.isShow;
                // notifyDataSetChanged makes getView run again, and getView reads the flipped
                // flag.
                questionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        String[] title_list = getActivity().getResources().getStringArray(R.array.question_title_list);
        String[] content_list = getActivity().getResources().getStringArray(R.array.question_content_list);
        // Entries are paired by index, so question_content_list needs at least as many items as
        // question_title_list or content_list[i] throws ArrayIndexOutOfBoundsException; extra
        // contents are ignored.
        for (int i = 0; i < title_list.length; i++) {
            QuestionBean questionBean = new QuestionBean();
            questionBean.title = title_list[i];
            questionBean.content = content_list[i];
            mQuestionBeans.add(questionBean);
        }
    }

    public int getLayout() {
        return R.layout.question_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Non-static inner adapter reading the outer mQuestionBeans, so it shows whatever that list
     * holds when rows are drawn.
     */
    public class QuestionAdapter extends BaseAdapter {

        private Context context;

        public QuestionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // An empty list yields a count of 0.
            if (Utils.notNullWithListSize(mQuestionBeans)) {
                return mQuestionBeans.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (Utils.notNullWithListSize(mQuestionBeans)) {
                return mQuestionBeans.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, so the three findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_question, null);
                viewHolder = new ViewHolder();
                viewHolder.title_tv = convertView.findViewById(R.id.title_tv);
                viewHolder.content_tv = convertView.findViewById(R.id.content_tv);
                viewHolder.status_tv = convertView.findViewById(R.id.status_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            QuestionBean questionBean = mQuestionBeans.get(position);
            viewHolder.title_tv.setText(questionBean.title);
            viewHolder.content_tv.setText(questionBean.content);
            // Expanded entries show the content text and one status drawable; collapsed ones hide
            // the text with GONE so the row shrinks to its title, and use the other drawable.
            if (questionBean.isShow) {
                viewHolder.status_tv.setBackgroundResource(R.drawable.ic_xia);
                viewHolder.content_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status_tv.setBackgroundResource(R.drawable.ic_you);
                viewHolder.content_tv.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView title_tv;
            public TextView content_tv;
            public ImageView status_tv;
        }
    }
}
