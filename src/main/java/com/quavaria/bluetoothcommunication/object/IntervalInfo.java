package com.quavaria.bluetoothcommunication.object;

/**
 * One interval record of seekbar_info: its type and the maximum as hex text. The minimum is not
 * stored.
 */
public class IntervalInfo {

    private int id;
    private String min;
    private String maxHex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMaxHex() {
        return maxHex;
    }

    public void setMaxHex(String maxHex) {
        this.maxHex = maxHex;
    }
}
