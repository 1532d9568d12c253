package welriro.rio.helper.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import welriro.rio.core.BaseApplication;

/**
 * File helpers. The "SD card" files live in the app's external files directory, so
 * getSDCardFile(name) and openFile(name) name the same file.
 */
public class FileHelper {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String getFromInputStream(InputStream is) throws IOException {
        return new String(readAll(is), "UTF-8");
    }

    /**
     * The file name in the external files directory, with its parent directories made; null when
     * there is no external storage.
     */
    public static File getSDCardFile(String name) {
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        mkdirs(file);
        return file;
    }

    /**
     * The bytes of the file that getSDCardFile(name) names.
     */
    public static byte[] openFile(String name) throws IOException {
        File file = getSDCardFile(name);
        if (file == null) {
            throw new IOException("No external storage");
        }
        return readAll(new FileInputStream(file));
    }

    /**
     * Makes the parent directories of file.
     */
    public static void mkdirs(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Copies in to out and closes both.
     */
    public static void saveFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        saveFile(is, out);
        return out.toByteArray();
    }
}
