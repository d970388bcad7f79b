/*
 * Represents a node of a location tree. Gson fills name and code from the _Name and _Code keys,
 * and data holds child nodes such as states under a country or cities under a state. The
 * Parcelable methods write name, code and the child list in that order and read them back in the
 * same order, so a new field must be added at the same position on both sides.
 */
package com.sydalix.qoocam.model.account.kandao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AccountAddress implements Parcelable {
    @SerializedName("_Name")
    protected String name;
    @SerializedName("_Code")
    protected String code;
    /**
     * Child nodes. Gson leaves this null unless the JSON has a data key, and AccountAddressManager
     * assigns it while parsing State and City entries. Reading from a Parcel always sets a list,
     * which is empty when no children were written.
     */
    private List<AccountAddress> data;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<AccountAddress> getData() {
        return data;
    }

    public void setData(List<AccountAddress> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AccountAddress{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeList(this.data);
    }

    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.code = source.readString();
        this.data = new ArrayList<AccountAddress>();
        source.readList(this.data, AccountAddress.class.getClassLoader());
    }

    public AccountAddress() {
    }

    protected AccountAddress(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.data = new ArrayList<AccountAddress>();
        in.readList(this.data, AccountAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<AccountAddress> CREATOR = new Parcelable.Creator<AccountAddress>() {
        @Override
        public AccountAddress createFromParcel(Parcel source) {
            return new AccountAddress(source);
        }

        @Override
        public AccountAddress[] newArray(int size) {
            return new AccountAddress[size];
        }
    };
}
