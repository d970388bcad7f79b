/*
 * Each playback call, from play through getVideoFormat, throws a fresh IchInvalidSessionException
 * built by noSession, so the file, time and frame buffer it is given are never read, no frame is
 * written into a buffer, and no boolean, length or format ever comes back, whereas the SDK's
 * client returns these from a live stream.
 */
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchAudioStreamClosedException;
import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchPauseFailedException;
import com.icatch.wificam.customer.exception.IchPbStreamPausedException;
import com.icatch.wificam.customer.exception.IchResumeFailedException;
import com.icatch.wificam.customer.exception.IchSeekFailedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchAudioFormat;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.icatch.wificam.customer.type.ICatchVideoFormat;

/**
 * Stand-in for the camera SDK's video playback client (the SDK of the XEME camera is not served).
 * It streams a file from the camera's card; no camera is connected here, so every call fails as on
 * a closed session.
 */
public class ICatchWificamVideoPlayback {

    private static IchInvalidSessionException noSession() {
        return new IchInvalidSessionException("no camera session");
    }

    public boolean play(ICatchFile file, boolean isSPlayback) throws IchSocketException,
            IchCameraModeException, IchInvalidSessionException, IchNoSuchFileException {
        throw noSession();
    }

    public boolean stop() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        throw noSession();
    }

    public boolean pause() throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchPauseFailedException, IchStreamNotRunningException {
        throw noSession();
    }

    public boolean resume() throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchResumeFailedException, IchStreamNotRunningException {
        throw noSession();
    }

    public boolean seek(double timePos) throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchSeekFailedException, IchStreamNotRunningException {
        throw noSession();
    }

    public double getLength() throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        throw noSession();
    }

    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchStreamNotRunningException, IchBufferTooSmallException,
            IchTryAgainException, IchInvalidArgumentException, IchVideoStreamClosedException,
            IchPbStreamPausedException {
        throw noSession();
    }

    public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchStreamNotRunningException, IchBufferTooSmallException,
            IchTryAgainException, IchInvalidArgumentException, IchAudioStreamClosedException,
            IchPbStreamPausedException {
        throw noSession();
    }

    public boolean containsAudioStream() throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchStreamNotRunningException {
        throw noSession();
    }

    public ICatchAudioFormat getAudioFormat() throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchStreamNotRunningException {
        throw noSession();
    }

    public ICatchVideoFormat getVideoFormat() throws IchSocketException, IchCameraModeException,
            IchInvalidSessionException, IchStreamNotRunningException {
        throw noSession();
    }
}
