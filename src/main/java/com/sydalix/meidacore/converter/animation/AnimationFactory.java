package com.sydalix.meidacore.converter.animation;

import com.sydalix.meidacore.transform.ITransformRender;

/**
 * Makes the transition of a clip from its type; null for NONE and for types without an animation.
 */
public class AnimationFactory {

    public static Animation createAnimation(Animation.ANIMATION_TYPE type, ITransformRender render) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case ZOOM:
                return new AnimationZoom(render);
            default:
                return null;
        }
    }
}
