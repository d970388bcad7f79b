package com.sydalix.qoocam;

/**
 * Ids of the data-binding variables, in name order as the data-binding compiler numbers them.
 */
public class BR {
    public static final int _all = 0;

    public static final int childBean = 1;

    public static final int groupBean = 2;

    public static final int viewModel = 3;
}
