/*
 * Response model for a list of orders whose items are Parcelable, so one order can be passed to
 * another component as a Parcel. Each item carries a subset of the fields in OrderDetailObj: ids,
 * creation time, per-album title and buyerMessage, picture path and shipping details.
 */
package com.zenroro.album.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 某一状态的订单列表。
 */
public class OrderObj extends BaseObj {

    private List<OrderItemObj> data;

    public List<OrderItemObj> getData() {
        return data;
    }

    /**
     * 一个订单。title、buyerMessage 为按相册逗号分隔的名称和材质。
     */
    public static class OrderItemObj implements Parcelable {
        /**
         * id is a String here, while OrderDetailObj keeps it as an int.
         */
        private String id;
        private String orderId;
        private String createTime;
        private String title;
        /**
         * With two albums, title "A,B" pairs with buyerMessage "X,Y", meaning album A has material
         * X and album B has material Y.
         */
        private String buyerMessage;
        private String picPath;
        private String shippingName;
        private String shippingCode;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTitle() {
            return title;
        }

        public String getBuyerMessage() {
            return buyerMessage;
        }

        public String getPicPath() {
            return picPath;
        }

        public String getShippingName() {
            return shippingName;
        }

        public String getShippingCode() {
            return shippingCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight strings in declaration order; the Parcel constructor reads them back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.orderId);
            dest.writeString(this.createTime);
            dest.writeString(this.title);
            dest.writeString(this.buyerMessage);
            dest.writeString(this.picPath);
            dest.writeString(this.shippingName);
            dest.writeString(this.shippingCode);
        }

        /**
         * This is the only constructor and it is protected, so classes outside the package get
         * items through CREATOR. A field added to one method but not the other shifts each later
         * read by one place; for example, picPath would come back in shippingName.
         */
        protected OrderItemObj(Parcel in) {
            this.id = in.readString();
            this.orderId = in.readString();
            this.createTime = in.readString();
            this.title = in.readString();
            this.buyerMessage = in.readString();
            this.picPath = in.readString();
            this.shippingName = in.readString();
            this.shippingCode = in.readString();
        }

        public static final Creator<OrderItemObj> CREATOR = new Creator<OrderItemObj>() {
            @Override
            public OrderItemObj createFromParcel(Parcel source) {
                return new OrderItemObj(source);
            }

            @Override
            public OrderItemObj[] newArray(int size) {
                return new OrderItemObj[size];
            }
        };
    }
}
