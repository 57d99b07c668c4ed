/*
 * Plain holder for one order record: an int id and string fields for order id, title, yeshu,
 * caizhi, shipping name, shipping code and picture path, each with a getter and setter.
 */
package com.zenroro.album.obj;

public class OrderDetail {
    private int id;
    private String orderId,title,yeshu,caizhi,shippingName,shippingCode,picPath;

    /**
     * picPath is left out of the text.
     */
    @Override
    public String toString() {
        return "OrderDetail{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", title='" + title + '\'' +
                ", yeshu='" + yeshu + '\'' +
                ", caizhi='" + caizhi + '\'' +
                ", shippingName='" + shippingName + '\'' +
                ", shippingCode='" + shippingCode + '\'' +
                '}';
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    /**
     * Parameter order differs from field order, with title first and orderId and id in the middle,
     * so callers must pass arguments in the order listed here, e.g. new OrderDetail(title, yeshu,
     * caizhi, orderId, 5, shippingName, shippingCode, picPath).
     */
    public OrderDetail(String title, String yeshu, String caizhi, String orderId, int id, String shippingName, String shippingCode, String picPath) {
        this.title = title;
        this.yeshu = yeshu;
        this.caizhi = caizhi;
        this.orderId = orderId;
        this.id = id;
        this.shippingName = shippingName;
        this.shippingCode = shippingCode;
        this.picPath = picPath;
    }

    /**
     * Leaves every string null and id 0, for setters to fill.
     */
    public OrderDetail() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYeshu() {
        return yeshu;
    }

    public void setYeshu(String yeshu) {
        this.yeshu = yeshu;
    }

    public String getCaizhi() {
        return caizhi;
    }

    public void setCaizhi(String caizhi) {
        this.caizhi = caizhi;
    }
}
