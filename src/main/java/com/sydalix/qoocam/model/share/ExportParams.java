/*
 * Carries the settings for one export job: source path and type, a start and end time in
 * microseconds, preview and background-audio paths with a volume, audio and anti-shake flags, a
 * stabilization mode, a filter mode, several float values, and a list of timed special-effect
 * clips. It flattens them into an Android Parcel. Callers build an instance with one of the public
 * constructors and fill it through setters. writeToParcel, the Parcel constructor used by CREATOR,
 * and readFromParcel all walk the fields in one fixed order. The nested SpecialEffectParams
 * follows the same pattern for each list entry.
 */
package com.sydalix.qoocam.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydalix.meidacore.util.StabHandler;

import java.util.ArrayList;
import java.util.List;

public class ExportParams implements Parcelable {
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int mType = 0;
    private long mStartTimeUs;
    private long mEndTimeUs;
    private String mSourcePath;
    private String mVideoPreviewPath;
    private String mBackgroundAudioPath;
    private float mBackgroundAudioVolume;
    /**
     * Flags are kept as ints, and the boolean getters treat only positive values as on.
     */
    private int mHasAudio = 0;
    private int mOpenAntiShake = 0;
    /**
     * Defaults to -1 and is parcelled like any other value, so it stays -1 unless setStabMode is
     * called.
     */
    private int mStabMode = -1;
    /**
     * Starts as an empty list, so addSpecialEffect and writeToParcel have a list even when no
     * effect was added.
     */
    private List<SpecialEffectParams> mSpecialEffects = new ArrayList<>();
    private int mFilterMode;
    private float mConvergenceProgress;
    private float mParallelEyeLeftStart;
    private float mDisWidthRatio;
    private float mDisHeightRatio;
    /**
     * Static, so every instance shares it, and it is not part of the parcel layout; a rebuilt copy
     * sees whatever the receiving process has set here.
     */
    public static StabHandler mStabHandler = null;


    /**
     * Leaves the path null, the type 0, the stab mode -1, all numbers 0 and the effect list empty.
     */
    public ExportParams() {
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns a typed array of the given size whose slots are all null.
     */
    public static final Creator<ExportParams> CREATOR = new Creator<ExportParams>() {
        @Override
        public ExportParams createFromParcel(Parcel in) {
            return new ExportParams(in);
        }

        @Override
        public ExportParams[] newArray(int size) {
            return new ExportParams[size];
        }
    };

    /**
     * Reads int, long, long, three strings, float, three ints, list, int and four floats, exactly
     * the order writeToParcel writes; moving one read without the matching write shifts every
     * later value.
     */
    protected ExportParams(Parcel in) {
        mType = in.readInt();
        mStartTimeUs = in.readLong();
        mEndTimeUs = in.readLong();
        mSourcePath = in.readString();
        mVideoPreviewPath = in.readString();
        mBackgroundAudioPath = in.readString();
        mBackgroundAudioVolume = in.readFloat();
        mHasAudio = in.readInt();
        mOpenAntiShake = in.readInt();
        mStabMode = in.readInt();
        mSpecialEffects = new ArrayList<>();
        // Passing SpecialEffectParams' class loader lets readList resolve that class and its
        // CREATOR to rebuild each entry.
        in.readList(mSpecialEffects, SpecialEffectParams.class.getClassLoader());
        mFilterMode = in.readInt();
        mConvergenceProgress = in.readFloat();
        mParallelEyeLeftStart = in.readFloat();
        mDisWidthRatio = in.readFloat();
        mDisHeightRatio = in.readFloat();
    }

    /**
     * Only the path and type are set; every other field keeps its default, including a stab mode
     * of -1.
     */
    public ExportParams(String path, int type) {
        this.mSourcePath = path;
        this.mType = type;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public void setVideoPreviewPath(String path) {
        mVideoPreviewPath = path;
    }

    public String getVideoPreviewPath() {
        return mVideoPreviewPath;
    }

    public int getType() {
        return mType;
    }

    public long getStartTimeUs() {
        return mStartTimeUs;
    }

    public void setStartTimeUs(long start) {
        mStartTimeUs = start;
    }

    public long getEndTimeUs() {
        return mEndTimeUs;
    }

    public void setEndTimeUs(long end) {
        mEndTimeUs = end;
    }

    public String getBackgroundAudioPath() {
        return mBackgroundAudioPath;
    }

    public void setBackgroundAudioPath(String path) {
        mBackgroundAudioPath = path;
    }

    public void setHasAudio(int hasAudio) {
        this.mHasAudio = hasAudio;
    }

    /**
     * Example: after setHasAudio(1) this returns true; after setHasAudio(0) or setHasAudio(-1) it
     * returns false.
     */
    public boolean hasAudio() {
        return mHasAudio > 0;
    }

    public void setOpenAntiShake(int openAntiShake) {
        this.mOpenAntiShake = openAntiShake;
    }

    public boolean isOpenAntiShake() {
        return mOpenAntiShake > 0;
    }

    public int getStabMode() {
        return mStabMode;
    }

    public void setStabMode(int stabMode) {
        this.mStabMode = stabMode;
    }

    public float getBackgroundAudioVolume() {
        return mBackgroundAudioVolume;
    }

    public void setBackgroundAudioVolume(float fBackgroundAudioVolume) {
        this.mBackgroundAudioVolume = fBackgroundAudioVolume;
    }

    public int getFilterMode() {
        return mFilterMode;
    }

    public void setFilterMode(int mFilterMode) {
        this.mFilterMode = mFilterMode;
    }

    public void setConvergenceProgress(float mConvergenceProgress) {
        this.mConvergenceProgress = mConvergenceProgress;
    }

    public float getConvergenceProgress() {
        return mConvergenceProgress;
    }

    public float getParallelEyeLeftStart() {
        return mParallelEyeLeftStart;
    }

    public void setParallelEyeLeftStart(float mParallelEyeLeftStart) {
        this.mParallelEyeLeftStart = mParallelEyeLeftStart;
    }


    public void setDisWidthRatio(float mDisAreaWidth) {
        this.mDisWidthRatio = mDisAreaWidth;
    }

    public float getDisWidthRatio() {
        return mDisWidthRatio;
    }

    public void setDisHeightRatio(float disHeightRatio) {
        this.mDisHeightRatio = disHeightRatio;
    }

    public float getDisHeightRatio() {
        return mDisHeightRatio;
    }

    /**
     * The null check recreates the list before appending if the field is null. Duplicates are
     * allowed, and insertion order is the order later written to the parcel.
     */
    public void addSpecialEffect(SpecialEffectParams entry) {
        if (mSpecialEffects == null) {
            mSpecialEffects = new ArrayList<>();
        }
        mSpecialEffects.add(entry);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what gets parcelled.
     */
    public List<SpecialEffectParams> getSpecialEffects() {
        return mSpecialEffects;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mStartTimeUs);
        dest.writeLong(mEndTimeUs);
        dest.writeString(mSourcePath);
        dest.writeString(mVideoPreviewPath);
        dest.writeString(mBackgroundAudioPath);
        dest.writeFloat(mBackgroundAudioVolume);
        dest.writeInt(mHasAudio);
        dest.writeInt(mOpenAntiShake);
        dest.writeInt(mStabMode);
        // writeList records each entry's class name and then its own writeToParcel fields, which
        // is what the reading side's readList needs to rebuild it.
        dest.writeList(mSpecialEffects);
        dest.writeInt(mFilterMode);
        dest.writeFloat(mConvergenceProgress);
        dest.writeFloat(mParallelEyeLeftStart);
        dest.writeFloat(mDisWidthRatio);
        dest.writeFloat(mDisHeightRatio);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel. It replaces the effect
     * list, so effects added before this call are dropped.
     */
    public void readFromParcel(Parcel source) {
        mType = source.readInt();
        mStartTimeUs = source.readLong();
        mEndTimeUs = source.readLong();
        mSourcePath = source.readString();
        mVideoPreviewPath = source.readString();
        mBackgroundAudioPath = source.readString();
        mBackgroundAudioVolume = source.readFloat();
        mHasAudio = source.readInt();
        mOpenAntiShake = source.readInt();
        mStabMode = source.readInt();
        mSpecialEffects = new ArrayList<>();
        source.readList(mSpecialEffects, SpecialEffectParams.class.getClassLoader());
        mFilterMode = source.readInt();
        mConvergenceProgress = source.readFloat();
        mParallelEyeLeftStart = source.readFloat();
        mDisWidthRatio = source.readFloat();
        mDisHeightRatio = source.readFloat();
    }

    @Override
    public String toString() {
        // The preview path is listed before the source path here, unlike the parcel order; this
        // text is not read back anywhere.
        return "ExportParams{" +
                "mType=" + mType +
                ", mStartTimeUs=" + mStartTimeUs +
                ", mEndTimeUs=" + mEndTimeUs +
                ", mVideoPreviewPath='" + mVideoPreviewPath + '\'' +
                ", mSourcePath='" + mSourcePath + '\'' +
                ", mBackgroundAudioPath='" + mBackgroundAudioPath + '\'' +
                ", mBackgroundAudioVolume=" + mBackgroundAudioVolume +
                ", mHasAudio=" + mHasAudio +
                ", mOpenAntiShake=" + mOpenAntiShake +
                ", mStabMode=" + mStabMode +
                ", mSpecialEffects=" + mSpecialEffects +
                ", mFilterMode=" + mFilterMode +
                ", mConvergenceProgress=" + mConvergenceProgress +
                ", mParallelEyeLeftStart=" + mParallelEyeLeftStart +
                ", mDisWidthRatio=" + mDisWidthRatio +
                ", mDisHeightRatio=" + mDisHeightRatio +
                '}';
    }

    /**
     * One timed effect clip: a source path with a start and end time, parcelled as long, long,
     * then string.
     */
    public static class SpecialEffectParams implements Parcelable {
        private long mStartTimeUs;
        private long mEndTimeUs;
        private String mSourcePath;

        public SpecialEffectParams(String path) {
            mSourcePath = path;
        }

        /**
         * Leaves both times 0 and the path null.
         */
        public SpecialEffectParams() {
        }

        public void setStartTimeUs(long mStartTimeUs) {
            this.mStartTimeUs = mStartTimeUs;
        }

        public void setEndTimeUs(long mEndTimeUs) {
            this.mEndTimeUs = mEndTimeUs;
        }

        public long getStartTimeUs() {
            return mStartTimeUs;
        }

        public long getEndTimeUs() {
            return mEndTimeUs;
        }

        public String getSourcePath() {
            return mSourcePath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match readFromParcel and the Parcel constructor below.
            dest.writeLong(mStartTimeUs);
            dest.writeLong(mEndTimeUs);
            dest.writeString(mSourcePath);
        }

        public void readFromParcel(Parcel source) {
            mStartTimeUs = source.readLong();
            mEndTimeUs = source.readLong();
            mSourcePath = source.readString();
        }

        /**
         * ExportParams' readList reaches this CREATOR for each entry it rebuilds.
         */
        public static final Creator<SpecialEffectParams> CREATOR =
                new Creator<SpecialEffectParams>() {
                    @Override
                    public SpecialEffectParams createFromParcel(Parcel in) {
                        return new SpecialEffectParams(in);
                    }

                    @Override
                    public SpecialEffectParams[] newArray(int size) {
                        return new SpecialEffectParams[size];
                    }
                };

        protected SpecialEffectParams(Parcel in) {
            mStartTimeUs = in.readLong();
            mEndTimeUs = in.readLong();
            mSourcePath = in.readString();
        }

        @Override
        public String toString() {
            return "SpecialEffectParams{" +
                    "mStartTimeUs=" + mStartTimeUs +
                    ", mEndTimeUs=" + mEndTimeUs +
                    ", mSourcePath='" + mSourcePath + '\'' +
                    '}';
        }
    }
}
