// Stands in for hellocharts' ValueShape (lecho.lib.hellocharts), which isn't served: the shapes a
// line's points are drawn with, only the one the app uses.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE
}
