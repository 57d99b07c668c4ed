/*
 * Replacement for the app's HTTP server, for tests and trying the app: printed-album orders and
 * the address book. OrderShopping/* (addresses), Order/* (create, list by status, upload the
 * pages, confirm receipt, detail) and the order payments Order/OrderBuy (Alipay) and
 * Order/weiOrderBuy (WeChat).
 * Order status: 0 unpaid, 1 paid (pages to upload), 2 in production, 3 shipping, 4 done.
 * Payment completes by the provider's notification (alipay/notify, wechat/notify) or
 * Store.completePayment; shipping (2 -> 3) is the operator's, Store.shipOrder.
 */
package albumserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class OrderApi {

    private final AlbumServer server;
    private final Store store;

    public OrderApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        registerAddresses();
        registerOrders();
    }

    private void registerAddresses() {
        server.route("OrderShopping/showAll", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<Object> data = new ArrayList<Object>();
                for (Store.Address a : store.addresses) {
                    if (a.userId.equals(userId)) {
                        data.add(addressJson(a));
                    }
                }
                return ok("查询成功", data);
            }
        });
        server.route("OrderShopping/save", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                if (store.user(p.get("userId")) == null) {
                    return fail(1, "用户不存在");
                }
                String missing = missingAddressField(p);
                if (missing != null) {
                    return fail(1, missing);
                }
                Store.Address a = new Store.Address();
                a.id = Store.str(store.nextId("address"));
                a.userId = p.get("userId", "");
                a.created = Store.now();
                fillAddress(a, p);
                store.addresses.add(a);
                return ok("地址创建成功", a.id);
            }
        });
        server.route("OrderShopping/update", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Address a = store.address(p.get("id", ""));
                if (a == null || !a.userId.equals(p.get("userId", ""))) {
                    return fail(1, "地址不存在");
                }
                String missing = missingAddressField(p);
                if (missing != null) {
                    return fail(1, missing);
                }
                fillAddress(a, p);
                return ok("地址修改成功", a.id);
            }
        });
        // id repeated once per address
        server.route("OrderShopping/delete", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<String> ids = p.getAll("id");
                if (ids.isEmpty()) {
                    return fail(1, "请选择地址");
                }
                int removed = 0;
                for (String id : ids) {
                    Store.Address a = store.address(id);
                    if (a != null && a.userId.equals(userId)) {
                        store.addresses.remove(a);
                        removed++;
                    }
                }
                if (removed == 0) {
                    return fail(1, "地址不存在");
                }
                return ok("删除成功", "");
            }
        });
    }

    private void registerOrders() {
        // one order per album (order[i].*), shipped to the user's first address; with none, the
        // orders have no receiver yet (the payment names one)
        server.route("Order/showCarById", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("userId"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                List<Map<String, String>> rows = p.indexed("order");
                if (rows.isEmpty()) {
                    return fail(1, "请选择相册");
                }
                Store.Address address = null;
                for (Store.Address a : store.addresses) {
                    if (a.userId.equals(user.id)) {
                        address = a;
                        break;
                    }
                }
                List<Object> list = new ArrayList<Object>();
                for (Map<String, String> row : rows) {
                    Store.OrderItem item = new Store.OrderItem();
                    item.num = Math.max(1, AlbumServer.Params.toInt(row.get("num"), 1));
                    item.style = Store.nz(row.get("style"));
                    item.title = Store.nz(row.get("title"));
                    item.buyerMessage = Store.nz(row.get("buyerMessage"));
                    item.price = price(item.style, item.buyerMessage, row.get("price"));
                    item.totalFee = item.price * item.num;
                    Store.Order o = new Store.Order();
                    o.id = store.nextId("order");
                    o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", o.id % 1000);
                    o.userId = user.id;
                    o.status = 0;
                    o.createTime = Store.now();
                    o.items.add(item);
                    if (address != null) {
                        setReceiver(o, address);
                    }
                    store.orders.add(o);
                    list.add(map("orderId", o.orderId));
                }
                if (address == null) {
                    return ok("订单已生成", map("data", map("list", list)));
                }
                Map<String, Object> receiver = map("receiverId", address.id, "receiverName", address.receiverName,
                        "receiverMobile", address.receiverMobile, "receiverState", address.receiverState,
                        "receiverCity", address.receiverCity, "receiverDistrict", address.receiverDistrict,
                        "receiverAddress", address.receiverAddress, "list", list);
                return ok("订单已生成", map("data", receiver));
            }
        });
        server.route("Order/showAllOrder", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                int status = p.getInt("status", -1);
                List<Store.Order> mine = new ArrayList<Store.Order>();
                for (Store.Order o : store.orders) {
                    if (o.userId.equals(userId) && o.status == status) {
                        mine.add(o);
                    }
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.Order o : AlbumServer.newestFirst(mine, new AlbumServer.TimeOf<Store.Order>() {
                    @Override
                    public String of(Store.Order item) {
                        return item.createTime;
                    }
                })) {
                    data.add(map("id", Store.str(o.id), "orderId", o.orderId, "createTime", o.createTime,
                            "title", joined(o, "title"), "buyerMessage", joined(o, "buyerMessage"),
                            "picPath", o.picPath, "shippingName", o.shippingName, "shippingCode", o.shippingCode,
                            "status", Store.str(o.status)));
                }
                return ok("查询成功", data);
            }
        });
        // the album pages of a paid order: the cover first, then every page
        server.route("Order/addAlbum", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) throws Exception {
                Store.Order o = store.orderByNumber(p.get("orderId", ""));
                if (o == null || !o.userId.equals(p.get("userId", ""))) {
                    return fail(1, "订单不存在");
                }
                if (o.status != 1) {
                    return fail(1, o.status == 0 ? "订单未支付" : "相册已上传");
                }
                List<AlbumServer.Params.Upload> files = p.files("uploadFile");
                if (files.isEmpty()) {
                    return fail(1, "请上传相册");
                }
                List<String> pages = new ArrayList<String>();
                for (AlbumServer.Params.Upload u : files) {
                    pages.add(server.saveUpload(u, "order/" + o.orderId));
                }
                o.pages = pages;
                o.picPath = pages.get(0);
                o.status = 2;
                return ok("上传成功", o.picPath);
            }
        });
        // confirm receipt: 3 -> 4
        server.route("Order/doTransfer", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Order o = store.order(p.getInt("id", -1));
                if (o == null) {
                    return fail(1, "订单不存在");
                }
                if (o.status != 3) {
                    return fail(1, o.status == 4 ? "订单已确认收货" : "订单还未发货");
                }
                o.status = 4;
                return ok("已确认收货", "");
            }
        });
        // one order's detail
        server.route("Order/makeOrder", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Order o = store.order(p.getInt("id", -1));
                if (o == null) {
                    return fail(1, "订单不存在");
                }
                return ok("查询成功", map("id", o.id, "orderId", o.orderId, "totalFee", joined(o, "totalFee"),
                        "postFee", o.postFee, "credit", o.credit, "shippingCode", o.shippingCode,
                        "shippingName", o.shippingName, "shippingEnd", o.shippingEnd, "status", Store.str(o.status),
                        "createTime", o.createTime, "paymentTime", o.paymentTime, "title", joined(o, "title"),
                        "buyerMessage", joined(o, "buyerMessage"), "picPath", o.picPath,
                        "receiverName", o.receiverName, "receiverMobile", o.receiverMobile,
                        "receiverState", o.receiverState, "receiverCity", o.receiverCity,
                        "receiverDistrict", o.receiverDistrict, "receiverAddress", o.receiverAddress));
            }
        });
        server.route("Order/OrderBuy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Object started = startOrderPayment(p, "alipay");
                if (!(started instanceof Store.Payment)) {
                    return started;
                }
                Store.Payment pay = (Store.Payment) started;
                // As in alipay/trade/create, this order string is unsigned and is not the signed
                // form the Alipay SDK expects. The order payment is completed only by
                // alipay/notify or Store.completePayment with the out_trade_no returned in data.
                String orderInfo = "out_trade_no=" + pay.outTradeNo + "&total_amount=" + pay.amount + "&subject=相册订单";
                return map("result", 0, "msg", "下单成功", "data", pay.outTradeNo, "orderInfo", orderInfo);
            }
        });
        server.route("Order/weiOrderBuy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Object started = startOrderPayment(p, "wechat");
                if (!(started instanceof Store.Payment)) {
                    return started;
                }
                Map<String, Object> answer = GiftApi.weChatPayReq((Store.Payment) started);
                answer.put("data", ((Store.Payment) started).outTradeNo);
                return answer;
            }
        });
    }

    /**
     * Starts paying unpaid orders: userId, orderId (repeated, or comma-joined order numbers),
     * optional receiverId (an address of the user to ship to) and optional credit (the gift
     * deduction in money chosen in GiftChangeActivity; gifts of the user's inventory worth it are
     * taken when the payment completes). Returns the Payment, or an error envelope.
     */
    private Object startOrderPayment(AlbumServer.Params p, String channel) {
        Store.User user = store.user(p.get("userId"));
        if (user == null) {
            return fail(1, "用户不存在");
        }
        List<Store.Order> orders = new ArrayList<Store.Order>();
        for (String value : p.getAll("orderId")) {
            for (String number : value.split(",")) {
                Store.Order o = store.orderByNumber(number.trim());
                if (o == null || !o.userId.equals(user.id)) {
                    return fail(1, "订单不存在");
                }
                if (o.status != 0) {
                    return fail(1, "订单已支付");
                }
                if (!orders.contains(o)) {
                    orders.add(o);
                }
            }
        }
        if (orders.isEmpty()) {
            return fail(1, "请选择订单");
        }
        Store.Address address = null;
        if (p.has("receiverId")) {
            address = store.address(p.get("receiverId", ""));
            if (address == null || !address.userId.equals(user.id)) {
                return fail(1, "地址不存在");
            }
        }
        int total = 0;
        for (Store.Order o : orders) {
            for (Store.OrderItem item : o.items) {
                total += item.totalFee;
            }
            total += AlbumServer.Params.toInt(o.postFee, 0);
        }
        int credit = p.getInt("credit", 0);
        if (credit < 0 || credit > total) {
            return fail(1, "礼物抵扣超过商品总价");
        }
        if (store.giftsWorth(user.id, credit) == null) {
            return fail(1, "礼物不足以抵扣" + credit + "元");
        }
        Store.Payment pay = new Store.Payment();
        pay.outTradeNo = "O" + System.currentTimeMillis() + store.nextId("payment");
        pay.userId = user.id;
        pay.kind = "order";
        pay.channel = channel;
        pay.amount = Store.str(total - credit);
        for (Store.Order o : orders) {
            pay.orderIds.add(o.id);
            if (address != null) {
                setReceiver(o, address);
            }
        }
        pay.giftValue = credit;
        pay.created = Store.now();
        store.payments.add(pay);
        return pay;
    }

    /** The catalogue price of a size of a material ("¥58" -> 58); the sent price when not found. */
    private int price(String size, String material, String sent) {
        for (Store.StyleSize s : store.sizes) {
            if (s.style.equals(size) && s.title.equals(material)) {
                return AlbumServer.Params.toInt(s.money.substring(1), 0);
            }
        }
        return Math.max(0, AlbumServer.Params.toInt(sent, 0));
    }

    private static String joined(Store.Order o, String field) {
        StringBuilder sb = new StringBuilder();
        for (Store.OrderItem item : o.items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            if ("title".equals(field)) {
                sb.append(item.title);
            } else if ("buyerMessage".equals(field)) {
                sb.append(item.buyerMessage);
            } else {
                sb.append(item.totalFee);
            }
        }
        return sb.toString();
    }

    private static void setReceiver(Store.Order o, Store.Address a) {
        o.receiverId = a.id;
        o.receiverName = a.receiverName;
        o.receiverMobile = a.receiverMobile;
        o.receiverState = a.receiverState;
        o.receiverCity = a.receiverCity;
        o.receiverDistrict = a.receiverDistrict;
        o.receiverAddress = a.receiverAddress;
    }

    private static Map<String, Object> addressJson(Store.Address a) {
        return map("id", a.id, "receiverName", a.receiverName, "receiverMobile", a.receiverMobile,
                "receiverState", a.receiverState, "receiverCity", a.receiverCity,
                "receiverDistrict", a.receiverDistrict, "receiverAddress", a.receiverAddress);
    }

    private static String missingAddressField(AlbumServer.Params p) {
        if (!p.has("receiverName")) {
            return "请填写收货人";
        }
        if (!p.has("receiverMobile")) {
            return "请填写手机号";
        }
        if (!p.has("receiverAddress")) {
            return "请填写详细地址";
        }
        return null;
    }

    private static void fillAddress(Store.Address a, AlbumServer.Params p) {
        a.receiverName = p.get("receiverName", "");
        a.receiverMobile = p.get("receiverMobile", "");
        a.receiverState = p.get("receiverState", "");
        a.receiverCity = p.get("receiverCity", "");
        a.receiverDistrict = p.get("receiverDistrict", "");
        a.receiverAddress = p.get("receiverAddress", "");
    }
}
