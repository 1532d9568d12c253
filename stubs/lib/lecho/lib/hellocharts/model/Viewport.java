// Stands in for hellocharts' Viewport (lecho.lib.hellocharts), which isn't served: a window onto
// the chart in chart units, written from the app's callers.
package lecho.lib.hellocharts.model;

/**
 * A rectangle in chart units. Y grows upward, so top is normally above bottom.
 */
public class Viewport {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        if (v != null) {
            left = v.left;
            top = v.top;
            right = v.right;
            bottom = v.bottom;
        }
    }
}
