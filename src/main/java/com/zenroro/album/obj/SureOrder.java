package com.zenroro.album.obj;

/**
 * 下单返回：data.data 为收货人（订单号列表 data.data.list 由调用处用 org.json 读取）。
 */
public class SureOrder extends BaseObj {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String receiverId;
            private String receiverName;
            private String receiverMobile;
            private String receiverState;
            private String receiverCity;
            private String receiverDistrict;
            private String receiverAddress;

            public String getReceiverId() {
                return receiverId;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getReceiverMobile() {
                return receiverMobile;
            }

            public String getReceiverState() {
                return receiverState;
            }

            public String getReceiverCity() {
                return receiverCity;
            }

            public String getReceiverDistrict() {
                return receiverDistrict;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }
        }
    }
}
