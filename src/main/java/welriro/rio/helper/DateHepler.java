package welriro.rio.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as yyyy-MM-dd and times of day as HH:mm.
 */
public class DateHepler {

    private static final String DATE = "yyyy-MM-dd";

    /**
     * Today, e.g. "2024-05-20".
     */
    public static String getNowDate() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /**
     * True when first is a later day than second; false when either does not parse.
     */
    public static boolean isDateOneBigger(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        try {
            return format.parse(first).after(format.parse(second));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True when the ranges start1-end1 and start2-end2 share some time. Ranges that only touch,
     * such as 08:00-09:00 and 09:00-10:00, do not overlap.
     */
    public static boolean isOverlap(String start1, String end1, String start2, String end2) {
        return toMinutes(start1) < toMinutes(end2) && toMinutes(start2) < toMinutes(end1);
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
