/*
 * Settings for one merged-photo job: photo count (4 by default), posture and output path.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.meidacore.transform.PlanetPosture;

public class PhotosynthBean {
    public int mTotalChilds = 4;
    public PlanetPosture mPosture = null;
    // 合成图片保存路径
    public String mSavePath = null;
}
