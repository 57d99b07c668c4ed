package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 省，带它的市和区（assets 中的 province_data.json）。
 */
public class ProvinceCodeObj implements Parcelable {

    private String provinceName;
    private List<CityCodeObj> cityList;

    public String getProvinceName() {
        return provinceName;
    }

    public List<CityCodeObj> getCityList() {
        return cityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provinceName);
        dest.writeTypedList(this.cityList);
    }

    protected ProvinceCodeObj(Parcel in) {
        this.provinceName = in.readString();
        this.cityList = in.createTypedArrayList(CityCodeObj.CREATOR);
    }

    public static final Creator<ProvinceCodeObj> CREATOR = new Creator<ProvinceCodeObj>() {
        @Override
        public ProvinceCodeObj createFromParcel(Parcel source) {
            return new ProvinceCodeObj(source);
        }

        @Override
        public ProvinceCodeObj[] newArray(int size) {
            return new ProvinceCodeObj[size];
        }
    };

    public static class CityCodeObj implements Parcelable {
        private String cityName;
        private List<AreaCodeObj> areaList;

        public String getCityName() {
            return cityName;
        }

        public List<AreaCodeObj> getAreaList() {
            return areaList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cityName);
            dest.writeTypedList(this.areaList);
        }

        protected CityCodeObj(Parcel in) {
            this.cityName = in.readString();
            this.areaList = in.createTypedArrayList(AreaCodeObj.CREATOR);
        }

        public static final Creator<CityCodeObj> CREATOR = new Creator<CityCodeObj>() {
            @Override
            public CityCodeObj createFromParcel(Parcel source) {
                return new CityCodeObj(source);
            }

            @Override
            public CityCodeObj[] newArray(int size) {
                return new CityCodeObj[size];
            }
        };
    }

    public static class AreaCodeObj implements Parcelable {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.areaName);
        }

        protected AreaCodeObj(Parcel in) {
            this.areaName = in.readString();
        }

        public static final Creator<AreaCodeObj> CREATOR = new Creator<AreaCodeObj>() {
            @Override
            public AreaCodeObj createFromParcel(Parcel source) {
                return new AreaCodeObj(source);
            }

            @Override
            public AreaCodeObj[] newArray(int size) {
                return new AreaCodeObj[size];
            }
        };
    }
}
