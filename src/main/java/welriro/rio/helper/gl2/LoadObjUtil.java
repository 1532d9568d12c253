/*
 * Parses Wavefront OBJ text from a stream into flat float arrays for drawing unindexed triangles.
 * Each f line looks up its first three corners in the v and vt data read so far and appends copies
 * of their values, so every output corner stands on its own. load returns positions and v-flipped
 * texture coordinates, loadOnlyFace adds one face normal repeated at each corner, and
 * loadOnlyAverage returns positions with per-vertex normals averaged over the faces that share a
 * vertex. Face normals come from getCrossProduct on two triangle edges, scaled to unit length by
 * vectorNormal. Parsing is a single forward pass, so vertex and texture lines must come before the
 * faces that use them, and any error is caught and leaves unfilled result slots null.
 */
package welriro.rio.helper.gl2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import welriro.rio.core.L;

/**
 * Stateless static helpers; the loaders share the same line parsing and differ only in which
 * per-corner attributes they emit, with every output array ordered corner by corner in face order.
 */
public class LoadObjUtil {

    /**
     * Multiplier applied to every u value as it is read; at 1.0 u passes through unchanged.
     */
    public static final float MAX_S_GHXP = 1.0f;
    /**
     * Multiplier applied to every v value as it is read, before the 1 - v flip; at 1.0 a stored v
     * of 0.25 stays 0.25 and later becomes 0.75.
     */
    public static final float MAX_T_GHXP = 1.0f;

    /**
     * 加载 obj 模型，按面展开为三角形顶点数据
     * <p>
     * 1.x,y,z
     * 2.u,v
     *
     * @param is obj模型输入流，读取后会关闭
     * @return 1.顶点坐标 (x,y,z)
     * <p>
     * 2.纹理坐标 (u,v)，v 已翻转为 1 - v
     */
    public static float[][] load(InputStream is) {
        // Slot 0 gets positions and slot 1 texture coordinates; both are assigned only after the
        // whole stream parses, so a failure anywhere leaves both null.
        float[][] result = new float[2][];
        // 用于处理原始.obj文件中的数据的缓存列表
        List<Float> vList = new ArrayList<>();
        // 原始.obj文件中的索引列表
        List<Integer> fList = new ArrayList<>();
        // 用于处理原始.obj文件中的纹理坐标的缓存列表
        List<Float> vtList = new ArrayList<>();

        //用于最终三角化后的数据列表
        List<Float> finalVList = new ArrayList<>();
        // 最终三角化后的纹理坐标列表
        List<Float> finalVtList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits on runs of spaces only, so a tab-separated line or one with a leading
                // space has a different first token and falls through every branch unread, as do
                // blank and comment lines.
                String[] spli = line.split("[ ]+");
                // Each v line appends x, y and z, so 0-based vertex n occupies vList slots 3n to
                // 3n+2.
                if (spli[0].trim().equals("v")) {
                    vList.add(Float.parseFloat(spli[1]));
                    vList.add(Float.parseFloat(spli[2]));
                    vList.add(Float.parseFloat(spli[3]));
                } else if (spli[0].trim().equals("vt")) {
                    // Each vt line stores u and v scaled by the multipliers, so texture pair n
                    // sits at slots 2n and 2n+1; any third component is ignored.
                    vtList.add(Float.parseFloat(spli[1]) * MAX_S_GHXP);
                    vtList.add(Float.parseFloat(spli[2]) * MAX_T_GHXP);
                } else if (spli[0].trim().equals("f")) {
                    // OBJ indices start at 1, so subtracting 1 gives the list position: token
                    // "5/2" gives index1 4, read from vList slots 12, 13 and 14. Only the first
                    // three corners of a face are read, and an index for a vertex not yet read
                    // throws IndexOutOfBoundsException.
                    int index1 = Integer.parseInt(spli[1].split("/")[0]) - 1;
                    float v1x = vList.get(index1 * 3);
                    float v1y = vList.get(index1 * 3 + 1);
                    float v1z = vList.get(index1 * 3 + 2);
                    finalVList.add(v1x);
                    finalVList.add(v1y);
                    finalVList.add(v1z);

                    int index2 = Integer.parseInt(spli[2].split("/")[0]) - 1;
                    float v2x = vList.get(index2 * 3);
                    float v2y = vList.get(index2 * 3 + 1);
                    float v2z = vList.get(index2 * 3 + 2);
                    finalVList.add(v2x);
                    finalVList.add(v2y);
                    finalVList.add(v2z);

                    int index3 = Integer.parseInt(spli[3].split("/")[0]) - 1;
                    float v3x = vList.get(index3 * 3);
                    float v3y = vList.get(index3 * 3 + 1);
                    float v3z = vList.get(index3 * 3 + 2);
                    finalVList.add(v3x);
                    finalVList.add(v3y);
                    finalVList.add(v3z);

                    // fList records the 0-based vertex index of each emitted corner, three per
                    // face.
                    fList.add(index1);
                    fList.add(index2);
                    fList.add(index3);

                    // The vt index is the second slash field, so faces written as "1//2" or "1"
                    // throw, and the catch leaves both slots of result null.
                    int indexT = Integer.parseInt(spli[1].split("/")[1]) - 1;
                    // For token "5/3" indexT is 2, so u and v come from vtList slots 4 and 5.
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));
                    indexT = Integer.parseInt(spli[2].split("/")[1]) - 1;
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));
                    indexT = Integer.parseInt(spli[3].split("/")[1]) - 1;
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));
                }
            }
            // Copies the boxed list into a primitive array: 9 floats per face, one xyz triple per
            // corner.
            float[] vArray = new float[finalVList.size()];
            for (int i = 0; i < vArray.length; i++) {
                vArray[i] = finalVList.get(i);
            }
            float[] vtArray = new float[finalVtList.size()];
            for (int i = 0; i < vtArray.length; i++) {
                // Odd positions hold v, which becomes 1 - v (0.25 turns into 0.75); even positions
                // hold u and are copied unchanged.
                if (i % 2 == 1) {
                    vtArray[i] = 1 - finalVtList.get(i);
                } else {
                    vtArray[i] = finalVtList.get(i);
                }
            }
            result[0] = vArray;
            result[1] = vtArray;
        } catch (Exception e) {
            // Any parse error, missing token or out-of-range index ends the load here, and result
            // is returned with its slots still null.
            L.i("load .obj file error");
            L.e(e);
        } finally {
            // Runs on both the success and failure paths, so callers must not reuse the stream
            // after load returns.
            try {
                is.close();
            } catch (IOException e) {
                L.e(e);
            }
        }
        // Failures do not propagate, so callers have to check the slots for null.
        return result;
    }

    /**
     * Divides the first three components by their Euclidean length: (3, 0, 4) has length 5 and
     * becomes (0.6, 0, 0.8). A zero vector, such as the cross product of a degenerate triangle,
     * gives 0/0 and so NaN components.
     */
    public static float[] vectorNormal(float[] a) {
        float[] normalVector = new float[3];
        float x = a[0];
        float y = a[1];
        float z = a[2];
        float r = (float) Math.sqrt(x * x + y * y + z * z);
        normalVector[0] = a[0] / r;
        normalVector[1] = a[1] / r;
        normalVector[2] = a[2] / r;
        return normalVector;
    }

    /**
     * 先用叉积计算每个面的法向量，再对共享同一顶点的面法向量求平均值
     * <p>
     * 返回 [0] 顶点坐标，[2] 平均后的顶点法向量
     */
    public static float[][] loadOnlyAverage(InputStream is) {
        // Positions go in slot 0 and normals in slot 2, the same indices loadOnlyFace uses; slot 1
        // is never assigned and always comes back null.
        float[][] arrays = new float[3][];
        // 用于处理原始.obj文件中的数据的缓存列表
        List<Float> vList = new ArrayList<>();
        // 原始.obj文件中的索引列表
        List<Integer> fList = new ArrayList<>();
        //用于最终三角化后的数据列表
        List<Float> finalVList = new ArrayList<>();
        // 每个顶点索引对应的面法向量集合
        HashMap<Integer, HashSet<Normal>> map = new HashMap<>();
        // 用于处理原始.obj文件中的纹理坐标的缓存列表
        List<Float> vtList = new ArrayList<>();
        List<Float> finalVNList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] spli = line.split("[ ]+");
                if (spli[0].trim().equals("v")) {
                    vList.add(Float.parseFloat(spli[1]));
                    vList.add(Float.parseFloat(spli[2]));
                    vList.add(Float.parseFloat(spli[3]));
                } else if (spli[0].trim().equals("vt")) {
                    vtList.add(Float.parseFloat(spli[1]) * MAX_S_GHXP);
                    vtList.add(Float.parseFloat(spli[2]) * MAX_T_GHXP);
                } else if (spli[0].trim().equals("f")) {//解析f的顶点数据
                    int index1 = Integer.parseInt(spli[1].split("/")[0]) - 1;
                    float v1x = vList.get(index1 * 3);
                    float v1y = vList.get(index1 * 3 + 1);
                    float v1z = vList.get(index1 * 3 + 2);
                    finalVList.add(v1x);
                    finalVList.add(v1y);
                    finalVList.add(v1z);

                    int index2 = Integer.parseInt(spli[2].split("/")[0]) - 1;
                    float v2x = vList.get(index2 * 3);
                    float v2y = vList.get(index2 * 3 + 1);
                    float v2z = vList.get(index2 * 3 + 2);
                    finalVList.add(v2x);
                    finalVList.add(v2y);
                    finalVList.add(v2z);

                    int index3 = Integer.parseInt(spli[3].split("/")[0]) - 1;
                    float v3x = vList.get(index3 * 3);
                    float v3y = vList.get(index3 * 3 + 1);
                    float v3z = vList.get(index3 * 3 + 2);
                    finalVList.add(v3x);
                    finalVList.add(v3y);
                    finalVList.add(v3z);

                    fList.add(index1);
                    fList.add(index2);
                    fList.add(index3);
                    //求每个面的法向量
                    float[] crossProduct = getCrossProduct(v2x - v1x, v2y - v1y, v2z - v1z, v3x - v1x, v3y - v1y, v3z - v1z);
                    crossProduct = vectorNormal(crossProduct);
                    // 每个法向量 统一的放在 同一个位置
                    int[] faceIndices = {index1, index2, index3};
                    // Each corner's vertex gets this face's unit normal, so a vertex shared by
                    // four faces collects up to four entries.
                    for (int i = 0; i < 3; i++) {
                        int vPosition = faceIndices[i];
                        // 算出所有点的法向量
                        HashSet<Normal> normals = map.get(vPosition);
                        // On the first visit to a vertex there is no set yet; the put below stores
                        // the new one, and putting an existing set again changes nothing.
                        if (normals == null) {
                            normals = new HashSet<>();
                        }
                        normals.add(new Normal(crossProduct[0], crossProduct[1], crossProduct[2]));
                        map.put(vPosition, normals);
                    }
                }
            }
            float[] vArray = new float[finalVList.size()];
            for (int i = 0; i < vArray.length; i++) {
                vArray[i] = finalVList.get(i);
            }
            //获取计算过后法线
            float[] vnArray = new float[fList.size() * 3];
            int i = 0;
            // Walks fList in emission order, so the normal for output corner k lands at vnArray 3k
            // to 3k+2, aligned with the same corner in vArray; a vertex used by several faces gets
            // the same averaged normal at each of its corners.
            for (int value : fList) {
                HashSet<Normal> normals = map.get(value);
                // Normal.getAverage turns the set collected for this vertex into the three
                // components written below.
                float[] average = Normal.getAverage(normals);
                vnArray[i++] = average[0];
                vnArray[i++] = average[1];
                vnArray[i++] = average[2];
            }
            arrays[0] = vArray;
            arrays[2] = vnArray;
        } catch (Exception e) {
            // Both slots are filled only after parsing completes, so on failure slots 0 and 2 stay
            // null.
            L.i("load .obj file error");
            e.printStackTrace();
        }
        return arrays;
    }

    /**
     * 有顶点坐标，法线，uv坐标 面法线
     */
    public static float[][] loadOnlyFace(InputStream is) {
        // Slots 0, 1 and 2 receive positions, texture coordinates and normals per emitted corner:
        // 9, 6 and 9 floats per face.
        float[][] datas = new float[3][];
        // 用于处理原始.obj文件中的数据的缓存列表
        List<Float> vList = new ArrayList<>();
        // 用于处理原始.obj文件中的纹理坐标的缓存列表
        List<Float> vtList = new ArrayList<>();
        List<Float> finalVList = new ArrayList<>();//用于最终三角化后的数据列表
        List<Float> finalVtList = new ArrayList<>();// 最终三角化后的纹理坐标列表
        List<Float> finalVNList = new ArrayList<>();// 最终三角化后的法向量列表
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            //解析点数组
            while ((line = reader.readLine()) != null) {
                String[] spli = line.split("[ ]+");
                if (spli[0].trim().equals("v")) {
                    vList.add(Float.parseFloat(spli[1]));
                    vList.add(Float.parseFloat(spli[2]));
                    vList.add(Float.parseFloat(spli[3]));
                } else if (spli[0].trim().equals("vt")) {
                    vtList.add(Float.parseFloat(spli[1]) * MAX_S_GHXP);
                    vtList.add(Float.parseFloat(spli[2]) * MAX_T_GHXP);
                } else if (spli[0].trim().equals("f")) {
                    // Position and texture lookups are interleaved corner by corner here, but the
                    // output order matches load: positions in face order and texture pairs in the
                    // same order.
                    int index1 = Integer.parseInt(spli[1].split("/")[0]) - 1;
                    float v1x = vList.get(index1 * 3);
                    float v1y = vList.get(index1 * 3 + 1);
                    float v1z = vList.get(index1 * 3 + 2);
                    finalVList.add(v1x);
                    finalVList.add(v1y);
                    finalVList.add(v1z);
                    // Texture coordinates are looked up with the corner's vt index, the second
                    // slash field; a face without one throws and leaves every slot of datas null.
                    int indexT = Integer.parseInt(spli[1].split("/")[1]) - 1;
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));
                    int index2 = Integer.parseInt(spli[2].split("/")[0]) - 1;
                    float v2x = vList.get(index2 * 3);
                    float v2y = vList.get(index2 * 3 + 1);
                    float v2z = vList.get(index2 * 3 + 2);
                    finalVList.add(v2x);
                    finalVList.add(v2y);
                    finalVList.add(v2z);
                    indexT = Integer.parseInt(spli[2].split("/")[1]) - 1;
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));

                    int index3 = Integer.parseInt(spli[3].split("/")[0]) - 1;
                    float v3x = vList.get(index3 * 3);
                    float v3y = vList.get(index3 * 3 + 1);
                    float v3z = vList.get(index3 * 3 + 2);
                    finalVList.add(v3x);
                    finalVList.add(v3y);
                    finalVList.add(v3z);
                    indexT = Integer.parseInt(spli[3].split("/")[1]) - 1;
                    finalVtList.add(vtList.get(indexT * 2));
                    finalVtList.add(vtList.get(indexT * 2 + 1));
                    // 计算3个点的 法向量
                    float[] crossProduct = getCrossProduct(v2x - v1x, v2y - v1y, v2z - v1z, v3x - v1x, v3y - v1y, v3z - v1z);
                    crossProduct = vectorNormal(crossProduct);
                    // Appending the normal once per corner keeps vnArray aligned with vArray, with
                    // corner k's normal at 3k to 3k+2.
                    for (int i = 0; i < 3; i++) {
                        finalVNList.add(crossProduct[0]);
                        finalVNList.add(crossProduct[1]);
                        finalVNList.add(crossProduct[2]);
                    }
                }
            }
            float[] vArray = new float[finalVList.size()];
            //三点坐标float
            for (int i = 0; i < vArray.length; i++) {
                vArray[i] = finalVList.get(i);
            }
            //u,v坐标float
            float[] vtArray = new float[finalVtList.size()];
            // Same flip as in load: odd positions hold v and become 1 - v, while u is copied as
            // read.
            for (int i = 0; i < vtArray.length; i++) {
                if (i % 2 == 1) {
                    vtArray[i] = 1 - finalVtList.get(i);
                } else {
                    vtArray[i] = finalVtList.get(i);
                }
            }
            //获取计算过后法线
            float[] vnArray = new float[finalVNList.size()];
            for (int i = 0; i < vnArray.length; i++) {
                vnArray[i] = finalVNList.get(i);
            }
            // All three arrays are assigned together after parsing, so a failure leaves every slot
            // null.
            datas[0] = vArray;
            datas[1] = vtArray;
            datas[2] = vnArray;
        } catch (Exception e) {
            L.i("load .obj file error");
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 计算两个向量的叉积
     */
    public static float[] getCrossProduct(float x1, float y1, float z1, float x2, float y2, float z2) {
        // Computes a x b for a = (x1, y1, z1) and b = (x2, y2, z2); for example (1, 0, 0) x (0, 1,
        // 0) gives m 0, n 0, p 1.
        float m = y1 * z2 - y2 * z1;
        float n = z1 * x2 - x1 * z2;
        float p = x1 * y2 - x2 * y1;
        // The result is not normalized; its length is twice the triangle's area, which is why
        // callers pass it through vectorNormal.
        return new float[]{m, n, p};
    }

}
