/*
 * Runs the three OBJ loaders on a small model and on faces they must reject. The assertions read
 * each result as positions in [0], texture coordinates in [1] and normals in [2], laid out per
 * face corner, with texture v returned as 1 - v.
 */
package welriro.rio.helper.gl2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The OBJ loader needs none of the app, so the plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadObjUtilTest {

    /** A square in z = 0 as two faces, and a third face standing in y = 0; all share vertex 1. */
    private static final String OBJ = "# test model\n"
            + "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0 0 1\n"
            + "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvt 0.5 0.25\n"
            + "f 1/1 2/2 3/3\nf 1/1 3/3 4/4\nf 1/1 5/5 2/2\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to a fresh file in the rule's folder, which is removed after each test, and
     * returns a stream over it.
     */
    private FileInputStream open(String text) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new FileInputStream(file);
    }

    /**
     * Copies the half-open range [from, to).
     */
    private static float[] slice(float[] a, int from, int to) {
        return Arrays.copyOfRange(a, from, to);
    }

    @Test
    public void readsAnObjFileIntoItsBuffers() throws IOException {
        float[][] ful = LoadObjUtil.load(open(OBJ));
        assertArrayEquals(new float[]{0, 0, 0, 1, 0, 0, 1, 1, 0}, slice(ful[0], 0, 9), 0f);
        // Nine face corners give 9 × 3 = 27 position floats and 9 × 2 = 18 texture floats.
        assertTrue(ful[0].length == 27 && ful[1].length == 18);
        // v is flipped: vt 5 (0.5, 0.25) is the third face's second corner.
        assertArrayEquals(new float[]{0, 1, 1, 1, 1, 0}, slice(ful[1], 0, 6), 0f);
        // Floats 14 and 15 are corner 7 counting from 0, which is face three's second corner, so
        // vt (0.5, 0.25) becomes (0.5, 1 - 0.25).
        assertArrayEquals(new float[]{0.5f, 0.75f}, slice(ful[1], 14, 16), 0f);

        // Vertex 1 meets two faces facing +z and one facing +y: the equal normals count once.
        float[][] average = LoadObjUtil.loadOnlyAverage(open(OBJ));
        // The normals are averaged, not normalized: (0,0,1) + (0,1,0) = (0,1,1), halved to (0,
        // 0.5, 0.5).
        assertArrayEquals(new float[]{0, 0.5f, 0.5f}, slice(average[2], 0, 3), 1e-6f);
        // Floats 6 to 8 are vertex 3, which lies only in +z faces.
        assertArrayEquals(new float[]{0, 0, 1}, slice(average[2], 6, 9), 1e-6f);
        assertNull(average[1]);

        float[][] face = LoadObjUtil.loadOnlyFace(open(OBJ));
        // Face three runs 1, 5, 2; its edges (0,0,1) and (1,0,0) cross to (0,1,0), and all three
        // of its corners get that normal.
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 0, 0, 1, 0}, slice(face[2], 18, 27), 1e-6f);
        assertArrayEquals(new float[]{0.5f, 0.75f}, slice(face[1], 14, 16), 0f);

        // Texture indices that differ from the position indices are followed.
        float[][] mixed = LoadObjUtil.loadOnlyFace(open("v 0 0 0\nv 1 0 0\nv 0 1 0\nvt 0 0\nvt 0.5 0.25\nf 1/2 2/1 3/1\n"));
        // Corner one takes vt 2, flipped to (0.5, 0.75); corners two and three take vt 1, flipped
        // to (0, 1).
        assertArrayEquals(new float[]{0.5f, 0.75f, 0, 1, 0, 1}, mixed[1], 0f);
    }

    @Test
    public void badFacesLeaveTheBuffersNull() throws IOException {
        final boolean[] closed = {false};
        ByteArrayInputStream outOfRange = new ByteArrayInputStream("v 0 0 0\nf 1/1 2/1 3/1\n".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Only one v line exists, so face index 2 is out of range.
        float[][] ful = LoadObjUtil.load(outOfRange);
        assertTrue(ful[0] == null && ful[1] == null && closed[0]);
        // Faces without a texture index.
        float[][] noVt = LoadObjUtil.load(open("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1//1 2//1 3//1\n"));
        assertTrue(noVt[0] == null && noVt[1] == null);
        float[][] face = LoadObjUtil.loadOnlyFace(open("v 0 0 0\nv 1 0 0\nv 0 1 0\nvt 0 0\nf 1 2 3\n"));
        assertTrue(face[0] == null && face[1] == null && face[2] == null);
        float[][] average = LoadObjUtil.loadOnlyAverage(open("v 0 0 0\nf 1 2 3\n"));
        assertTrue(average[0] == null && average[2] == null);
    }
}
