/*
 * Keeps one lens parameter string per lens, up to three, in a list indexed by lens number. The
 * constructor seeds all three from built-in strings, setLensParams inserts or replaces an entry,
 * and getLensParams reads one back, returning null for indexes past the stored entries.
 */
package com.sydalix.qoocam.model.camera;

import java.util.ArrayList;
import java.util.List;

public class Camera {
    /**
     * Upper bound on stored entries; setLensParams trims the list back to this size after each
     * insert.
     */
    private final int LENS_COUNT = 3;
    private List<String> lensParamsList = new ArrayList<>();
    private String name;

    public Camera() {
        // 默认参数
        setLensParams(0,"14b614e44614f43406d455261e0313200001e0000000f000041e88a4471f0f3446b71ed44e526ea3c47e43b3cceff2bbcb22c983a000080250000803f06adc724000080bf000080a506adc72406adc72406adc7a40000803f5d5c13a55d5c13a591edbcbfc800000001000000ffffffff0a");
        setLensParams(1,"24b614e44614f43406d455261e0313201001e0000000f0000e00f8a442976b4455c58ee44e526ea3c47e43b3cceff2bbcb22c983ab9b6c53bcefe7fbffcc188b9c6fe7fbf71b4c5bb1b3087baabfa863a99048c39f7ff7fbfc2dac9b98f89c7ba8aedbcbfc800000001000000ffffffff04");
        setLensParams(2,TEST_XEME_LENS3_PARAM);

    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Inserts at index and then, if that pushed the list past LENS_COUNT, removes the entry
     * shifted to index + 1, so on a full list this replaces. Example: with three entries,
     * setLensParams(1, s) grows the list to four and removes the old entry 1, which now sits at 2.
     * While the list is filling, index must not exceed its current size, as ArrayList.add
     * requires.
     */
    public void setLensParams(int index, String lensParams) {
        lensParamsList.add(index, lensParams);
        if (lensParamsList.size() > LENS_COUNT) {
            lensParamsList.remove(index + 1);
        }
    }
    public String getLensParams(int index) {
        if (index >= lensParamsList.size()) {
            return null;
        }
        return lensParamsList.get(index);
    }

    /**xeme lens 1 test parameter*/
    public static final String TEST_XEME_LENS1_PARAM = "14b614e44614f43406d455261e0313200001e0000000f0000060789445f0ef3446122f144399d843da302a7bc0000000000000000000000000000803f00000000000080bf000000000000000000000000000000000000803f000000800000008091edbcbfc800000001000000ffffffff03";
    /**xeme lens 2 test parameter*/
    public static final String TEST_XEME_LENS2_PARAM = "24b614e44614f43406d455261e0313201001e0000000f0000c75389444f05b54551a4f044399d843da302a7bc00000000000000000858abbb2ee27fbf834ff33c9b8f7fbf70b4e33b87156e3d46d26ebd0667f0bc36747fbf8690333dc4b4af3d6a86bcbfc800000001000000ffffffff0d";
    /**xeme lens 3 test parameter*/
    public static final String TEST_XEME_LENS3_PARAM = "34b614e44614f43406d455261e0313202000f000080070000d261f443e6093445e0e06f44c784b83d27d9eabc0000000000000000f071db3af3f17f3f0a13a9bcd2ff7f3fbad4dfba8c35d2baa3c8d6ba4a0da9bcf5f17fbf7e0761c0f6f27d3b4e259dbfd200000000000000ffffffff07";

}
