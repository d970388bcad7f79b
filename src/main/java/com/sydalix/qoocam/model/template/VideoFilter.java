/*
 * Describes a video filter: a name, a 20-value color matrix and a mask source that is either an
 * image or an MP4, as mask_type states.
 */
package com.sydalix.qoocam.model.template;

import java.util.Arrays;

public class VideoFilter {
    public String name = "default";
    /**
     * Twenty values read as a 4x5 row-major matrix. The constructor sets indices 0, 6, 12 and 18,
     * which form its diagonal, so a new filter starts as the identity.
     */
    public float[] color_matrix = new float[20];
    /**
     * mask的路径
     */
    public String mask_url = "http://app.example/image/%E8%92%99%E7%89%88%E5%9B%BE.png";
    /**
     * 使用一张图片或者使用mp4
     */
    public String mask_type = "photo";

    public VideoFilter() {
        color_matrix[0] = 1;
        color_matrix[6] = 1;
        color_matrix[12] = 1;
        color_matrix[18] = 1;
    }

    public void setColorMatrix(float[] matrix) {
        // Overwrites only the first matrix.length entries and keeps the rest; an array longer than
        // 20 throws ArrayIndexOutOfBoundsException.
        System.arraycopy(matrix, 0, color_matrix, 0, matrix.length);
    }

    @Override
    public String toString() {
        return "VideoFilter{" +
               "name='" + name + '\'' +
               ", color_matrix=" + Arrays.toString(color_matrix) +
               ", mask_url='" + mask_url + '\'' +
               ", mask_type='" + mask_type + '\'' +
               '}';
    }
}
