/*
 * Tracks which part of a rendering surface is shown and sends the resulting rectangle to a
 * listener after every change. updateCropRect turns a crop given in surface fractions into pixels
 * and works out a target size with the crop's aspect ratio. It then either jumps to the surface
 * centre or starts a timer that moves the centre and size there over time. setViewportScale,
 * setOffsetXY and setDefaultOffsetXY then zoom and pan around that result, and every path ends in
 * updateViewportRect, where the centre's y counts from the surface bottom. setSurfaceSize must run
 * before updateCropRect, which reads the size it stores; the synchronized mutators and the timer
 * task share one lock.
 */
package com.sydalix.meidacore.renderer;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import com.sydalix.common.util.LogU;

import java.util.Timer;
import java.util.TimerTask;

public class ViewportAnimation {
    private final String TAG = ViewportAnimation.class.getSimpleName();

    //surface 的尺寸
    private Size             mSurfaceSize;
    //显示的区域
    private Rect             mViewPortRect            = new Rect();
    //全部信息显示的区域，mViewPortRect和放大之前的mViewPortRect是一样的
    private Rect             mFullImageViewPortRect   = new Rect();
    //切换动画的开始区域
    private Rect             mCropRect                = new Rect();
    //mCropCenter和mCropSize类似于mViewPortRect上的点，用来动画切换位置
    private Point            mCropCenter              = new Point();
    private Size             mCropSize                = new Size(0, 0);
    //动画切换的目标mCropSize
    private Size             mTargetViewportSize      = new Size(0, 0);
    /**
     * Wall-clock time in milliseconds when the current crop animation began; calculateViewPort
     * measures progress from it.
     */
    private long             mStartTime               = 0;
    /**
     * Animation length in milliseconds, set by updateCropRect; a narrower crop gives a longer
     * animation.
     */
    private double           duration                 = 0;
    /**
     * Timer driving the current animation; it is replaced on each start so ticks from an older
     * timer can be recognised and ignored.
     */
    private Timer            mViewportAnimateTask     = null;
    /**
     * When false, the next timer tick stops the animation without moving anything.
     */
    private boolean          mCropAnimationEnable     = false;
    //移动和放大的参数
    private float            mViewportScale           = 1.0f;
    /**
     * Pan offsets in pixels, accumulated by setOffsetXY and cleared by updateCropRect and
     * setDefaultOffsetXY; x is subtracted from the rectangle edges and y is added to them.
     */
    private int              mOffsetX                 = 0;
    private int              mOffsetY                 = 0;

    /**
     * Receives the visible rectangle after every recompute, either on the caller's thread or on
     * the timer thread while animating.
     */
    private IViewportListener mIViewportListener      = null;

    public void setSurfaceSize(Size surfaceSize){
        mSurfaceSize = new Size(surfaceSize.getWidth(),surfaceSize.getHeight());
        //Point在java中就是记录一个点的x,y坐标
        mCropCenter = new Point(mSurfaceSize.getWidth()/2,mSurfaceSize.getHeight()/2);
        mCropSize = new Size(surfaceSize.getWidth(),(int) (surfaceSize.getWidth() * 1.0f));
    }

    public float getViewportScale() {
        return mViewportScale;
    }

    //设置视野缩放尺寸
    public synchronized void setViewportScale(float viewportScale) {
        LogU.d(TAG,"setViewportScale " + mViewportScale + " Scale " + viewportScale );
        mViewportScale = viewportScale;
        updateViewportRect();
    }

    //设置视野偏移
    public synchronized void setOffsetXY(int offsetX,int offsetY) {
        // Offsets accumulate, so each call adds a drag delta rather than setting a position.
        this.mOffsetX += offsetX;
        this.mOffsetY += offsetY;

        // The limits grow with zoom: with a crop centre x of 540 and scale 1, the x limit is
        // 540/2*1*1.3 = 351, where the halving is integer division; y gets no 1.3 factor.
        int offsetXMax = (int) (mCropCenter.x/2 * mViewportScale * 1.3);
        int offsetYMax = (int) (mCropCenter.y/2 * mViewportScale);

        if (Math.abs(mOffsetX) > offsetXMax){
            mOffsetX = mOffsetX > 0 ? offsetXMax : -offsetXMax;
        }
        if (Math.abs(mOffsetY) > offsetYMax){
            mOffsetY = mOffsetY > 0 ? offsetYMax : -offsetYMax;
        }

        updateViewportRect();
    }
    //恢复默认的视野
    public synchronized void setDefaultOffsetXY(){
        mViewportScale = 1.0f;
        mOffsetX = 0;
        mOffsetY = 0;
        updateViewportRect();
    }

    public Rect getFullImageViewPortRect() {
        return mFullImageViewPortRect;
    }

    /**
     * Resets zoom and pan, then converts cropRectF from fractions of the surface into pixels
     * before choosing the size the crop should grow to.
     */
    public synchronized void updateCropRect(RectF cropRectF,boolean cropAnimationEnable){
        this.mCropAnimationEnable = cropAnimationEnable;
        mViewportScale = 1.0f;
        mOffsetY = 0;
        mOffsetX = 0;

        mCropRect.set(new Rect((int)(cropRectF.left*mSurfaceSize.getWidth()),(int)( cropRectF.top*mSurfaceSize.getHeight()),(int)(cropRectF.right*mSurfaceSize.getWidth()),(int)(cropRectF.bottom*mSurfaceSize.getHeight())));
        float fCropRatio = mCropRect.width()*1.0f/mSurfaceSize.getWidth();
        float fCropRatioH = mCropRect.height()*1.0f/mSurfaceSize.getHeight() ;
        // The target keeps the crop's aspect ratio and fills the surface along the axis where the
        // crop is relatively larger; for a 1000x800 surface and a 500x200 crop the ratios are 0.5
        // and 0.25, so the target is 1000x400.
        if(fCropRatio>fCropRatioH){
            mTargetViewportSize = new Size(mSurfaceSize.getWidth(),(int)(mCropRect.height()/fCropRatio));
        }else{
            mTargetViewportSize = new Size((int) (mCropRect.width()/fCropRatioH),mSurfaceSize.getHeight());
        }
        if(cropAnimationEnable){
            // The animation starts from the crop's own centre, with y flipped to count from the
            // bottom, and at the crop's own size.
            mCropCenter.set(mCropRect.centerX(),mSurfaceSize.getHeight()-mCropRect.centerY());
            mCropSize = new Size(mCropRect.width(),mCropRect.height());
            mStartTime = System.currentTimeMillis();
            // Duration shrinks as crop width grows: a 500-pixel crop on a 1000-pixel surface gives
            // 1000*0.3/500*1000 = 600 ms.
            duration = mSurfaceSize.getWidth()*0.3/mCropSize.getWidth()*1000.0;
        }else{
            // Without animation these sums reduce to the surface centre (width/2 and height -
            // height/2), the same end point the animated path reaches, and the size jumps straight
            // to the target.
            mCropCenter.x = mCropRect.centerX() + (mSurfaceSize.getWidth()/2 - mCropRect.centerX());
            mCropCenter.y = mSurfaceSize.getHeight()-mCropRect.centerY() + (mCropRect.centerY()-mSurfaceSize.getHeight()/2);
            mCropSize = new Size(mTargetViewportSize.getWidth(),mTargetViewportSize.getHeight());
        }
        // Publishes the starting rectangle at once; if animating, the timer takes over from here.
        updateViewportRect();
        if(cropAnimationEnable){
            startViewportAnimation();
        }
    }

    /**
     * Runs on every timer tick under the object's lock. It stops once the crop has reached the
     * target size and lies within 10 pixels of the surface centre, or when animation is off;
     * otherwise it moves one step along a straight path.
     */
    private void calculateViewPort() {
        //终点的设置是宽度高度都不能越界，并且中心位置偏差不能太大
        if (mCropSize.getWidth() >= mTargetViewportSize.getWidth()
                && mCropSize.getHeight() >= mTargetViewportSize.getHeight()
                && (Math.abs(mCropCenter.x - mSurfaceSize.getWidth()/2 )<10) && (Math.abs(mCropCenter.y - mSurfaceSize.getHeight()/2 )<10)
                || !mCropAnimationEnable) {
            LogU.d(TAG,"reach bounds");
            stopViewportAnimation();
            return ;
        }
        // Progress comes from elapsed time rather than tick count, so late ticks catch up;
        // clamping at 1 makes the last steps land exactly on the centre and the target size.
        double percent = (System.currentTimeMillis() - mStartTime) / duration;
        LogU.d(TAG," percent " + percent);
        if (percent > 1.0) {
            percent = 1.0;
        }
        // Linear interpolation from the crop centre toward the surface centre: at percent 1, x is
        // width/2 and y is height - height/2.
        mCropCenter.x = mCropRect.centerX() + (int)((mSurfaceSize.getWidth()/2 - mCropRect.centerX()) * percent);
        mCropCenter.y = mSurfaceSize.getHeight()-mCropRect.centerY() + (int)((mCropRect.centerY()-mSurfaceSize.getHeight()/2) * percent);

        int cropWidth = mCropRect.width() + (int) ((mTargetViewportSize.getWidth() - mCropRect.width())*percent);
        int cropHeight = mCropRect.height() + (int) ((mTargetViewportSize.getHeight() - mCropRect.height())*percent);
        mCropSize = new Size(cropWidth,cropHeight);
        LogU.d(TAG,"mCropCenter=  "+mCropCenter+" mCropSize= "+mCropSize);
        updateViewportRect();
    }

    /**
     * The visible rectangle is the crop size scaled by mViewportScale around the crop centre and
     * shifted by -mOffsetX and +mOffsetY; the full-image rectangle uses the same centre and size
     * without zoom or pan.
     */
    private void updateViewportRect(){
        mViewPortRect = new Rect((mCropCenter.x- (int) (mCropSize.getWidth()/2 * mViewportScale) - mOffsetX),
                (mCropCenter.y- (int) (mCropSize.getHeight()/2 * mViewportScale) + mOffsetY),
                (mCropCenter.x - (int) (mCropSize.getWidth()/2 * mViewportScale) + (int)(mCropSize.getWidth() * mViewportScale) - mOffsetX),
                (mCropCenter.y - (int) (mCropSize.getHeight()/2 * mViewportScale) + (int)(mCropSize.getHeight() * mViewportScale) + mOffsetY));

        mFullImageViewPortRect = new Rect(mCropCenter.x - mCropSize.getWidth()/2,
                mCropCenter.y - mCropSize.getHeight()/2,
                mCropCenter.x - mCropSize.getWidth()/2+mCropSize.getWidth(),
                mCropCenter.y - mCropSize.getHeight()/2+mCropSize.getHeight());
        LogU.d(TAG,"updateViewportRect mViewPortRect=" + mViewPortRect );
        if (mIViewportListener != null)
            mIViewportListener.onViewportChange(mViewPortRect);
    }

    //显示的动画区域发生改变启动动画
    private void startViewportAnimation(){
        // Cancels any running timer first so only one animation drives the viewport.
        if (mViewportAnimateTask != null) {
            mViewportAnimateTask.cancel();
        }
        final Timer timer = new Timer();
        mViewportAnimateTask = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (ViewportAnimation.this) {
                    // Ignores a tick from a timer that has since been replaced; checking under the
                    // lock also covers a tick that was already running when cancel was called.
                    if (mViewportAnimateTask == timer) {
                        calculateViewPort();
                    }
                }
            }
        };
        // Starts at once and repeats every 25 ms, about 40 steps per second, until
        // stopViewportAnimation cancels it.
        mViewportAnimateTask.schedule(task, 0, 25);  //25 是25毫秒
    }

    private void stopViewportAnimation() {
        // The field stays set after cancelling; Timer.cancel has no further effect when called
        // again, so startViewportAnimation can cancel it again before replacing it.
        if (mViewportAnimateTask != null) {
            mViewportAnimateTask.cancel();
        }
    }

    public void setViewportListener(IViewportListener viewportListener) {
        mIViewportListener = viewportListener;
    }

    /**
     * Callback receiving each recomputed visible rectangle in surface pixels, with y measured from
     * the bottom.
     */
    public interface IViewportListener {
        void onViewportChange(Rect rect);
    }
}
