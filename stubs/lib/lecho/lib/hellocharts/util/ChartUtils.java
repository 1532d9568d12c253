// Stands in for hellocharts' ChartUtils (lecho.lib.hellocharts), which isn't served: the chart
// colours the app uses.
package lecho.lib.hellocharts.util;

public class ChartUtils {

    public static final int COLOR_BLUE = 0xFF33B5E5;
    public static final int COLOR_VIOLET = 0xFFAA66CC;
}
