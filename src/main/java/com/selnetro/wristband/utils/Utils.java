/*
 * Static helpers with no mutable fields: view tweaks for visibility, page indicators and
 * struck-through text; null and empty checks that delegate to U; string formatting of prices,
 * weights, bytes and hex; a day-by-day date range; sampling and time ordering of PressureBean
 * readings; and device queries for the app version, an installed package, the SIM carrier and
 * location providers. compressPhoto is the one asynchronous path: it hands a file to Luban and
 * reports the compressed file through EventBus as an ImageUploadEvent instead of returning it. The
 * price and weight formatters catch parse failures and return a fallback string instead of
 * throwing.
 */
package com.selnetro.wristband.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.I;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.event.ImageUploadEvent;
import com.selnetro.wristband.model.PressureBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import welriro.rio.core.U;

public class Utils {
    /**
     * Preference key whose stored value deleleHistory overwrites with an empty string.
     */
    private static final String HISTORY_KEYWORD = "history_keyword";//历史记录

    /**
     * 集合最大长度
     */
    public static final int MAX_COUNT = 10;

    /**
     * Hidden views use GONE, not INVISIBLE, so they also give up their layout space.
     */
    public static void setViewState(View v, boolean visible) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void setIndicatorIcon(RadioGroup radioGroup, int size, Context context) {
        // With zero pages it returns before clearing, so any indicators from an earlier call stay
        // in place.
        if (size == 0) {
            return;
        }
        radioGroup.removeAllViewsInLayout();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 12 by 8 dp to pixels, adding 0.5 so the cast rounds; at density 2.0 that is
        // (int) 24.5 = 24 by (int) 16.5 = 16 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (density * 12 + 0.5f), (int) (density * 8 + 0.5f));
        // A single page gets no visible indicator, while INVISIBLE still keeps the group's space
        // in the layout.
        if (size == 1 && radioGroup != null) {
            radioGroup.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < size; i++) {
            RadioButton cb = new RadioButton(context);
            cb.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            cb.setLayoutParams(params);
            cb.setButtonDrawable(R.drawable.btn_adv_radio_item);
            // Ids run 0 to size-1, so a caller can check the button matching a page index;
            // check(0) below selects the first.
            cb.setId(i);
            // Not clickable, so the selection only changes when code calls check.
            cb.setClickable(false);
            radioGroup.addView(cb);
        }
        radioGroup.check(0);
    }

    public static void setTextViewStrike(TextView tv) {
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
    }


    /**
     * 检测List是否为空（包含长度是否大于等于1）
     *
     * @param list
     * @return
     */
    public static <T> boolean notNullWithListSize(List<T> list) {
        // False for a null list and for an empty one.
        return U.notNull(list) && list.size() > 0;
    }

    /**
     * 检测对象是否为空
     *
     * @param t
     * @return
     */
    public static boolean notNull(Object t) {
        return U.notNull(t);
    }

    /**
     * 检测字符串是否为空
     *
     * @param keywords
     * @return
     */
    public static boolean notNull(String keywords) {
        return U.notNull(keywords);
    }

    public static void deleleHistory() {
        I.setPreference(HISTORY_KEYWORD, "");

    }

    /**
     * The pattern "#.0" always shows one decimal but no leading zero, so 12.34f gives "12.3" and
     * 0.5f gives ".5".
     */
    public static String toDecimalFromat(float pm) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");//四舍五入保留一位小数
        return decimalFormat.format(pm);
    }

    /**
     * Returns the versionName of the app's own package, or an empty string when the lookup throws
     * NameNotFoundException.
     */
    public static String getApplicationVersion(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.getMessage());
        }
        return "";
    }

    //判断微信是否安装
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            // Compares every installed package name with one exact name; a null list or no match
            // gives false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a few fixed five-character prefixes of the subscriber id to a carrier name; null comes
     * back when the id can't be read, when U.isNull accepts it, or when no prefix matches.
     */
    public static String getProvidersName(Context context) {
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String IMSI;
        try {
            IMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // From Android 10 the subscriber id is refused to apps like this one.
            IMSI = null;
        }
        System.out.println(IMSI);
        // No SIM card gives no id.
        if (U.isNull(IMSI)) {
            return ProvidersName;
        }
        // These are prefix tests on the raw id string, and the first two prefixes share one name.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }

    /**
     * Puts the getFormatPrice result into the price_format resource, which needs one placeholder
     * that takes a string.
     */
    public static String getPriceFormat(Context context, String price) {
        return String.format(context.getString(R.string.price_format), getFormatPrice(price));
    }


    /**
     * Treats price as an amount in hundredths: divides by 100, formats with two decimals in the
     * default locale, then drops trailing zeros, so "1250" gives "12.5", "1200" gives "12" and
     * "1205" stays "12.05". Any parse failure, null included, returns "0".
     */
    public static String getFormatPrice(String price) {
        try {
            String format = String.format("%.2f", Float.valueOf(price) / 100d);
            if ("0".equals(format.substring(format.length() - 1))) {
                format = format.substring(0, format.length() - 1);
                if ("0".equals(format.substring(format.length() - 1))) {
                    // Drops the decimal separator, "." or "," by locale, with its last zero.
                    format = format.substring(0, format.length() - 2);
                }
            }
            return format;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Whole-number division by 1000 truncates: "2500" gives "2" and "999" gives "0". Text such as
     * "2.5" fails Long.valueOf and yields an empty string.
     */
    public static String getFormatWeight(String weight) {
        String format = "";
        try {
            Long aLong = Long.valueOf(weight);
            format = String.valueOf(aLong / 1000);
        } catch (Exception e) {

        }
        return format;
    }

    /**
     * Same input as getFormatWeight but keeps one decimal in the default locale, so "2500" gives
     * "2.5"; unparseable input gives an empty string.
     */
    public static String getFormatWeightFloat(String weight) {
        String format = "";
        try {
            Float aFloat = Long.valueOf(weight) / 1000.0f;
            format = String.format("%.1f", aFloat);
        } catch (Exception e) {

        }
        return format;
    }


    /**
     * Appends "KG" even when the weight failed to parse, which gives just "KG".
     */
    public static String getFormatWeight(Context context, String weight) {
        return getFormatWeight(weight) + "KG";
    }


    /**
     * beginDate comes first and endDate last, with each day stepped from beginDate that is
     * strictly before endDate in between. Midnight of day 1 to midnight of day 3 gives day 1, day
     * 2, day 3; equal dates give that date twice, and an end before the begin gives just the two.
     */
    public static ArrayList<Date> getDatesBetweenTwoDate(Date beginDate, Date endDate) {
        ArrayList<Date> lDate = new ArrayList<>();
        lDate.add(beginDate);// 把开始时间加入集合
        Calendar cal = Calendar.getInstance();
        // 使用给定的 Date 设置此 Calendar 的时间
        cal.setTime(beginDate);
        boolean bContinue = true;
        while (bContinue) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // 测试此日期是否在指定日期之后
            if (endDate.after(cal.getTime())) {
                // Calendar.getTime returns a new Date on each call, so every added entry is a
                // distinct object.
                lDate.add(cal.getTime());
            } else {
                break;
            }
        }
        lDate.add(endDate);// 把结束时间加入集合
        return lDate;
    }

    public static String toDecima(byte data) {
        return String.valueOf(toDecimaInt(data));
    }

    /**
     * Formatting a byte with %02X prints its unsigned bits, so parsing back as hex gives 0 to 255:
     * byte -1 becomes "FF" and then 255, and byte 16 becomes "10" and then 16.
     */
    public static int toDecimaInt(byte data) {
        try {
            String decima = String.format("%02X", data);
            return Integer.parseInt(decima, 16);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("lsw", e.getMessage());
            return 0;
        }
    }

    /**
     * Two uppercase hex digits per byte with no separator: {0x0A, -1} gives "0AFF", and an empty
     * array gives "".
     */
    public static String toHexString(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (byte b : data) {
            buffer.append(String.format("%02X", b));
        }
        return buffer.toString();
    }

    /**
     * Unsigned decimal values, each followed by one space, so {1, -1} gives "1 255 " with a
     * trailing space.
     */
    public static String toDecimaString(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(toDecimaInt(data[i]));
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public static String toHexStr(int data) {
        return Integer.toHexString(data);
    }

    /**
     * Reads data as a hex number and returns its decimal text, so "1F" gives "31"; bad input
     * throws NumberFormatException, which is not caught here.
     */
    public static String toDecimalismString(String data) {
        return Integer.valueOf(data, 16).toString();
    }

    /**
     * Pads the signed value to two digits: 5 gives "05", while -3 gives "-3".
     */
    public static String getNumberFormat(byte data) {
        return String.format("%02d", (int) data);
    }

    /**
     * Prepends the literal "20" to the signed decimal text of the byte, with no padding.
     */
    public static String getYearFormat(byte data) {
        return "20" + String.valueOf(data);
    }

    /**
     * XORs all elements together, so equal pairs cancel: {4, 7, 4} gives 7, and an empty array
     * gives 0.
     */
    public static int findLost(int[] a) {
        int check = 0;
        for (int i = 0; i < a.length; i++) {
            check ^= a[i];
        }
        Log.e("lsw", "chk = " + check);
        return check;
    }

    /**
     * Orders PressureBean objects by measureTime parsed as "yyyy-MM-dd HH:mm", oldest first; as a
     * raw Comparator, any other argument type fails the cast and lands in the catch.
     */
    public static class SortClass implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            try {
                PressureBean reading1 = (PressureBean) arg0;
                PressureBean reading2 = (PressureBean) arg1;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date1 = format.parse(reading1.measureTime);
                Date date2 = format.parse(reading2.measureTime);
                return date1.compareTo(date2);
            } catch (Exception e) {
                Log.e("lsw", e.getMessage());
            }
            // A cast or parse failure makes the pair compare as equal instead of throwing out of
            // the sort.
            return 0;
        }

    }

    /**
     * 血压数据抽样,取间距相同的6个数据点及最后一个数据点
     *
     * @param pressureBeans
     */
    public static List<PressureBean> computeaAvgValue(List<PressureBean> pressureBeans) {
        // null in gives null out, and a list of fewer than eight entries comes back as the same
        // instance.
        if (U.isNull(pressureBeans)) return null;
        if (U.notNull(pressureBeans) && pressureBeans.size() < 8) {
            return pressureBeans;
        }
        List<PressureBean> dps = new ArrayList<PressureBean>();
        int n = pressureBeans.size();
        int i_n = 6;
        for (int i = 0; i < i_n; i++) {
            // Spaces six picks by rounding i*n/6: for n = 10 the indices are 0, 2, 3, 5, 7 and 8,
            // and the last element, 9, is added after the loop for seven entries in total.
            int index = Math.round(i * (n / 6.0f));
            if (index >= n) {
                index = n - 2;
            }
            try {
                dps.add(pressureBeans.get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The final element is always kept, so the sample ends at the newest reading when the list
        // is sorted oldest first.
        dps.add(pressureBeans.get(n - 1));
        return dps;
    }


    /**
     * 压缩图片
     *
     * @param context
     * @param file
     */
    public static void compressPhoto(Context context, File file) {

        // The progress indicator shown here is hidden in both onSuccess and onError, so it goes
        // away on either outcome.
        TProgress.show();
        Luban.compress(context, file)
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("APP", "压缩成功");
                        TProgress.hide();
                        if (U.notNull(file)) {
                            // Callers get the compressed file's path only through this EventBus
                            // post; nothing is posted on error or when the file is null.
                            EventBus.getDefault().post(new ImageUploadEvent(file.getAbsolutePath()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("APP", "压缩失败");
                        TProgress.hide();

                    }


                });
    }

    //判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
    public static final boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so a device with only network location turned on reports true.
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
