/*
 * Pins Code's conversions and GattAttributes.lookup by example.
 */
package com.quavaria.bluetoothcommunication.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeTest {

    @Test
    public void conversions() {
        // Each character becomes a space followed by its two-digit hex code, so "A1" gives " 41
        // 31".
        assertEquals(" 41 31", Code.toHexString("A1"));
        assertEquals("", Code.toHexString(null));
        // Decimal text becomes upper-case hex: "255" gives "FF", and "256" gives "100".
        assertEquals("FF", Code.changeToTen("255"));
        assertEquals("100", Code.changeToTen("256"));
        assertEquals("0", Code.changeToTen("0"));
        assertEquals("12C", Code.toTenString("300"));
        // Each digit becomes its hex character code, separated by spaces, with no leading space.
        assertEquals("31 32", Code.brightnessToHex("12"));
        assertEquals(15, Code.toHex("F"));
        assertEquals(0, Code.toHex("FF"));
    }

    @Test
    public void looksUpServiceName() {
        assertEquals("Heart Rate Service", GattAttributes.lookup("0000fff0-0000-1000-8000-00805f9b34fb", "Unknown"));
    }
}
