// Stands in for hellocharts' AxisValue (lecho.lib.hellocharts), which isn't served: one labelled
// tick of an axis, written from the app's callers.
package lecho.lib.hellocharts.model;

/**
 * A tick at a value in chart units, with the text drawn beside it.
 */
public class AxisValue {

    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    /**
     * Returns this value, so it can be added to a list in the same expression.
     */
    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    /**
     * The label, or null when none was set.
     */
    public String getLabel() {
        return label;
    }
}
