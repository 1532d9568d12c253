/*
 * Selection callbacks that pass text for sex, blood, height and onWigetSelect, and a birth date as
 * year, month and day strings.
 */
package com.selnetro.wristband.view.widget;

public interface SelectedListtener {
    void onSexSelect(String text);

    void onBloodSelect(String text);

    void onHeightSelect(String text);

    void onWigetSelect(String text);

    void onBirthDaySelect(String year, String month, String day);
}
