package welriro.rio.helper.file;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile opened by path and mode; CopyFromFile copies through its channel.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    public BufferedRandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }

}
