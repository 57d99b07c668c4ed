/*
 * Response wrapper holding a list of MineGiftObj entries that can also be sent through a Parcel,
 * where only that list is carried.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MineGiftListObj extends BaseObj implements Parcelable {

	private List<MineGiftObj> data;

	public List<MineGiftObj> getData() {
		return data;
	}

	public void setData(List<MineGiftObj> data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing inherited from BaseObj is written; the constructor reads the list back with
		// MineGiftObj.CREATOR, and a null list comes back null.
		dest.writeTypedList(this.data);
	}

	protected MineGiftListObj(Parcel in) {
		this.data = in.createTypedArrayList(MineGiftObj.CREATOR);
	}

	public static final Parcelable.Creator<MineGiftListObj> CREATOR = new Parcelable.Creator<MineGiftListObj>() {
		@Override
		public MineGiftListObj createFromParcel(Parcel source) {
			return new MineGiftListObj(source);
		}

		@Override
		public MineGiftListObj[] newArray(int size) {
			return new MineGiftListObj[size];
		}
	};
}
