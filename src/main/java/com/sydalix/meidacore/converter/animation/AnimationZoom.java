/*
 * Zoom animation: each callback runs progress through BezierUtil to get a value s and pushes a new
 * Posture to the shared renderer, using reversed progress on entry and direct progress on exit,
 * while finish puts 1 in that slot.
 */
package com.sydalix.meidacore.converter.animation;

import com.sydalix.common.util.BezierUtil;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.Posture;

public class AnimationZoom extends Animation{

    public AnimationZoom(ITransformRender render){
        super(render);
        type = ANIMATION_TYPE.ZOOM;
        setDuration(500000);
    }

    @Override
    public void onAnimationIn(float progress) {
        float s = 1.0f - BezierUtil.getBezierProgress(1.0f-progress) * 1.0f;
        mRender.setPosture(new Posture(0,0,s,0,0,360));
    }

    @Override
    public void onAnimationOut(float progress) {
        float s = 1.0f - BezierUtil.getBezierProgress(progress) * 1.0f;
        mRender.setPosture(new Posture(0,0,s,0,0,360));
    }

    @Override
    public void onAnimationFinish() {
        mRender.setPosture(new Posture(0,0,1,0,0,360));
    }
}
