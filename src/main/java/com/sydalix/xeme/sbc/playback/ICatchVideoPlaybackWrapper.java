/*
 * Wraps single calls to an ICatchWificamVideoPlayback so callers get a plain return value and no
 * checked SDK exceptions. Each method logs on entry, makes one SDK call inside a try block, prints
 * the stack trace of any listed SDK exception, and then returns a fallback: false for booleans, 0
 * for the duration, or null for formats. The class keeps no playback state; the caller passes the
 * playback object on every call. A stream is opened with one of the startPlaybackStream overloads
 * and closed with stopPlaybackStream. The other calls also list IchStreamNotRunningException, so
 * on a stream that is not running they return the fallback instead of throwing.
 */
package com.sydalix.xeme.sbc.playback;

import com.icatch.wificam.customer.ICatchWificamVideoPlayback;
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
import com.icatch.wificam.customer.type.ICatchFileType;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.icatch.wificam.customer.type.ICatchVideoFormat;
import com.sydalix.common.util.LogU;

public class ICatchVideoPlaybackWrapper {
    /**
     * Instance field used only as the log tag for every message in this class.
     */
    private final String TAG = "ICatchVideoPlayback";

    /**
     * A null playback object counts as already stopped and returns true without any SDK call;
     * otherwise the result of stop() is returned, or false if one of the three caught exceptions
     * is thrown.
     */
    public boolean stopPlaybackStream(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "start stopPlaybackStream ");
        if (iCatchVideoPlayback == null) {
            return true;
        }
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.stop();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "stopPlaybackStream =" + retValue);
        return retValue;
    }

    /**
     * Starts the SDK stream for a file the caller has already resolved; isSPlayback goes to play()
     * unchanged. A false return can mean either that play() returned false or that one of the four
     * caught exceptions occurred, and only the log shows which. A null playback object is not
     * guarded here and raises a NullPointerException.
     */
    public boolean startPlaybackStream(ICatchWificamVideoPlayback iCatchVideoPlayback, ICatchFile fileToPlay, boolean isSPlayback) {
        boolean retValue = false;
        LogU.i(TAG, "begin startPlaybackStreamretValue file=" + fileToPlay);
        try {
            retValue = iCatchVideoPlayback.play(fileToPlay, isSPlayback);
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchNoSuchFileException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "-----------end startPlaybackStream retValue =" + retValue);
        return retValue;
    }



    /**
     * Unlike the overload above, this one builds the ICatchFile itself from the path argument, and
     * every other constructor argument is written into the code, so only the path changes from
     * call to call.
     */
    public boolean startPlaybackStream(ICatchWificamVideoPlayback iCatchVideoPlayback, String path,boolean isSPlayback) {
        boolean retValue = false;
        String filePath = path;
        String fileName = "Q360_20191107_182105_000000.MOV";
        long fileSize = 38401918;
        ICatchFile fileToPlay = new ICatchFile(12, ICatchFileType.ICH_TYPE_VIDEO, filePath, fileName, fileSize);
        LogU.d(TAG, "begin startPlaybackStream file=" + fileToPlay);
        try {
            retValue = iCatchVideoPlayback.play(fileToPlay, isSPlayback);
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchNoSuchFileException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "-----------end startPlaybackStream retValue =" + retValue);
        return retValue;
    }



    /**
     * Returns false both when pause() reports failure and when the stream is not running, so a
     * caller can't tell those cases apart from the return value.
     */
    public boolean pausePlayback(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin pausePlayback");
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.pause();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchPauseFailedException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end pausePlayback =" + retValue);
        return retValue;
    }

    /**
     * Pairs with pausePlayback; like that method, it returns false for a failed resume and for a
     * stream that is not running.
     */
    public boolean resumePlayback(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin resumePlayback");
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.resume();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchResumeFailedException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end resumePlayback retValue=" + retValue);
        return retValue;
    }

    /**
     * Returns the length in microseconds, although the SDK reports seconds. If a caught exception
     * occurs, lengthSeconds keeps its initial 0, so the method returns 0 and not an error.
     */
    public long getVideoDuration(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin getVideoDuration");
        double lengthSeconds = 0;
        try {
            lengthSeconds = iCatchVideoPlayback.getLength();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        // Converts seconds to microseconds, and the cast truncates toward zero: for example, 2.5 s
        // becomes 2.5 * 1000 * 1000 = 2,500,000, and any fraction below one microsecond is
        // dropped.
        long length = (long) (lengthSeconds * 1000 * 1000);
        LogU.i(TAG, "end getVideoDuration temp =" + lengthSeconds);
        LogU.i(TAG, "end getVideoDuration length =" + length);
        return length;
    }

    /**
     * timePos reaches seek() unchanged, and no conversion from the microsecond unit that
     * getVideoDuration returns happens here, so the caller must supply the unit that seek()
     * expects.
     */
    public boolean videoSeek(ICatchWificamVideoPlayback iCatchVideoPlayback, double timePos) {
        LogU.i(TAG, "begin videoSeek position = " + timePos);
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.seek(timePos);
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSeekFailedException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end videoSeek retValue=" + retValue);
        return retValue;
    }

    /**
     * Fills the buffer the caller supplies. Nine exception types all collapse to false, including
     * the try-again and paused cases, so a polling loop sees a temporary condition and a closed
     * stream as the same result and can only tell them apart from the printed traces.
     */
    public boolean getNextVideoFrame(ICatchWificamVideoPlayback iCatchVideoPlayback, ICatchFrameBuffer sdkFrameBuffer) {
        LogU.i(TAG, "begin getNextVideoFrame");
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.getNextVideoFrame(sdkFrameBuffer);
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        } catch (IchBufferTooSmallException e) {
            e.printStackTrace();
        } catch (IchTryAgainException e) {
            e.printStackTrace();
        } catch (IchInvalidArgumentException e) {
            e.printStackTrace();
        } catch (IchVideoStreamClosedException e) {
            e.printStackTrace();
        } catch (IchPbStreamPausedException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end getNextVideoFrame  retValue= " + retValue);
        return retValue;
    }

    /**
     * Audio version of getNextVideoFrame, with the same nine-way collapse to false; here the
     * audio-stream-closed exception takes the place of the video one.
     */
    public boolean getNextAudioFrame(ICatchWificamVideoPlayback iCatchVideoPlayback, ICatchFrameBuffer iCatchFrameBuffer) {
        LogU.i(TAG, "begin getNextAudioFrame");
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.getNextAudioFrame(iCatchFrameBuffer);
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        } catch (IchBufferTooSmallException e) {
            e.printStackTrace();
        } catch (IchTryAgainException e) {
            e.printStackTrace();
        } catch (IchInvalidArgumentException e) {
            e.printStackTrace();
        } catch (IchAudioStreamClosedException e) {
            e.printStackTrace();
        } catch (IchPbStreamPausedException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end getNextAudioFrame  retValue= " + retValue);
        return retValue;
    }

    /**
     * A false result can mean either that the file has no audio or that the query failed.
     */
    public boolean containsAudioStream(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin containsAudioStream");
        boolean retValue = false;
        try {
            retValue = iCatchVideoPlayback.containsAudioStream();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end containsAudioStream  retValue= " + retValue);
        return retValue;
    }

    /**
     * Returns null when a caught exception occurs, so callers must check for null before they read
     * the format.
     */
    public ICatchAudioFormat getAudioFormat(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin getAudioFormat");
        ICatchAudioFormat retValue = null;
        try {
            retValue = iCatchVideoPlayback.getAudioFormat();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        LogU.i(TAG, "end getAudioFormat  retValue= " + retValue);
        return retValue;
    }

    /**
     * Same pattern as getAudioFormat, null on a caught exception, but it writes no closing log
     * line.
     */
    public ICatchVideoFormat getVideoFormat(ICatchWificamVideoPlayback iCatchVideoPlayback) {
        LogU.i(TAG, "begin getVideoFormat");
        ICatchVideoFormat retValue = null;
        try {
            retValue = iCatchVideoPlayback.getVideoFormat();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchStreamNotRunningException e) {
            e.printStackTrace();
        }
        return retValue;
    }
}
