/*
 * Keeps two arrays of hexadecimal-digit lens parameter strings, one named 4K and one named 8k,
 * filled from this class's static constants and replaceable through setters. The getters return
 * the arrays themselves, so a caller that edits an element changes this object. toString prints
 * both arrays with Arrays.toString.
 */
package com.sydalix.bean;

import java.util.Arrays;

public class LensParams {

    /**
     * These public constants can be read as LensParams.NAME from elsewhere; only the two
     * TEST_UNICORN_LION entries and the three TEST_SWEEPEA entries go into the default arrays
     * below.
     */
    public static final String TEST_UNICORN_LENS1_PARAM =
            "14b614e44614f43406d455261e0313200001e0000000f000041e88a4471f0f3446b71ed44e526ea3c47e43b3cceff2bbcb22c983a000080250000803f06adc724000080bf000080a506adc72406adc72406adc7a40000803f5d5c13a55d5c13a591edbcbfc800000001000000ffffffff0a";
    public static final String TEST_UNICORN_LENS2_PARAM =
            "24b614e44614f43406d455261e0313201001e0000000f0000e00f8a442976b4455c58ee44e526ea3c47e43b3cceff2bbcb22c983ab9b6c53bcefe7fbffcc188b9c6fe7fbf71b4c5bb1b3087baabfa863a99048c39f7ff7fbfc2dac9b98f89c7ba8aedbcbfc800000001000000ffffffff04";
    public static final String TEST_UNICORN_LENS3_PARAM =
            "34b614e44614f43406d455261e0313202000f000080070000d261f443e6093445e0e06f44c784b83d27d9eabc0000000000000000f071db3af3f17f3f0a13a9bcd2ff7f3fbad4dfba8c35d2baa3c8d6ba4a0da9bcf5f17fbf7e0761c0f6f27d3b4e259dbfd200000000000000ffffffff07";
    public static final String TEST_UNICORN_LION_LENS1_PARAM =
            "14b614e44614f43406d455261e0313200802b0000c01500008adad34422552e4571db2c45876aca3cc971a7bbd31316bc3b70ce3a0000803f0000000000000000000000800000803f32310d250000008032310da50000803fcdccacbf1c4088a53d0af7bfc800000000000000ffffffff05";
    public static final String TEST_UNICORN_LION_LENS2_PARAM =
            "24b614e44614f43406d455261e0313201802b0000c0150000b320d5448325034622ab2b45876aca3cc971a7bbd31316bc3b70ce3a20917fbf41cc48bd1110003d3cc648bd31b17f3f7a2c793a811900bd50fe18baeedf7fbfacc8a4bf00c483bdc452fcbfc800000000000000ffffffff52";
    public static final String TEST_SWEEPEA_LENS1_PARAM =
            "14b614e44614f43406d455261e031320040360000201b0000e65b074549155a4569575a45876aca3cc971a7bbd31316bc3b70ce3a0000803f0000000000000000000000800000803f32310d250000008032310da50000803f000000000000000000000000c800000000000000ffffffff01";
    public static final String TEST_SWEEPEA_LENS2_PARAM =
            "24b614e44614f43406d455261e031320140360000201b0000bc910545ee2323462bb25745876aca3cc971a7bbd31316bc3b70ce3a6fcd7fbf71d91f3dde0c913b94d91f3d13ce7f3f68a46db8210391bb5c8ef3385cff7fbf47b23140d814ddbdec5386c0c800000000000000ffffffff5c";
    public static final String TEST_SWEEPEA_LENS3_PARAM =
            "34b614e44614f43406d455261e031320240360000201b000032f506456a292346177d5945876aca3cc971a7bbd31316bc3b70ce3a0aaa7f3f14bf4dbd5d8422bceee44d3dc4ac7f3f0063603b2b7e1f3c7e6280bb64fc7f3f88bfbfc0b26b9abe403d6fbdc800000000000000ffffffff07";
    /**
     * The initializers build new arrays for each instance, in lens order: two entries for 4K and
     * three for 8k. Only the string constants are shared between instances.
     */
    private String[] lensParams_4K = {TEST_UNICORN_LION_LENS1_PARAM, TEST_UNICORN_LION_LENS2_PARAM};
    private String[] lensParams_8k = {TEST_SWEEPEA_LENS1_PARAM, TEST_SWEEPEA_LENS2_PARAM, TEST_SWEEPEA_LENS3_PARAM};

    public String[] getLensParams_4K() {
        return lensParams_4K;
    }

    /**
     * Keeps the given reference as is, without copying it or checking for null; after a null, the
     * getter returns null and toString prints null for this array.
     */
    public void setLensParams_4K(String[] lensParams_4K) {
        this.lensParams_4K = lensParams_4K;
    }

    public String[] getLensParams_8k() {
        return lensParams_8k;
    }

    /**
     * Same as the 4K setter: it stores the reference as passed, so later changes the caller makes
     * to that array show up here.
     */
    public void setLensParams_8k(String[] lensParams_8k) {
        this.lensParams_8k = lensParams_8k;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the element strings rather than the array identity, and it prints
        // null for a null array instead of throwing.
        return "LensParams{" +
                "lensParams_4K=" + Arrays.toString(lensParams_4K) +
                ", lensParams_8k=" + Arrays.toString(lensParams_8k) +
                '}';
    }
}
