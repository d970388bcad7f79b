/*
 * Holds a batch of tutorial entries plus a separate total count; the list starts empty and the
 * count stays zero until a caller sets it, since nothing here derives it from the list size.
 */
package com.sydalix.qoocam.model.tutorial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraTutorialSet implements Serializable {

    /// count number of list
    public int mCountTotal                                  = 0;

    /// list
    public List<CameraTutorialBean> mCameraTutorialList    = null;

    public CameraTutorialSet() {

        mCameraTutorialList     = new ArrayList<CameraTutorialBean>();

    }

    @Override
    public String toString() {
        return "CameraTutorialSet{" +
            "mCountTotal=" + mCountTotal +
            ", mCameraTutorialList=" + mCameraTutorialList +
            '}';
    }
}
