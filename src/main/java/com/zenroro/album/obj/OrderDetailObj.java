/*
 * Response model for one order. data is a single DataBean with ids, status, times, per-album
 * fields, fees and shipping details.
 */
package com.zenroro.album.obj;

/**
 * 订单详情。title、buyerMessage、totalFee 为按相册逗号分隔的值。
 */
public class OrderDetailObj extends BaseObj {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String orderId;
        /**
         * status is an int code that is 0 until assigned; this class gives no names to its values.
         */
        private int status;
        private String createTime;
        private String paymentTime;
        /**
         * For an order with two albums, title might be "A,B" and totalFee "58,88", where the n-th
         * part of each field belongs to the same album; splitting on commas happens outside this
         * class.
         */
        private String title;
        private String buyerMessage;
        private String totalFee;
        private String postFee;
        private String credit;
        private String shippingName;
        private String shippingCode;
        private String shippingEnd;
        private String picPath;

        public int getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPaymentTime() {
            return paymentTime;
        }

        public String getTitle() {
            return title;
        }

        public String getBuyerMessage() {
            return buyerMessage;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public String getPostFee() {
            return postFee;
        }

        public String getCredit() {
            return credit;
        }

        public String getShippingName() {
            return shippingName;
        }

        public String getShippingCode() {
            return shippingCode;
        }

        public String getShippingEnd() {
            return shippingEnd;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
