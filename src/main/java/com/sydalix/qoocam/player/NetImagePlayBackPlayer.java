/*
 * Loads one still image for display and reports it through the player listener interface.
 * setDataSource stores a source string. prepareAsync then picks a loader from that string: an OkGo
 * HTTP request, a video frame grab, or a file decode on an RxJava io thread. drawBitmap is the
 * single point where a loaded bitmap is recorded and handed to listeners. A pending load is held
 * either as an OkGo request tagged with this instance or as mDisposable, and stop or release
 * cancel both, while the playback-control methods do nothing because there is no timeline to
 * drive.
 */
package com.sydalix.qoocam.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class NetImagePlayBackPlayer implements IMediaPlayer {

    private String mUri;
    private Disposable mDisposable;
    /**
     * Size of the last delivered bitmap; it stays null until a load succeeds, and getVideoRes
     * returns it as is.
     */
    private Size mImageSize;
    private IOnPreparedListener mOnPreparedListener;
    private IOnBitmapSourceChangedListener bitmapSourceChangedListener;

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
        mUri = uri.getPath();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        mUri = path;
    }

    @Override
    public String getDataSource() {
        return mUri;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {

        // A null or empty source fails here on the caller's thread, before any loader starts.
        if (TextUtils.isEmpty(mUri)) {
            throw new IllegalStateException("mUri in null");
        }

        // Any source containing "http" is fetched over the network. This request is tagged with
        // this player, so stop and release cancel it.
        if (mUri.contains("http")) {
            OkGo.<Bitmap>get(mUri)
                    .tag(this)
                    .execute(new BitmapCallback(0, 0) {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            Bitmap bitmap = response.body();
                            drawBitmap(bitmap);
                        }
                    });

        } else {
            // Local sources are split by extension: video files yield one frame from
            // FileUtils.getVideoFrame, and anything else is decoded as an image file; both run on
            // Schedulers.io() and deliver on the main thread.
            if (SupportExtension.isVideo(mUri)) {
                mDisposable = Observable.just(mUri)
                        .map(FileUtils::getVideoFrame)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> {
                            // A null or recycled result is dropped with no callback, so the
                            // prepared listener never fires for an unreadable file; an error
                            // thrown while loading ends in the empty handler below with the same
                            // effect.
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            drawBitmap(bitmap);
                        }, throwable -> {
                        });
            } else {
                mDisposable = Observable.just(mUri)
                        .map(BitmapFactory::decodeFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            drawBitmap(bitmap);
                        }, throwable -> {
                        });
            }

        }
    }

    /**
     * The size is stored before either listener runs, so a prepared listener that calls
     * getVideoRes already sees this bitmap's dimensions; the bitmap listener is called first, then
     * the prepared listener.
     */
    private void drawBitmap(Bitmap bitmap) {
        mImageSize = new Size(bitmap.getWidth(), bitmap.getHeight());
        if (bitmapSourceChangedListener != null) {
            bitmapSourceChangedListener.onBitmapSourceChanged(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(NetImagePlayBackPlayer.this);
        }
    }

    @Override
    public void start() throws IllegalStateException {

    }

    /**
     * Same as release: this only cancels a pending load. The source and listeners are
     * kept, so prepareAsync can run again.
     */
    @Override
    public void stop() throws IllegalStateException {
        OkGo.getInstance().cancelTag(this);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void pause() throws IllegalStateException {

    }

    @Override
    public Size getVideoRes() {
        return mImageSize;
    }

    /**
     * With no timeline, the playback queries report a fixed state: not playing, position 0 and
     * duration 0.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
        OkGo.getInstance().cancelTag(this);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener listener) {

    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener listener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {

    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener listener) {

    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {

    }

    /**
     * Not part of IMediaPlayer, so only callers holding this concrete type can receive the bitmap
     * itself rather than just the prepared event.
     */
    public void setOnBitmapSourceChangedListener(IOnBitmapSourceChangedListener listener) {
        this.bitmapSourceChangedListener = listener;
    }

    @Override
    public void nextFrame() {

    }

}
