package com.selnetro.wristband.view.widget.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * Supplies the texts a WheelView shows, with their colour and size.
 * Subclasses give the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter {

    /** Default text colour */
    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    /** Default text size, in sp */
    private static final int DEFAULT_TEXT_SIZE = 18;

    private int textColor;
    private int textSize;

    /**
     * The defaults go through setTextColor and setTextSize, so a subclass that overrides them sets
     * its own colour and size.
     */
    protected AbstractWheelTextAdapter(Context context) {
        setTextColor(DEFAULT_TEXT_COLOR);
        setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * @return the number of items
     */
    public abstract int getItemsCount();

    /**
     * @param index the item index, 0 to getItemsCount() - 1
     * @return the text of the item
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * @return the text of the item, or null when index is out of range
     */
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemText(index);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * @param textColor ARGB colour of the texts
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * @param textSize text size in pixels
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
