/*
 * Static helpers for screens built from inflated views. Most methods look up a child by id under a
 * root view through U.findViewById and change it only when the lookup returns non-null, so a
 * missing id is skipped without error. Images come from a file, a URL, a bitmap or a resource. URL
 * images go through the shared Universal Image Loader instance with option sets supplied by APP.
 * The class also groups visibility, click and enable changes over several ids, builds tab groups,
 * and checks server results and login state.
 */
package com.selnetro.wristband.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;
import welriro.rio.core.BaseApplication;
import welriro.rio.core.U;
import welriro.rio.helper.BitmapHelper;
import welriro.rio.utils.TabHelper;

public class T {

    /**
     * BitmapHelper.open decodes the file; a null helper or an empty one leaves the ImageView
     * showing whatever it had before.
     */
    static public void setImage(View view, int resId, File file) {
        ImageView imageView = U.findViewById(view, resId);
        if (U.notNull(imageView)) {
            BitmapHelper bitmap = BitmapHelper.open(file);
            if (U.notNull(bitmap) && !bitmap.isEmpty()) {
                imageView.setImageBitmap(bitmap.get());
            }
        }
    }

    static public void setBackground(View view, int resId, int color) {
        View target = U.findViewById(view, resId);
        if (U.notNull(target)) {
            // color is a resource id, not an ARGB value, so setBackgroundResource resolves it to a
            // drawable or color resource.
            target.setBackgroundResource(color);
        }
    }

    static public void setTextColor(View view, int resId, int color) {
        TextView textView = U.findViewById(view, resId);
        if (U.notNull(textView)) {
            // color is a color resource id; ResourcesCompat resolves it against the application
            // resources with no theme (null).
            textView.setTextColor(ResourcesCompat.getColor(BaseApplication.getRes(), color, null));
        }
    }

    static public void setText(View view, int resId, String text) {
        TextView textView = U.findViewById(view, resId);
        if (U.notNull(textView)) {
            textView.setText(text);
        }
    }

    static public void setImage(View view, int resId, String url) {
        if (U.notNull(url)) {
            ImageView imageView = U.findViewById(view, resId);
            if (U.notNull(imageView)) {
                // The load runs asynchronously with APP's default display options; the two nulls
                // leave out a loading listener and a progress listener.
                ImageLoader.getInstance().displayImage(url, imageView, APP.getImageOptions(), null, null);
            }
        }
    }

    static public void setImage(ImageView imageView, String url) {
        if (U.notNull(imageView) && U.notNull(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, APP.getImageOptions(), null, null);
        }
    }

    static public void setImageOnLine(ImageView imageView, String url) {
        if (U.notNull(imageView) && U.notNull(url)) {
            // Same as setImage(ImageView, String) except that the display options come from
            // APP.getImageOptionsByOnline.
            ImageLoader.getInstance().displayImage(url, imageView, APP.getImageOptionsByOnline(), null, null);
        }
    }

    static public void setImage(View view, int resId, Bitmap bitmap) {
        // A recycled bitmap is skipped because its pixels are gone and it can no longer be drawn.
        if (U.notNull(bitmap) && !bitmap.isRecycled()) {
            ImageView imageView = U.findViewById(view, resId);
            if (U.notNull(imageView)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    static public void setImage(View view, int resId, int imgRes) {
        ImageView imageView = U.findViewById(view, resId);
        if (U.notNull(imageView)) {
            imageView.setImageResource(imgRes);
        }
    }

    static public void setLayoutAnimation(ListView listView) {
        if (U.notNull(listView)) {
            // false lets each child animation keep its own interpolator instead of sharing the
            // set's.
            AnimationSet set = new AnimationSet(false);
            Animation anim = new AlphaAnimation(0, 1);
            anim.setDuration(500);
            set.addAnimation(anim);

            // Pixel offsets: x moves from 1 to 13 and y from 10 to 50.
            anim = new TranslateAnimation(1, 13, 10, 50);
            anim.setDuration(300);
            set.addAnimation(anim);

            // Rotates from 30 to 10 degrees about the view's top-left corner, the default pivot.
            anim = new RotateAnimation(30, 10);
            anim.setDuration(300);
            set.addAnimation(anim);

            // Shrinks from 5x width and 2x height down to zero size.
            anim = new ScaleAnimation(5, 0, 2, 0);
            anim.setDuration(300);
            set.addAnimation(anim);

            // The set lasts as long as its longest child (500 ms), and a delay of 1 starts each
            // row one full set length after the row before it.
            LayoutAnimationController controller = new LayoutAnimationController(set, 1);
            listView.setLayoutAnimation(controller);
        }
    }

    static public void setOnClickListener(final View root, final View.OnClickListener listener, final int id) {
        View view = U.findViewById(root, id);
        if (U.notNull(view)) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Each id is passed to the single-id overload, so ids missing under root are skipped; a null
     * array does nothing.
     */
    static public void setOnClickListener(View root, View.OnClickListener listener, int... ids) {
        if (U.notNull(ids)) {
            for (int id : ids) {
                setOnClickListener(root, listener, id);
            }
        }
    }

    static public void setEnabled(View view, boolean enabled, int... ids) {
        if (U.notNull(ids)) {
            for (int id : ids) {
                // Unlike the other multi-id helpers, the looked-up view is used without a null
                // check.
                U.findViewById(view, id).setEnabled(enabled);
            }
        }
    }

    static public TabHelper<View> bindTab(View root, int defaultValue, TabHelper.OnTabChangeListener<View> onTabChangeListener, int... ids) {
        // TabHelper builds the group over the given ids and calls onTabChangeListener when the
        // selection changes.
        TabHelper<View> tabs = new TabHelper<>(root, ids, onTabChangeListener);
        // Selects defaultValue before the helper is returned; the false argument is passed through
        // unchanged.
        tabs.setCheckedItem(defaultValue, false);
        return tabs;
    }

    static public void gone(View view, int id) {
        View who = U.findViewById(view, id);
        if (U.notNull(who)) {
            // GONE removes the view from layout, so its space collapses; hide uses INVISIBLE,
            // which keeps the space.
            who.setVisibility(View.GONE);
        }
    }

    static public void gone(View view, int... ids) {
        if (U.notNull(ids)) {
            for (int id : ids) {
                gone(view, id);
            }
        }
    }

    static public void hide(View view, int id) {
        View who = U.findViewById(view, id);
        if (U.notNull(who)) {
            who.setVisibility(View.INVISIBLE);
        }
    }

    static public void hide(View view, int... ids) {
        if (U.notNull(ids)) {
            for (int id : ids) {
                hide(view, id);
            }
        }
    }

    static public void show(View view, int id) {
        View who = U.findViewById(view, id);
        if (U.notNull(who)) {
            who.setVisibility(View.VISIBLE);
        }
    }

    static public void show(View view, int... ids) {
        if (U.notNull(ids)) {
            for (int id : ids) {
                show(view, id);
            }
        }
    }

    /**
     * context is not used. The message goes straight to TToast.show.
     */
    static public void showToast(Context context, String msg) {
        TToast.show(msg);
    }

    static public boolean isSuccess(TResult result) {
        // Success means a non-null result whose msgCode is 200; busCode is not checked.
        return U.notNull(result) && result.msgCode == 200;
    }

    static public boolean isLogin() {
        // Login is judged only by whether a stored user object exists in preferences; the session
        // token is not examined.
        return U.notNull(APP.getPref().getUser());
    }

}
