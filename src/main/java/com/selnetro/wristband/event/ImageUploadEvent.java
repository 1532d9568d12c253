/*
 * Carries an image file path, optionally with a Bitmap; bitmap stays null with the path-only
 * constructor.
 */
package com.selnetro.wristband.event;

import android.graphics.Bitmap;

public class ImageUploadEvent {
    public String filePath;
    public Bitmap bitmap = null;
    public ImageUploadEvent(String filePath) {
        this.filePath = filePath;
    }
    public ImageUploadEvent(Bitmap bitmap,String filePath) {
        this.bitmap = bitmap;
        this.filePath = filePath;
    }
}
