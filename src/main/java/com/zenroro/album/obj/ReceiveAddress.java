package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的收货人，由确认订单页交给提交订单页。
 */
public class ReceiveAddress implements Parcelable {

    private String receiverId;
    private String receiverName;
    private String receiverPhone;
    private String receiverMobile;
    private String receiverState;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverAddress;
    private String receiverZip;

    public ReceiveAddress(String receiverId, String receiverName, String receiverPhone, String receiverMobile,
                          String receiverState, String receiverCity, String receiverDistrict,
                          String receiverAddress, String receiverZip) {
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.receiverMobile = receiverMobile;
        this.receiverState = receiverState;
        this.receiverCity = receiverCity;
        this.receiverDistrict = receiverDistrict;
        this.receiverAddress = receiverAddress;
        this.receiverZip = receiverZip;
    }

    public String getReceiverId() {
        return receiverId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receiverId);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.receiverMobile);
        dest.writeString(this.receiverState);
        dest.writeString(this.receiverCity);
        dest.writeString(this.receiverDistrict);
        dest.writeString(this.receiverAddress);
        dest.writeString(this.receiverZip);
    }

    protected ReceiveAddress(Parcel in) {
        this.receiverId = in.readString();
        this.receiverName = in.readString();
        this.receiverPhone = in.readString();
        this.receiverMobile = in.readString();
        this.receiverState = in.readString();
        this.receiverCity = in.readString();
        this.receiverDistrict = in.readString();
        this.receiverAddress = in.readString();
        this.receiverZip = in.readString();
    }

    public static final Creator<ReceiveAddress> CREATOR = new Creator<ReceiveAddress>() {
        @Override
        public ReceiveAddress createFromParcel(Parcel source) {
            return new ReceiveAddress(source);
        }

        @Override
        public ReceiveAddress[] newArray(int size) {
            return new ReceiveAddress[size];
        }
    };
}
