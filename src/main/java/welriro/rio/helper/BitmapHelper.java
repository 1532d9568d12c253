package welriro.rio.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A bitmap decoded from a file; empty when the file could not be decoded.
 */
public class BitmapHelper {

    private final Bitmap mBitmap;

    private BitmapHelper(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Returns null for a null file.
     */
    public static BitmapHelper open(File file) {
        if (file == null) {
            return null;
        }
        return new BitmapHelper(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public boolean isEmpty() {
        return mBitmap == null;
    }

    public Bitmap get() {
        return mBitmap;
    }
}
