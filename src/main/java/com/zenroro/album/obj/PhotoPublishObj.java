/*
 * Response model for the material list. Each item holds an id, a title and a picture string, and
 * is Parcelable so a chosen material can be passed on as a Parcel.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 相册材质列表。
 */
public class PhotoPublishObj extends BaseObj {

    private List<PhotoPublishItemObj> data;

    public List<PhotoPublishItemObj> getData() {
        return data;
    }

    /**
     * Three strings with getters and no setters; the protected Parcel constructor is the only
     * constructor.
     */
    public static class PhotoPublishItemObj implements Parcelable {
        private String id;
        private String title;
        private String pic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of id, title, then pic must match the reads in the Parcel
            // constructor, or title and pic would come back swapped.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.pic);
        }

        protected PhotoPublishItemObj(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.pic = in.readString();
        }

        public static final Creator<PhotoPublishItemObj> CREATOR = new Creator<PhotoPublishItemObj>() {
            @Override
            public PhotoPublishItemObj createFromParcel(Parcel source) {
                return new PhotoPublishItemObj(source);
            }

            @Override
            public PhotoPublishItemObj[] newArray(int size) {
                return new PhotoPublishItemObj[size];
            }
        };
    }
}
