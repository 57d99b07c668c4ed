/*
 * Parcelable model of a saved album, with a full constructor, a no-arg constructor and a getter
 * and setter for each field, so it can be filled field by field or all at once and still be passed
 * between Android components. writeToParcel and the Parcel constructor form one round trip: fields
 * go out in a fixed order and CREATOR rebuilds the object by reading them back in that same order.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地保存的一本相册（greenDAO 实体，表 COVER）：utl 为封面图片路径，yeshu 为页数，caizhi 为材质。
 * isCheck 为列表中是否勾选。
 */
public class Cover implements Parcelable {

    private Long id;
    private String userId;
    private String name;
    private String utl;
    private String price;
    private String caizhi;
    private String yeshu;
    private String size;
    /**
     * isCheck is public and also has getIsCheck and setIsCheck, so direct access and the accessors
     * change the same flag.
     */
    public boolean isCheck;

    /**
     * Sets all nine fields at once, including id; id is a Long, so null is accepted.
     */
    public Cover(Long id, String userId, String name, String utl, String price, String caizhi,
            String yeshu, String size, boolean isCheck) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.utl = utl;
        this.price = price;
        this.caizhi = caizhi;
        this.yeshu = yeshu;
        this.size = size;
        this.isCheck = isCheck;
    }

    public Cover() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUtl() {
        return this.utl;
    }

    public void setUtl(String utl) {
        this.utl = utl;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCaizhi() {
        return this.caizhi;
    }

    public void setCaizhi(String caizhi) {
        this.caizhi = caizhi;
    }

    public String getYeshu() {
        return this.yeshu;
    }

    public void setYeshu(String yeshu) {
        this.yeshu = yeshu;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean getIsCheck() {
        return this.isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used rather than writeLong so that a null id survives the round trip; the
        // Parcel constructor must read it back with readValue.
        dest.writeValue(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.utl);
        dest.writeString(this.price);
        dest.writeString(this.caizhi);
        dest.writeString(this.yeshu);
        dest.writeString(this.size);
        // The flag goes out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: id, userId, name, utl, price,
     * caizhi, yeshu, size, then isCheck. Adding or moving a field in only one of the two methods
     * shifts every later read; for example, a new field written after name but not read would end
     * up in utl.
     */
    protected Cover(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = in.readString();
        this.name = in.readString();
        this.utl = in.readString();
        this.price = in.readString();
        this.caizhi = in.readString();
        this.yeshu = in.readString();
        this.size = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild Cover objects and arrays from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<Cover> CREATOR = new Creator<Cover>() {
        @Override
        public Cover createFromParcel(Parcel source) {
            return new Cover(source);
        }

        @Override
        public Cover[] newArray(int size) {
            return new Cover[size];
        }
    };
}
