package welriro.rio.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The stack of screens shown in the host activity's content. add covers the top screen, which stays
 * attached but hidden; replace and goBack detach the top screen. Called on the main thread. With no
 * host activity, add and replace show nothing.
 */
public class LayoutManager {

    private static LayoutManager mInstance;

    private final ArrayList<ILayout> mLayouts = new ArrayList<>();
    private Activity mActivity;
    private ViewGroup mContainer;

    private LayoutManager() {
    }

    public static synchronized LayoutManager getInstance() {
        if (mInstance == null) {
            mInstance = new LayoutManager();
        }
        return mInstance;
    }

    /**
     * Makes activity the host, with container for the screens. Screens of an earlier host are
     * detached first.
     */
    public void attach(Activity activity, ViewGroup container) {
        clear();
        mActivity = activity;
        mContainer = container;
    }

    /**
     * Detaches every screen, top first, when activity is the host.
     */
    public void detach(Activity activity) {
        if (mActivity == activity) {
            clear();
            mActivity = null;
            mContainer = null;
        }
    }

    public void add(ILayout layout) {
        if (mContainer == null) {
            return;
        }
        ILayout covered = getCurrentLayout();
        if (covered != null) {
            covered.getView().setVisibility(View.INVISIBLE);
        }
        show(layout);
    }

    public void replace(ILayout layout) {
        if (mContainer == null) {
            return;
        }
        if (!mLayouts.isEmpty()) {
            hide(mLayouts.remove(mLayouts.size() - 1));
        }
        show(layout);
    }

    /**
     * Detaches the top screen and shows the one under it again. Does nothing on the first screen.
     */
    public void goBack() {
        if (mLayouts.size() > 1) {
            hide(mLayouts.remove(mLayouts.size() - 1));
            ILayout top = getCurrentLayout();
            top.getView().setVisibility(View.VISIBLE);
            top.onDisplay(top.getName(), top.getView(), mLayouts.size() - 1);
        }
    }

    /**
     * Runs the top screen's onDisplay again with params as its args.
     */
    public void setParam(Object... params) {
        ILayout top = getCurrentLayout();
        if (top != null) {
            top.onDisplay(top.getName(), top.getView(), mLayouts.size() - 1, params);
        }
    }

    /**
     * The top screen's getName(), or "" when there is none.
     */
    public String getCurrentLayoutName() {
        ILayout top = getCurrentLayout();
        return top == null ? "" : top.getName();
    }

    public ILayout getCurrentLayout() {
        return mLayouts.isEmpty() ? null : mLayouts.get(mLayouts.size() - 1);
    }

    public int getLayoutCount() {
        return mLayouts.size();
    }

    private void show(ILayout layout) {
        mLayouts.add(layout);
        View view = layout.attach(mActivity, mContainer);
        layout.onDisplay(layout.getName(), view, mLayouts.size() - 1);
    }

    private void hide(ILayout layout) {
        View view = layout.getView();
        layout.onHide(layout.getName());
        layout.onDetach();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void clear() {
        while (!mLayouts.isEmpty()) {
            hide(mLayouts.remove(mLayouts.size() - 1));
        }
    }
}
