package welriro.rio.helper.gl2;

import java.util.Collection;

/**
 * A face normal. Two normals with the same x, y and z are equal, so a set holds each once.
 */
public class Normal {

    private final float nx;
    private final float ny;
    private final float nz;

    public Normal(float nx, float ny, float nz) {
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
    }

    /**
     * The component-wise average of the given normals, as x, y, z.
     */
    public static float[] getAverage(Collection<Normal> normals) {
        float[] average = new float[3];
        for (Normal normal : normals) {
            average[0] += normal.nx;
            average[1] += normal.ny;
            average[2] += normal.nz;
        }
        for (int i = 0; i < 3; i++) {
            average[i] /= normals.size();
        }
        return average;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Normal)) {
            return false;
        }
        Normal other = (Normal) o;
        return Float.compare(nx, other.nx) == 0 && Float.compare(ny, other.ny) == 0 && Float.compare(nz, other.nz) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(nx);
        result = 31 * result + Float.hashCode(ny);
        return 31 * result + Float.hashCode(nz);
    }

}
