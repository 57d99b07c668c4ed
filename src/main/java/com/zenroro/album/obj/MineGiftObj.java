/*
 * Parcelable model of one owned gift. The count and price are ints, and a local exchange count
 * travels with the gift through a Parcel.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我拥有的一种礼物。exchangeNum 为选中要兑换（购买）的数量，只在本地使用。
 */
public class MineGiftObj implements Parcelable {

    private String id;
    private String image;
    private int num;
    private int price;
    /**
     * Starts at 0 and changes only through setExchangeNum; this class does not compare it with
     * num.
     */
    private int exchangeNum;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeInt(this.num);
        dest.writeInt(this.price);
        dest.writeInt(this.exchangeNum);
    }

    /**
     * This is the only constructor and it is protected, so code outside the package gets instances
     * through CREATOR.
     */
    protected MineGiftObj(Parcel in) {
        this.id = in.readString();
        this.image = in.readString();
        this.num = in.readInt();
        this.price = in.readInt();
        this.exchangeNum = in.readInt();
    }

    public static final Creator<MineGiftObj> CREATOR = new Creator<MineGiftObj>() {
        @Override
        public MineGiftObj createFromParcel(Parcel source) {
            return new MineGiftObj(source);
        }

        @Override
        public MineGiftObj[] newArray(int size) {
            return new MineGiftObj[size];
        }
    };
}
