/*
 * Response model for the gift list. Its entries are Parcelable, so a gift, including its local
 * selected flag, can be handed to another component. Entries go out and come back in one fixed
 * field order through writeToParcel and the Parcel constructor.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 礼物列表。
 */
public class GiftListObj extends BaseObj {

    private List<GiftListItemObj> data;

    public List<GiftListItemObj> getData() {
        return data;
    }

    /**
     * Its only constructor takes a Parcel and is protected, so classes outside this package obtain
     * items through CREATOR.
     */
    public static class GiftListItemObj implements Parcelable {
        private String id;
        private String title;
        private String image;
        private String price;
        /**
         * price and num are kept as strings; nothing in this class converts them to numbers.
         */
        private String num;
        private String userId;
        /**
         * 是否选中，只在本地使用。
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.image);
            dest.writeString(this.price);
            dest.writeString(this.num);
            dest.writeString(this.userId);
            // selected is parceled as well, written as byte 1 or 0, so a copy rebuilt from the
            // Parcel keeps the selection.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads in the same order as writeToParcel: id, title, image, price, num, userId, then the
         * selected byte. Both methods must change together or every later field shifts.
         */
        protected GiftListItemObj(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.image = in.readString();
            this.price = in.readString();
            this.num = in.readString();
            this.userId = in.readString();
            this.selected = in.readByte() != 0;
        }

        public static final Creator<GiftListItemObj> CREATOR = new Creator<GiftListItemObj>() {
            @Override
            public GiftListItemObj createFromParcel(Parcel source) {
                return new GiftListItemObj(source);
            }

            @Override
            public GiftListItemObj[] newArray(int size) {
                return new GiftListItemObj[size];
            }
        };
    }
}
