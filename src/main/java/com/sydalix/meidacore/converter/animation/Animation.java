package com.sydalix.meidacore.converter.animation;

import com.sydalix.meidacore.transform.ITransformRender;

/**
 * Base for transition effects that draw through an ITransformRender. Subclasses set type and
 * usually a default duration in their constructor; type stays null otherwise.
 */
public abstract class Animation {
    private String name;
    protected ANIMATION_TYPE type;
    /*default duration time microssecond*/
    protected long duration;

    public enum ANIMATION_TYPE{
        NONE,
        SHAKE,
        DISSOLVE,
        ZOOM,
        NEWSPAPER,
        /*start position to end position left to right*/
        XTRANSLATE
    }
    public enum STATE{
        IDLE,
        ANIMATING,
        FINSH
    }

    /**
     * Starts IDLE. This class never changes it itself; callers move it with setState.
     */
    private STATE mState = STATE.IDLE;

    /**
     * The render that the subclass callbacks draw through.
     */
    ITransformRender mRender;

    /**
     * Only stored here. Callers use it to track whether the in-part is playing.
     */
    boolean isAnimationIn = false;

    public Animation(ITransformRender render){
        mRender = render;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ANIMATION_TYPE getType() {
        return type;
    }

    public STATE getState() {
        return mState;
    }

    public void setState(STATE state) {
        this.mState = state;
    }

    public boolean isAnimationIn() {
        return isAnimationIn;
    }

    public void setAnimationIn(boolean in) {
        this.isAnimationIn = in;
    }

    @Override
    public String toString() {
        return " name "+getName()+" type "
                +getType()+" duration "
                +getDuration();
    }

    /**
     * call back when player play to animation's show position
     * @pram progress 0->1  ,ridio of current time / max duration time
     */
    public abstract void onAnimationIn(float progress);

    /**
     * call back when player exist animation's position
     * @pram progress 0->1  ,ridio of current time / max duration time
     */
    public abstract void onAnimationOut(float progress);

    /**
     * when animation show time finished , but user
     * still in this animation ,
     * we will call it again and again to stop
     * user 's interaction
     */
    public abstract void onAnimationFinish();
}
