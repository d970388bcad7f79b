/*
 * Loads the media-core native libraries once and forwards source and output paths to a native
 * conversion. It returns false without a native call when the source path is null, empty or names
 * no existing file.
 */
package com.sydalix.meidacore.renderer;

import com.blankj.utilcode.util.FileUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.meidacore.util.NativeLibraries;

public class LogoWarper {

    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    public boolean toEqui(int left, String src, String out, boolean isApplyOrientation) {
        boolean success = false;
        if (src == null || StringUtil.isEmpty(src) || !FileUtils.isFileExists(src)) {
            return success;
        }
        LogU.d("LogoWarper srcPath:" + src + " ,dstPath:" + out);
        // The output path is passed on without any check.
        success = nativeToEqui(left, src, out, isApplyOrientation);
        return success;
    }

    private static native boolean nativeToEqui(int left, String src, String out, boolean isApplyOrientation);
}
