/*
 * Tells whether the device's configured language is something other than Chinese. It uses a lazily
 * created single instance that keeps the first Context it was given.
 */
package com.selnetro.wristband.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizationUtils {

    private static LocalizationUtils _localizationUtils = null;
    private static Context _context = null;

    private LocalizationUtils(Context context) {
        _context = context;
    }

    /**
     * 单例
     */
    public static LocalizationUtils getInstances(final Context context) {
        // Later calls ignore their context argument and keep the one stored from the first call in
        // _context.
        if (_localizationUtils == null) {
            _localizationUtils = new LocalizationUtils(context);
        }
        return _localizationUtils;
    }

    public boolean isEn() {
        Resources resources = _context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        // contains rather than equals: "zh" gives false, while "en" or "fr" gives true, so every
        // language that is not Chinese counts as English.
        boolean isZh = language.contains("zh"); // zh
        if (isZh) {
            return false;
        }
        return true;
    }
}
