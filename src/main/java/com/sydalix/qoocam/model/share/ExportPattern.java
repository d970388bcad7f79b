/*
 * Pairs a name with an integer export type and makes the pair Parcelable. writeToParcel writes the
 * name and then the type. The Parcel constructor behind CREATOR and readFromParcel read them back
 * in that same order, so the three must change together.
 */
package com.sydalix.qoocam.model.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ExportPattern implements Parcelable {
    private String name;
    private int exportType;

    public ExportPattern(String name, int exportType) {
        this.name = name;
        this.exportType = exportType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExportType() {
        return exportType;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.exportType);
    }

    /**
     * Overwrites both fields of an existing instance instead of making a new one.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.exportType = source.readInt();
    }

    protected ExportPattern(Parcel in) {
        this.name = in.readString();
        this.exportType = in.readInt();
    }

    public static final Creator<ExportPattern> CREATOR = new Creator<ExportPattern>() {
        @Override
        public ExportPattern createFromParcel(Parcel source) {
            return new ExportPattern(source);
        }

        @Override
        public ExportPattern[] newArray(int size) {
            return new ExportPattern[size];
        }
    };
}
