/*
 * Builds a swipeable pager of three trend pages, a pressure list, a pressure graph and a pulse
 * graph, all created for the same user id, and attaches it to a parent view supplied by the
 * caller. Each constructor stores the context, parent and user id, then calls init, which inflates
 * the layout, fills the page list, wires the adapter and the page listener, and passes the title
 * flag to every page. The page list is shared by the adapter, the title setter and destroy. Page
 * selections are forwarded to an indicator built over the dot layout. show and hide only toggle
 * the inflated root view.
 */
package com.selnetro.wristband.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnetro.wristband.R;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.PressureGraphicView;
import com.selnetro.wristband.view.PressureListView;
import com.selnetro.wristband.view.PulseGraphicView;
import com.selnetro.wristband.view.ViewPagerIndicator;

import java.util.ArrayList;

public class TendencyLayout extends BaseView implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View mSelfView;
    private Context mContext;
    private ViewGroup mParentView;
    private ViewPagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    private LinearLayout dotLayout;
    private ArrayList<TendencyBaseView> mViews;

    /**
     * Defaults to true and is changed only by the four-argument constructor; init reads it, so it
     * must be assigned before init runs.
     */
    private boolean showTitle = true;

    private String mUserId;

    /**
     * Fields are assigned before init because init reads all three of them.
     */
    public TendencyLayout(Context context, ViewGroup parentView, String userId) {
        this.mContext = context;
        this.mParentView = parentView;
        this.mUserId = userId;
        init();
    }

    public TendencyLayout(Context context, ViewGroup parentView, String userId, boolean showTitle) {
        this.mContext = context;
        this.mParentView = parentView;
        this.mUserId = userId;
        this.showTitle = showTitle;
        init();
    }


    /**
     * Delegates with a null user id, which is then passed unchanged to each page's constructor.
     */
    public TendencyLayout(Context context, ViewGroup parentView) {
        this(context, parentView, null);
    }

    @Override
    public void init() {
        mSelfView = View.inflate(mContext, R.layout.tendency_layout, null);
        mParentView.addView(mSelfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mViewPager = mSelfView.findViewById(R.id.view_pager);
        dotLayout = mSelfView.findViewById(R.id.dot_layout);
        // The insertion order fixes page positions: index 0 is the pressure list, 1 the pressure
        // graph, 2 the pulse graph; the adapter and the indicator both index into this list.
        mViews = new ArrayList<>();
        mViews.add(new PressureListView(mContext, mUserId));
        mViews.add(new PressureGraphicView(mContext, mUserId));
        mViews.add(new PulseGraphicView(mContext, mUserId));
        // The adapter field initializer runs before any constructor body, so it is non-null here;
        // its getCount reads mViews, which is why the list is filled first.
        mViewPager.setAdapter(adapter);
        // The indicator is sized from the list, so it gets three positions.
        mViewPagerIndicator = new ViewPagerIndicator(mContext, mViews.size(), dotLayout);
        mViewPager.addOnPageChangeListener(this);
        // Runs after the pages exist so that every page receives the flag.
        setShowTitle();
    }

    private void setShowTitle() {
        for (TendencyBaseView tendencyBaseView : mViews) {
            tendencyBaseView.showTitle(showTitle);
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

    /**
     * Releases each page but leaves the root view attached to the parent.
     */
    @Override
    public void destroy() {
        if (Utils.notNullWithListSize(mViews)) {
            for (TendencyBaseView tendencyBaseView : mViews) {
                tendencyBaseView.destroy();
            }
        }
    }

    /**
     * Serves pre-built page views instead of creating pages on demand; instantiateItem returns the
     * view itself as the page key, so isViewFromObject can compare by identity.
     */
    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view; the page object stays in mViews and is reused when the pager
            // asks for that position again.
            container.removeView(mViews.get(position).getView());

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position).getView());

            return mViews.get(position).getView();
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Passes the pager index straight through, e.g. swiping to the pulse graph sends 2.
        mViewPagerIndicator.switchTab(index);

    }

    @Override
    public void onClick(View v) {

    }

}
