/*
 * Treats a group of views as tabs where one is selected at a time. Views are registered either
 * from ids looked up in a parent (addTabs, ids kept) or directly (addTab, id rewritten to the list
 * index), and each gets this helper as its click listener. A click, setCheckedItem or
 * setCheckedPosition walks every tab and tells the OnTabChangeListener whether it is checked;
 * mCurrent keeps the selected tab's view id, not its index.
 */
package welriro.rio.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TabHelper<T extends android.view.View> implements View.OnClickListener {
    private TabHelper.OnTabChangeListener<T> mListener;
    /**
     * Selected tab's view id, 0 until a selection is made while a listener is set.
     */
    private int mCurrent;
    private List<T> mViews;
    private int mSize;

    public TabHelper(TabHelper.OnTabChangeListener<T> listener) {
        this.mListener = listener;
    }

    public TabHelper(View parent, int[] idArray, TabHelper.OnTabChangeListener<T> listener) {
        this.addTabs(parent, idArray);
        this.mListener = listener;
    }

    public TabHelper(View parent, int[] idArray) {
        this.addTabs(parent, idArray);
    }

    /**
     * current is a view id; the listener hears the initial state with isNeedAdapter true.
     */
    public static <T extends View> TabHelper<T> bind(View parent, int current, int[] idArray, TabHelper.OnTabChangeListener<T> listener) {
        TabHelper<T> tab = new TabHelper(parent, idArray, listener);
        tab.setCheckedItem(current, true);
        return tab;
    }

    public static <T extends View> TabHelper<T> create(TabHelper.OnTabChangeListener<T> listener) {
        return new TabHelper(listener);
    }

    /**
     * Ids with no view in parent are skipped, so the list can end up shorter than the array.
     */
    public void addTabs(View parent, int[] idArray) {
        if (idArray != null) {
            this.mSize = idArray.length;

            for (int i = 0; i < this.mSize; ++i) {
                View view = parent.findViewById(idArray[i]);
                this.add(view);
            }
        }

    }

    private TabHelper() {
    }

    public List<T> getMap() {
        if (this.mViews == null) {
            this.mViews = new ArrayList();
        }
        return this.mViews;
    }

    /**
     * The third view added this way gets id 2, so when all tabs come from addTab, ids equal
     * positions.
     */
    public void addTab(View view) {
        if (view != null) {
            view.setOnClickListener(this);
            view.setId(getMap().size());
            this.getMap().add((T) view);
        }

    }

    private void add(View view) {
        if (view != null) {
            view.setOnClickListener(this);
            this.getMap().add((T) view);
        }

    }

    public boolean isCurrent(int current) {
        return this.mCurrent == current;
    }

    /**
     * Without a listener nothing changes, mCurrent included; if no tab's id equals current, all
     * are reported unchecked.
     */
    public void setCheckedItem(int current, boolean isNeedAdapter) {
        if (this.mListener != null) {
            this.mCurrent = current;
            int len = this.getMap().size();

            for (int i = 0; i < len; ++i) {
                T tab = this.getMap().get(i);
                if (tab != null) {
                    int vid = tab.getId();
                    this.mListener.onChange(tab, i, vid, this.mCurrent == vid, isNeedAdapter);
                }
            }
        }

    }

    /**
     * Picks by index, then stores that tab's id; an out-of-range position leaves mCurrent as it
     * was.
     */
    public void setCheckedPosition(int currentPosition, boolean isNeedAdapter) {
        if (this.mListener != null) {
            int len = this.getMap().size();

            for (int i = 0; i < len; ++i) {
                T tab = this.getMap().get(i);
                if (tab != null) {
                    boolean isChecked = currentPosition == i;
                    int vid = tab.getId();
                    if (isChecked) {
                        this.mCurrent = vid;
                    }

                    this.mListener.onChange(tab, i, vid, isChecked, isNeedAdapter);
                }
            }
        }

    }

    public int getCurrent() {
        return this.mCurrent;
    }

    /**
     * Null only before any tab is added; an out-of-range position still throws.
     */
    public T getItem(int position) {
        return this.mViews != null && !this.mViews.isEmpty() ? this.mViews.get(position) : null;
    }

    public void setOnTabListener(TabHelper.OnTabChangeListener<T> listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.setCheckedItem(v.getId(), true);
    }

    public interface OnTabChangeListener<T> {
        void onChange(T view, int position, int id, boolean isChecked, boolean isNeedAdapter);
    }
}
