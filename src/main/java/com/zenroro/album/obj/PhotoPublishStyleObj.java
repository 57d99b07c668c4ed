/*
 * Response model listing the size and price options of one material. Items are Parcelable, so a
 * chosen option can be passed on with all five of its string fields.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 某材质的尺寸和价格列表。
 */
public class PhotoPublishStyleObj extends BaseObj {

    private List<PhotoPublishStyleItemObj> data;

    public List<PhotoPublishStyleItemObj> getData() {
        return data;
    }

    /**
     * style 为尺寸，money 为价格（一个货币符号加整数，如 "¥58"），title 为材质名。
     */
    public static class PhotoPublishStyleItemObj implements Parcelable {
        private String id;
        private String style;
        /**
         * Kept exactly as received; this class parses no number out of it.
         */
        private String money;
        private String content;
        private String title;

        public String getId() {
            return id;
        }

        public String getStyle() {
            return style;
        }

        public String getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, style, money, content, title is shared with the Parcel constructor;
            // swapping two writes would put one field's value into the other, for example a style
            // value into money.
            dest.writeString(this.id);
            dest.writeString(this.style);
            dest.writeString(this.money);
            dest.writeString(this.content);
            dest.writeString(this.title);
        }

        /**
         * This is the only constructor and it is protected, so classes outside the package build
         * items through CREATOR.
         */
        protected PhotoPublishStyleItemObj(Parcel in) {
            this.id = in.readString();
            this.style = in.readString();
            this.money = in.readString();
            this.content = in.readString();
            this.title = in.readString();
        }

        public static final Creator<PhotoPublishStyleItemObj> CREATOR = new Creator<PhotoPublishStyleItemObj>() {
            @Override
            public PhotoPublishStyleItemObj createFromParcel(Parcel source) {
                return new PhotoPublishStyleItemObj(source);
            }

            @Override
            public PhotoPublishStyleItemObj[] newArray(int size) {
                return new PhotoPublishStyleItemObj[size];
            }
        };
    }
}
