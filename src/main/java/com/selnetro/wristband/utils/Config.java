/*
 * Three distinct int codes, 1 to 3, compared by equality wherever they are used.
 */
package com.selnetro.wristband.utils;

public class Config {
    public final static int TYPE_END_NOT_REACHED = 1;
    public final static int TYPE_END_REACHED = 2;
    public final static int TYPE_EXCEPTION = 3;
}
