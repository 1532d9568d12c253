/*
 * Static helpers built on the application context. Objects are saved in preferences as JSON
 * strings, keyed either by an explicit key or by a name taken from their class, and Pref uses the
 * class-keyed form for the logged-in user. Other helpers read assets and SD-card files, write
 * SD-card files, start downloads through DownLoadTask or the system DownloadManager, and turn HTML
 * into a Spanned with remote images.
 */
package com.selnetro.wristband.client;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.android.volley.NoConnectionError;
import welriro.rio.core.L;
import welriro.rio.core.U;
import welriro.rio.helper.NetworkHelper;
import welriro.rio.helper.PreferenceHelper;
import welriro.rio.helper.file.DownLoadTask;
import welriro.rio.helper.file.FileHelper;
import welriro.rio.helper.json.G;

public class I {

    /**
     * Reads the entry written by setPreference(Class, T) for the same class. A missing entry is
     * passed on as null.
     */
    public static <T> T getPreferenceObject(Class<T> clazz) {
        return G.toObject(PreferenceHelper.create(APP.getContext()).getString(U.getName(clazz), null), clazz);
    }

    public static <T> T getPreferenceObject(String key, Class<T> clazz) {
        return G.toObject(PreferenceHelper.create(APP.getContext()).getString(key, null), clazz);
    }

    public static <T> List<T> getPreferenceList(String key, Class<T> clazz) {
        return G.toList(PreferenceHelper.create(APP.getContext()).getString(key, null), clazz);
    }

    /**
     * Writes nothing when the json check fails, so the value already stored under the class key
     * stays in place.
     */
    public static <T> void setPreference(Class<T> clazz, T object) {
        String json = G.toJson(object);
        if (U.notNull(json)) {
            PreferenceHelper.create(APP.getContext()).putString(U.getName(clazz), json);
        }
    }

    /**
     * Stores an empty string under the class key instead of deleting the entry.
     */
    public static <T> void removePreference(Class<T> clazz) {
        PreferenceHelper.create(APP.getContext()).putString(U.getName(clazz), "");
    }

    public static void setPreference(String key, Object object) {
        String json = G.toJson(object);
        if (U.notNull(json)) {
            PreferenceHelper.create(APP.getContext()).putString(key, json);
        }
    }

    /**
     * Returns null when the asset cannot be opened or read. The whole text is also written to the
     * log.
     */
    public static String readFromAsset(String name) {
        try {
            InputStream is = APP.getContext().getResources().getAssets().open(name);
            String json = FileHelper.getFromInputStream(is);
            L.i(json);
            return json;
        } catch (IOException e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Fetches url into file with tnum threads, each taking one byte range. With no network, a null
     * url or file, or tnum of 0 or less, the listener gets NoConnectionError even when the cause is
     * a bad argument. The reported size is 0.
     */
    public static void download(String url, File file, int tnum, DownLoadTask.DownloadListener listener) {
        if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(url) && U.notNull(file) && tnum > 0) {
            new DownLoadTask(url, file, tnum, listener);
        } else if (U.notNull(listener)) {
            listener.onFail(new NoConnectionError(), file, 0);
        }
    }

    /**
     * Same with the file length given as total; 0 or less asks the server for it.
     */
    public static void download(String url, File file, int total, int tnum, DownLoadTask.DownloadListener listener) {
        if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(url) && U.notNull(file) && tnum > 0) {
            new DownLoadTask(url, file, total, tnum, listener);
        } else if (U.notNull(listener)) {
            listener.onFail(new NoConnectionError(), file, 0);
        }
    }

    /**
     * The download is handed to the system service and goes on outside the app. Mobile and Wi-Fi
     * are both allowed. path is taken relative to the root of the app's external files directory,
     * because the type argument is null. The id returned by enqueue is discarded, so this class
     * cannot track the download.
     */
    public static void download(String url, String path, String title) {
        DownloadManager dm = (DownloadManager) APP.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(title);
        request.setDestinationInExternalFilesDir(APP.getContext(), null, path);
        dm.enqueue(request);
    }

    /**
     * Returns null for a null source. The ImageGetter runs during fromHtml, once for each img tag,
     * so this call blocks until each image has been fetched.
     */
    public static Spanned unescape(String source) {
        if (U.notNull(source)) {
            return Html.fromHtml(source, new Html.ImageGetter() {
                        @Override public Drawable getDrawable(String source) {
                            Drawable drawable = null;
                            try {
                                URL url = new URL(source);
                                File file = new File(source);
                                try (InputStream in = url.openStream()) {
                                    drawable = Drawable.createFromStream(in, file.getName());
                                }
                                // Without bounds the image is not drawn; content that is no image
                                // gives no drawable.
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return drawable;
                        }
                    }, null);
        }
        return null;
    }

    /**
     * Returns the written file, or null if either argument fails the check, no SD-card file is
     * given, or any write error occurs. An existing file is overwritten, and the text is encoded
     * with the platform default charset.
     */
    public static File writeToSDCard(String file, String content) {
        if (U.notNull(content, file)) {
            File sdCard = FileHelper.getSDCardFile(file);
            if (U.notNull(sdCard)) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(sdCard)) {
                    fileOutputStream.write(content.getBytes());
                    return sdCard;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Decodes with the platform default charset. Returns null for a null name, when no bytes come
     * back, or on an IOException.
     */
    public static String readFromSDCard(String file) {
        try {
            if (U.notNull(file)) {
                byte[] bytes = FileHelper.openFile(file);
                if (U.notNull(bytes)) {
                    return new String(bytes);
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
