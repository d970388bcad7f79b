/*
 * Chooses the stitch renderer from the number of video tracks: exactly two gives
 * DoubleInputTextureRender, and any other count gives MonoRender.
 */
package com.sydalix.meidacore.renderer;

import android.content.Context;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.IParser;

/**
 * 根据不同视频类型，创建不同Render
 */
public class RenderBuilder {

    public static StitchRenderer buildStitchRender(IParser parser, Context context, int stabilizaMode, int cameraType){
        // The count defaults to 1 when the parser has no info, which leads to MonoRender.
        int trackCount = 1;
        if(parser.getInfo() != null){
            trackCount = parser.getInfo().getVideoTrackCount();
        }
        return buildStitchRender(trackCount, context, stabilizaMode, cameraType);
    }

    public static StitchRenderer buildStitchRender(int  trackCount, Context context, int stabilizaMode, int cameraType) {
        StitchRenderer render;
        if(trackCount == 2 ){
            LogU.d(" DoubleInputTextureRender");
            render = new DoubleInputTextureRender(context, stabilizaMode, cameraType);
        }else {
            render = new MonoRender(context, stabilizaMode, cameraType);
        }
        return render;
    }

}
