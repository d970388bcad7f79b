package com.sydalix.meidacore.audio;

import java.io.ByteArrayOutputStream;

/**
 * Changes the speed of 16-bit little-endian PCM without changing its pitch (overlap-add of
 * Hann-windowed 40 ms segments at 50% overlap: the segments are read speed times faster than they
 * are written, each shifted a little to where it best continues the previous one). A pitch other than 1 is applied afterwards by resampling. Bytes go in with
 * putBytes and come out with receiveBytes; flush pushes out what is still held.
 */
public class Sonic {
    private final int mSampleRate;
    private final int mChannels;
    private final int mWindow;
    private final int mHop;
    private final float[] mHann;
    private float mSpeed = 1f;
    private float mPitch = 1f;

    /** Interleaved input samples not yet consumed. */
    private short[] mInput = new short[0];
    /** The speed each input frame was handed in with. */
    private float[] mInputSpeeds = new float[0];
    private int mInputFrames = 0;
    /** How many frames from mInputPos on a pass-through has already put out. */
    private int mPassed = 0;
    /** Where the next segment starts in the input, in frames (fractional). */
    private double mInputPos = 0;
    /** Of the hop to the next segment, the output frames whose input mInputPos has yet to move over. */
    private double mHopLeft = 0;
    /** Where the last segment started in the input (negative once input before it is dropped). */
    private int mLastStart = 0;
    /** Where the last segment would have started but for that shift to best continue the one before. */
    private int mLastIdeal = 0;
    /** Whether a segment was made since the start (or the last flush or pass-through). */
    private boolean mHasLast = false;
    /** Overlap-add accumulator of mWindow frames. */
    private final float[] mAccumulator;
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
    /** Fractional read position of the pitch resampler. */
    private double mResamplePos = 0;
    private short[] mResampleLast;

    public Sonic(int sampleRate, int numChannels) {
        mSampleRate = sampleRate;
        mChannels = Math.max(1, numChannels);
        mWindow = Math.max(64, (sampleRate / 25) & ~1);
        mHop = mWindow / 2;
        mHann = new float[mWindow];
        for (int i = 0; i < mWindow; i++) {
            mHann[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / mWindow));
        }
        mAccumulator = new float[mWindow * mChannels];
    }

    /** The speed of the input handed in from now on. */
    public void setSpeed(float speed) {
        mSpeed = speed > 0 ? speed : 1f;
    }

    public void setPitch(float pitch) {
        mPitch = pitch > 0 ? pitch : 1f;
    }

    public void putBytes(byte[] buffer, int lenBytes) {
        int samples = lenBytes / 2;
        ensureInput(mInputFrames * mChannels + samples);
        int at = mInputFrames * mChannels;
        for (int i = 0; i < samples; i++) {
            mInput[at + i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        java.util.Arrays.fill(mInputSpeeds, mInputFrames, mInputFrames + samples / mChannels, mSpeed);
        mInputFrames += samples / mChannels;
        process(false);
    }

    public int availableBytes() {
        return mOutput.size();
    }

    /** Copies up to lenBytes of output into ret; returns how many were copied. */
    public int receiveBytes(byte[] ret, int lenBytes) {
        byte[] all = mOutput.toByteArray();
        int n = Math.min(lenBytes, all.length);
        System.arraycopy(all, 0, ret, 0, n);
        mOutput.reset();
        mOutput.write(all, n, all.length - n);
        return n;
    }

    /** Outputs the remaining input and the held overlap. */
    public void flush() {
        process(true);
        int frames = mHasLast ? mHop : 0;
        short[] out = new short[frames * mChannels];
        for (int i = 0; i < out.length; i++) {
            out[i] = clip(mAccumulator[i]);
        }
        java.util.Arrays.fill(mAccumulator, 0f);
        emit(out);
        mInputFrames = 0;
        mPassed = 0;
        mInputPos = 0;
        mHasLast = false;
    }

    /** Drops everything held; the object is not used after this. */
    public void close() {
        mInput = new short[0];
        mInputFrames = 0;
        mPassed = 0;
        mInputPos = 0;
        mHasLast = false;
        java.util.Arrays.fill(mAccumulator, 0f);
        mOutput.reset();
    }

    /**
     * A speed within 1e-3 of 1 can't be told from it: an export's reduce, the source's rate over the
     * output's rounded to two decimals (29.97003 / 29.97), is that close for any rate from 5 fps.
     */
    private boolean unchanged(int frame) {
        return Math.abs(stretch(frame) - 1f) < 1e-3f && mPitch == 1f;
    }

    /** How much faster than it came in the input frame goes out (input yet to come at the speed now set). */
    private float stretch(int frame) {
        return (frame < mInputFrames ? mInputSpeeds[frame] : mSpeed) / mPitch;
    }

    private void process(boolean flushing) {
        int tolerance = mHop / 2;
        while (true) {
            // input not yet put out: from where the last segment's held half starts (which with the
            // next segment's first half makes the input again), else past what a pass-through put out
            int from = mHasLast ? mLastStart + mHop : (int) mInputPos + mPassed;
            if (from < mInputFrames && unchanged(from) && (!mHasLast || unchanged(mLastIdeal + mHop))) {
                // it passes straight through up to input handed in at another speed; the last hop
                // of it stays as the first half of that input's first segment, already put out
                int to = from;
                while (to < mInputFrames && unchanged(to)) {
                    to++;
                }
                emit(java.util.Arrays.copyOfRange(mInput, from * mChannels, to * mChannels));
                java.util.Arrays.fill(mAccumulator, 0f);
                mHasLast = false;
                mPassed = Math.min(mHop, to);
                mInputPos = to - mPassed;
                if (to == mInputFrames) {
                    break;
                }
                continue;
            }
            // the next segment is centred where the input from the last one's centre on fills a hop of
            // output, each frame at the speed it was handed in with (so it waits for that input)
            while (mHasLast && mHopLeft > 1e-9 && (int) (mInputPos + mHop) < mInputFrames) {
                int frame = (int) (mInputPos + mHop);
                double step = Math.min(frame + 1 - (mInputPos + mHop), mHopLeft * stretch(frame));
                mInputPos += step;
                mHopLeft -= step / stretch(frame);
            }
            int ideal = (int) mInputPos;
            if ((ideal + tolerance + mWindow > mInputFrames || mHasLast && mHopLeft > 1e-9)
                    && !(flushing && Math.max(ideal, from) < mInputFrames)) {
                break;
            }
            int start = bestStart(ideal, tolerance);
            for (int f = 0; f < mWindow; f++) {
                int src = start + f;
                // a first segment (at the start, or after a pass-through) has no held half to add up
                // with: its first half goes out whole (after a pass-through it already has), continuing the input
                float weight = mHasLast || f >= mHop ? mHann[f] : 1f;
                for (int c = 0; c < mChannels; c++) {
                    float sample = src < mInputFrames ? mInput[src * mChannels + c] : 0f;
                    mAccumulator[f * mChannels + c] += sample * weight;
                }
            }
            short[] out = new short[mHop * mChannels];
            for (int i = 0; i < out.length; i++) {
                out[i] = clip(mAccumulator[i]);
            }
            System.arraycopy(mAccumulator, mHop * mChannels, mAccumulator, 0, mAccumulator.length - mHop * mChannels);
            java.util.Arrays.fill(mAccumulator, mAccumulator.length - mHop * mChannels, mAccumulator.length, 0f);
            emit(java.util.Arrays.copyOfRange(out, mHasLast ? 0 : mPassed * mChannels, out.length));
            mLastStart = start;
            mLastIdeal = ideal;
            mHasLast = true;
            mHopLeft = mHop;
            if (flushing && ideal + mWindow >= mInputFrames) {
                break;
            }
        }
        // drop input no later grain can read: the next search window, the continuation of the
        // last grain and the speed at its centre stay
        int keepFrom = (int) mInputPos - tolerance;
        if (mHasLast) {
            keepFrom = Math.min(keepFrom, Math.min(mLastStart, mLastIdeal) + mHop);
        }
        int drop = Math.max(0, Math.min(keepFrom, mInputFrames));
        if (drop > 0) {
            System.arraycopy(mInput, drop * mChannels, mInput, 0, (mInputFrames - drop) * mChannels);
            System.arraycopy(mInputSpeeds, drop, mInputSpeeds, 0, mInputFrames - drop);
            mInputFrames -= drop;
            mInputPos -= drop;
            mLastStart -= drop;
            mLastIdeal -= drop;
        }
    }

    /**
     * The start near ideal whose first half best continues the previous segment (waveform
     * similarity, summed over the channels), so that overlapping segments add up in phase in each.
     */
    private int bestStart(int ideal, int tolerance) {
        if (!mHasLast) {
            return ideal;
        }
        int target = mLastStart + mHop;
        if (target + mHop > mInputFrames) {
            return ideal;
        }
        int best = ideal;
        double bestScore = -Double.MAX_VALUE;
        for (int candidate = Math.max(0, ideal - tolerance); candidate <= ideal + tolerance; candidate += 2) {
            if (candidate + mHop > mInputFrames) {
                break;
            }
            double score = 0;
            for (int f = 0; f < mHop; f += 4) {
                for (int c = 0; c < mChannels; c++) {
                    score += (double) mInput[(candidate + f) * mChannels + c] * mInput[(target + f) * mChannels + c];
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /** Appends samples to the output, resampled by the pitch. */
    private void emit(short[] samples) {
        if (mPitch != 1f) {
            samples = resample(samples);
        }
        for (short s : samples) {
            mOutput.write(s & 0xff);
            mOutput.write((s >> 8) & 0xff);
        }
    }

    private short[] resample(short[] samples) {
        int frames = samples.length / mChannels;
        if (frames == 0) {
            return samples;
        }
        if (mResampleLast == null) {
            mResampleLast = new short[mChannels];
        }
        java.util.ArrayList<Short> out = new java.util.ArrayList<>();
        while (mResamplePos < frames) {
            int i = (int) Math.floor(mResamplePos);
            double t = mResamplePos - i;
            for (int c = 0; c < mChannels; c++) {
                float a = i - 1 < 0 ? mResampleLast[c] : samples[(i - 1) * mChannels + c];
                float b = samples[i * mChannels + c];
                out.add(clip((float) (a + (b - a) * t)));
            }
            mResamplePos += mPitch;
        }
        mResamplePos -= frames;
        System.arraycopy(samples, (frames - 1) * mChannels, mResampleLast, 0, mChannels);
        short[] result = new short[out.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = out.get(i);
        }
        return result;
    }

    private void ensureInput(int samples) {
        if (mInput.length < samples) {
            short[] grown = new short[Math.max(samples, mInput.length * 2)];
            System.arraycopy(mInput, 0, grown, 0, mInputFrames * mChannels);
            mInput = grown;
            mInputSpeeds = java.util.Arrays.copyOf(mInputSpeeds, grown.length / mChannels);
        }
    }

    private static short clip(float v) {
        if (v > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (v < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) Math.round(v);
    }

    @Override
    public String toString() {
        return "Sonic{sampleRate=" + mSampleRate + ", channels=" + mChannels + ", speed=" + mSpeed + ", pitch=" + mPitch + '}';
    }
}
