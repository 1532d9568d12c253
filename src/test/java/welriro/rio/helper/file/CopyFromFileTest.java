/*
 * Checks two file helpers. CopyFromFile.test copies one file's bytes to a target path, creating
 * the target or truncating a longer one. FileModifiedComparator orders files by last-modified
 * time, oldest first.
 */
package welriro.rio.helper.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** File copying and ordering need none of the app, so the plain Application hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CopyFromFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesAFileThroughMappedChannels() throws IOException {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // The (byte) cast wraps i * 7, so values vary across the whole byte range and a
            // shifted or partial copy fails the compare.
            data[i] = (byte) (i * 7);
        }
        File from = tmp.newFile("from.bin");
        Files.write(from.toPath(), data);
        // The target is not created beforehand, so the copy has to create it.
        File to = new File(tmp.getRoot(), "to.bin");

        new CopyFromFile().test(from.getPath(), to.getPath());

        assertArrayEquals(data, Files.readAllBytes(to.toPath()));

        // A longer file already there is cut to the copy's length.
        File small = tmp.newFile("small.bin");
        Files.write(small.toPath(), new byte[]{1, 2, 3});
        new CopyFromFile().test(small.getPath(), to.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(to.toPath()));
    }

    @Test
    public void ordersFilesOldestFirst() throws IOException {
        File newest = tmp.newFile("a");
        File oldest = tmp.newFile("b");
        File middle = tmp.newFile("c");
        // Names a, b and c sort differently from these times, so the asserted order can only come
        // from modification times.
        newest.setLastModified(1_700_000_000_000L);
        oldest.setLastModified(1_000_000_000_000L);
        middle.setLastModified(1_300_000_000_000L);
        List<File> files = Arrays.asList(newest, oldest, middle);

        files.sort(new FileModifiedComparator());

        assertEquals(Arrays.asList(oldest, middle, newest), files);
    }
}
