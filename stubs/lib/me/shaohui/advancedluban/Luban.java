/*
 * Stands in for me.shaohui.advancedluban.Luban, the Luban image compression library: the members
 * the app calls. launch compresses the image on a worker thread into a new JPEG in the context's
 * cache dir, its longer side at most MAX_SIDE pixels, and reports once, on the main thread.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    /** The compression the app asks for: longer side at most MAX_SIDE, JPEG quality QUALITY */
    public static final int THIRD_GEAR = 3;

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private final File mFile;

    private Luban(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    /**
     * @param file the image to compress
     */
    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /**
     * @param gear the compression to use; THIRD_GEAR is the one there is
     */
    public Luban putGear(int gear) {
        return this;
    }

    /**
     * Starts the compression. The listener hears onStart at once, then either onSuccess or
     * onError, once, on the main thread.
     */
    public void launch(final OnCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        if (mFile == null || !mFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(mFile));
        }
        String path = mFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + path);
        }
        // decode at the smallest power-of-two reduction that keeps the longer side >= MAX_SIDE
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(mContext.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        }
        return out;
    }
}
