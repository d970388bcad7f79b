/*
 * Carries one decoded frame from a track decoder to its caller: an index, a source object, an
 * optional destination payload, timestamps and a duration. The decoders shown fill it through the
 * setters and return it from their decode calls. The audio decoder puts the codec output index
 * here and the codec's buffer info in the source. The image decoder always uses index 0 and a null
 * source.
 */
package com.sydalix.meidacore.decoder.mini;

public class Frame {
    boolean isKeyframe = false;
    boolean finish =  false;

    int index;
    /**
     * Left null by the constructor. The audio decoder sets it to a heap copy of the decoded bytes
     * only when it has no output surface.
     */
    Object dst;
    Object src;
    long dts;
    long pts;

    /**
     * The image decoder stores its whole track duration here, not the length of one frame.
     */
    long durationUs;

    public Frame(int index, Object src) {
        this.index = index;
        this.src = src;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public long getDts() {
        return dts;
    }

    public void setDts(long dts) {
        this.dts = dts;
    }

    public Object getDst() {
        return dst;
    }

    public void setDst(Object dst) {
        this.dst = dst;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isKeyframe() {
        return isKeyframe;
    }

    public void setKeyframe(boolean keyframe) {
        isKeyframe = keyframe;
    }

    @Override
    public String toString() {
        return " index= "+index+" pts= "+pts+" src_buf "+getSrc()+ " dst_buf "+ getDst() +" durationUs "+getDurationUs();
    }
}
