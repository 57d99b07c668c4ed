/*
 * Parcelable model of one address. Every field is read-only except a local selection flag, so an
 * address can be passed between components with that flag intact. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条收货地址。
 */
public class MineAddressListObj implements Parcelable {

    private String id;
    private String receiverName;
    private String receiverMobile;
    /**
     * State, city and district are separate fields next to receiverAddress; this class does not
     * join them into a single string.
     */
    private String receiverState;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverAddress;
    /**
     * 地址管理中是否选中，只在本地使用。
     */
    private boolean seleteStatus;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public boolean isSeleteStatus() {
        return seleteStatus;
    }

    public void setSeleteStatus(boolean seleteStatus) {
        this.seleteStatus = seleteStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverMobile);
        dest.writeString(this.receiverState);
        dest.writeString(this.receiverCity);
        dest.writeString(this.receiverDistrict);
        dest.writeString(this.receiverAddress);
        dest.writeByte(this.seleteStatus ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the seven strings in the order they were written, then the flag byte, where any
     * nonzero value means selected. This is the only constructor and it is protected, so code
     * outside the package obtains instances through CREATOR.
     */
    protected MineAddressListObj(Parcel in) {
        this.id = in.readString();
        this.receiverName = in.readString();
        this.receiverMobile = in.readString();
        this.receiverState = in.readString();
        this.receiverCity = in.readString();
        this.receiverDistrict = in.readString();
        this.receiverAddress = in.readString();
        this.seleteStatus = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild single addresses and address arrays from a Parcel by delegating to the
     * protected constructor.
     */
    public static final Creator<MineAddressListObj> CREATOR = new Creator<MineAddressListObj>() {
        @Override
        public MineAddressListObj createFromParcel(Parcel source) {
            return new MineAddressListObj(source);
        }

        @Override
        public MineAddressListObj[] newArray(int size) {
            return new MineAddressListObj[size];
        }
    };
}
