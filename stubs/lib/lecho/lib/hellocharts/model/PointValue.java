// Stands in for hellocharts' PointValue (lecho.lib.hellocharts), which isn't served: one point of a
// line, written from the app's callers.
package lecho.lib.hellocharts.model;

/**
 * A point in chart units.
 */
public class PointValue {

    private float x;
    private float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
