/*
 * Carries one magazine item as strings plus an int alls, and can be passed between Android
 * components as a Parcelable. writeToParcel writes fourteen strings and the Parcel constructor
 * reads them back in the same order; CREATOR calls that constructor when the system rebuilds the
 * object. Several getters replace missing values with defaults so callers can show or parse them
 * directly.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MagazineItemObj implements Parcelable {
    private String id;
    private String magazineName;
    private String magazineurlcontent;
    private String type;
    private String url;
    private String username;
    private String likes;
    private String created;
    private String numbers;
    private String gifts;
    private String userId;
    private String mindStatus;
    private String likeStatus;
    private String magazinetextcontent;
    /**
     * alls is neither written to nor read from the parcel and is left out of toString, so a copy
     * rebuilt from a parcel has alls 0.
     */
    private int alls;

    public int getAlls() {
        return alls;
    }

    public void setAlls(int alls) {
        this.alls = alls;
    }

    @Override
    public String toString() {
        return "MagazineItemObj{" +
                "id='" + id + '\'' +
                ", magazineName='" + magazineName + '\'' +
                ", magazineurlcontent='" + magazineurlcontent + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", likes='" + likes + '\'' +
                ", created='" + created + '\'' +
                ", numbers='" + numbers + '\'' +
                ", gifts='" + gifts + '\'' +
                ", userId='" + userId + '\'' +
                ", mindStatus='" + mindStatus + '\'' +
                ", likeStatus='" + likeStatus + '\'' +
                ", magazinetextcontent='" + magazinetextcontent + '\'' +
                '}';
    }

    /**
     * Reads must match writeToParcel field for field; adding a field in one place only would shift
     * every later value into the wrong field. This is the only constructor.
     */
    public MagazineItemObj(Parcel in) {
        this.id = in.readString();
        this.magazineName = in.readString();
        this.magazineurlcontent = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        this.username = in.readString();
        this.likes = in.readString();
        this.created = in.readString();
        this.numbers = in.readString();
        this.gifts = in.readString();
        this.userId = in.readString();
        this.mindStatus = in.readString();
        this.likeStatus = in.readString();
        this.magazinetextcontent = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getMagazineurlcontent() {
        // Null becomes "" so the content can be used without a null check; an empty string stays
        // empty.
        return magazineurlcontent==null?"":magazineurlcontent;
    }

    public void setMagazineurlcontent(String magazineurlcontent) {
        this.magazineurlcontent = magazineurlcontent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLikes() {
        // TextUtils.isEmpty covers both null and "", so either yields "0"; e.g. likes "" returns
        // "0", likes "12" returns "12".
        return TextUtils.isEmpty(likes)?"0":likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getNumbers() {
        // Same null-or-empty to "0" rule as getLikes.
        return TextUtils.isEmpty(numbers)?"0":numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getGifts() {
        // Same null-or-empty to "0" rule as getLikes.
        return TextUtils.isEmpty(gifts)?"0":gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMindStatus() {
        return mindStatus;
    }

    public void setMindStatus(String mindStatus) {
        this.mindStatus = mindStatus;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getMagazinetextcontent() {
        // Null becomes "", as in getMagazineurlcontent.
        return magazinetextcontent==null?"":magazinetextcontent;
    }

    public void setMagazinetextcontent(String magazinetextcontent) {
        this.magazinetextcontent = magazinetextcontent;
    }

    @Override
    public int describeContents() {
        // 0 means none of the parceled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.magazineName);
        dest.writeString(this.magazineurlcontent);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.username);
        dest.writeString(this.likes);
        dest.writeString(this.created);
        dest.writeString(this.numbers);
        dest.writeString(this.gifts);
        dest.writeString(this.userId);
        dest.writeString(this.mindStatus);
        dest.writeString(this.likeStatus);
        dest.writeString(this.magazinetextcontent);
    }

    /**
     * Parcelable classes need this static CREATOR; the system uses it to rebuild single objects
     * and typed arrays.
     */
    public static final Creator<MagazineItemObj> CREATOR = new Creator<MagazineItemObj>() {
        @Override
        public MagazineItemObj createFromParcel(Parcel in) {
            return new MagazineItemObj(in);
        }

        @Override
        public MagazineItemObj[] newArray(int size) {
            return new MagazineItemObj[size];
        }
    };
}
