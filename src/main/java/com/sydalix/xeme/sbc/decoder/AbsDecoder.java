/*
 * Base for the decoders here: adds format setup from an ICatchVideoFormat to the surface-bound
 * base decoder.
 */
package com.sydalix.xeme.sbc.decoder;

import android.view.Surface;

import com.icatch.wificam.customer.type.ICatchVideoFormat;
import com.sydalix.media.AbsBaseDecoder;

public abstract class AbsDecoder extends AbsBaseDecoder {

    public AbsDecoder(Surface mSurface) {
        super(mSurface);
    }

    public abstract void setFormat(ICatchVideoFormat mVideoGroupFormat);
}
