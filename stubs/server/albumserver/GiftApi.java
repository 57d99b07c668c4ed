/*
 * Replacement for the app's HTTP server, for tests and trying the app: diamonds and gifts.
 * Gift/* (catalogue, inventory, buying with diamonds, giving, cashing out), Pay/getAll, Rate/list,
 * Recording/* (history, top givers, leaderboards), and the diamond purchases alipay/trade/create
 * and wechat/weiBuy. There is no payment provider here: a purchase is recorded as started and
 * credits its diamonds only when completed, by the provider's notification (alipay/notify,
 * wechat/notify, form field out_trade_no) or by test code calling Store.completePayment.
 */
package albumserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class GiftApi {

    private final AlbumServer server;
    private final Store store;

    public GiftApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // the catalogue; with userId the user's inventory (GiftChangeActivity)
        server.route("Gift/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                if (p.has("userId")) {
                    return ok("查询成功", inventory(p.get("userId", "")));
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.Gift g : store.gifts) {
                    data.add(map("id", g.id, "title", g.title, "image", g.image, "price", Store.str(g.price),
                            "num", Store.nz(g.num), "userId", ""));
                }
                return ok("查询成功", data);
            }
        });
        server.route("Gift/getOne", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", inventory(p.get("userId", "")));
            }
        });
        // buy gifts with diamonds; the cost comes from the catalogue, not from "credit"
        server.route("Gift/LIWUBuy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("userId"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                Map<String, Integer> wanted = giftCounts(p);
                if (wanted == null) {
                    return fail(1, "请选择礼物");
                }
                int cost = 0;
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    cost += store.gift(e.getKey()).price * e.getValue();
                }
                if (user.credit < cost) {
                    return fail(1, "钻石不足");
                }
                user.credit -= cost;
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    Store.Gift g = store.gift(e.getKey());
                    store.addStock(user.id, g.id, e.getValue());
                    store.addHistory(user.id, "2", g.image, e.getValue(), g.price * e.getValue(), "", "");
                }
                return ok("购买成功", map("data", Store.str(user.credit)));
            }
        });
        // give gifts: sendId = recipient, userId = giver (from the giver's inventory)
        server.route("Gift/present", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User giver = store.user(p.get("userId"));
                Store.User recipient = store.user(p.get("sendId"));
                if (giver == null || recipient == null) {
                    return fail(1, "用户不存在");
                }
                if (giver.id.equals(recipient.id)) {
                    return fail(1, "不可以送礼物给自己");
                }
                Map<String, Integer> given = giftCounts(p);
                if (given == null) {
                    return fail(1, "请选择礼物");
                }
                for (Map.Entry<String, Integer> e : given.entrySet()) {
                    if (store.stockCount(giver.id, e.getKey()) < e.getValue()) {
                        return fail(1, "礼物数量不足");
                    }
                }
                String magazineId = p.get("magazineId", "");
                Store.Gift first = null;
                for (Map.Entry<String, Integer> e : given.entrySet()) {
                    Store.Gift g = store.gift(e.getKey());
                    if (first == null) {
                        first = g;
                    }
                    store.addStock(giver.id, g.id, -e.getValue());
                    store.addStock(recipient.id, g.id, e.getValue());
                    Store.GiftTransfer t = new Store.GiftTransfer();
                    t.fromUserId = giver.id;
                    t.toUserId = recipient.id;
                    t.giftId = g.id;
                    t.magazineId = magazineId;
                    t.num = e.getValue();
                    t.value = g.price * e.getValue();
                    t.created = Store.now();
                    store.transfers.add(t);
                    store.addHistory(recipient.id, "5", g.image, e.getValue(), t.value, "", giver.username);
                    store.addMessage(recipient.id, "1", giver.id, 0, g.title, Store.str(e.getValue()));
                    Store.Magazine m = store.magazines.get(magazineId);
                    if (m != null) {
                        m.gifts += e.getValue();
                        store.addMessage(recipient.id, "6", giver.id, AlbumServer.Params.toInt(m.id, 0), g.title,
                                Store.str(e.getValue()));
                    }
                }
                return ok("赠送成功", map("image", first.image, "num", Store.str(given.get(first.id))));
            }
        });
        // cash out gifts from the inventory
        server.route("Gift/withdraw", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("userId"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String account = p.get("phone", "");
                if (account.length() == 0) {
                    return fail(1, "请输入提现账号");
                }
                Map<String, Integer> gifts = giftCounts(p);
                if (gifts == null) {
                    return fail(1, "请选择礼物");
                }
                for (Map.Entry<String, Integer> e : gifts.entrySet()) {
                    if (store.stockCount(user.id, e.getKey()) < e.getValue()) {
                        return fail(1, "礼物数量不足");
                    }
                }
                Store.Withdrawal w = new Store.Withdrawal();
                w.id = Store.str(store.nextId("withdrawal"));
                w.userId = user.id;
                w.account = account;
                w.pname = p.get("pname", user.username);
                w.created = Store.now();
                for (Map.Entry<String, Integer> e : gifts.entrySet()) {
                    Store.Gift g = store.gift(e.getKey());
                    int value = g.price * e.getValue();
                    store.addStock(user.id, g.id, -e.getValue());
                    store.addHistory(user.id, "4", g.image, e.getValue(), value, Store.str(value), "");
                    w.gifts.put(g.id, e.getValue());
                    w.amount += value;
                }
                store.withdrawals.add(w);
                return ok("提现申请已提交", "");
            }
        });
        // buying diamonds without a payment channel; nothing calls it, so it only records the request
        server.route("Gift/creditBuy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Payment pay = startCreditPayment(p.get("userId"), p.get("credit", ""), "credit");
                if (pay == null) {
                    return fail(1, "没有这个充值套餐");
                }
                return ok("已提交", pay.outTradeNo);
            }
        });
        server.route("Pay/getAll", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", store.payPackages);
            }
        });
        server.route("Rate/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", map("rate", store.rate));
            }
        });
        // Alipay diamond purchase: answers the order string for the SDK (no envelope)
        server.route("alipay/trade/create", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Payment pay = startCreditPayment(p.get("userId"), p.get("integral", ""), "alipay");
                if (pay == null) {
                    return fail(1, "没有这个充值套餐");
                }
                // The Alipay SDK expects a signed order string carrying the app's id and the order
                // details, but this is an unsigned string of three fields. The SDK therefore
                // cannot pay with it, and the payment completes only through alipay/notify or
                // Store.completePayment.
                String orderInfo = "out_trade_no=" + pay.outTradeNo + "&total_amount=" + pay.amount
                        + "&subject=" + pay.credit + "钻石";
                return map("result", 0, "msg", "下单成功", "orderInfo", orderInfo);
            }
        });
        // WeChat diamond purchase: answers the PayReq fields (no envelope)
        server.route("wechat/weiBuy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Payment pay = startCreditPayment(p.get("userId"), p.get("jifen", ""), "wechat");
                if (pay == null) {
                    return fail(1, "没有这个充值套餐");
                }
                return weChatPayReq(pay);
            }
        });
        // the providers' notifications: the payment went through
        server.route("alipay/notify", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return notified(p.get("out_trade_no", ""));
            }
        });
        server.route("wechat/notify", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return notified(p.get("out_trade_no", ""));
            }
        });
        server.route("Recording/getOne", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<Store.History> mine = new ArrayList<Store.History>();
                for (Store.History h : store.history) {
                    if (h.userId.equals(userId)) {
                        mine.add(h);
                    }
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.History h : AlbumServer.newestFirst(mine, new AlbumServer.TimeOf<Store.History>() {
                    @Override
                    public String of(Store.History item) {
                        return item.created;
                    }
                })) {
                    data.add(map("created", h.created, "type", h.type, "image", h.image, "num", Store.str(h.num),
                            "credit", Store.str(h.credit), "profits", h.profits, "username2", h.username2));
                }
                return ok("查询成功", data);
            }
        });
        // who gave toUserId the most (by value)
        server.route("Recording/getSend", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String toUserId = p.get("toUserId", "");
                Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
                for (Store.GiftTransfer t : store.transfers) {
                    if (t.toUserId.equals(toUserId)) {
                        add(sums, t.fromUserId, t.value);
                    }
                }
                List<Object> data = new ArrayList<Object>();
                for (Map.Entry<String, Integer> e : sorted(sums)) {
                    data.add(map("userid", e.getKey(), "url", store.urlOf(e.getKey()),
                            "username", store.nameOf(e.getKey()), "sum", Store.str(e.getValue())));
                }
                return ok("查询成功", data);
            }
        });
        // leaderboards: popularity = value of gifts received, spenders = diamonds spent on gifts
        server.route("Recording/Popularity", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", popularity(false));
            }
        });
        server.route("Recording/PopularTime", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", popularity(true));
            }
        });
        server.route("Recording/plutocrat", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", spenders(false));
            }
        });
        server.route("Recording/plutocratTime", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return ok("查询成功", spenders(true));
            }
        });
    }

    /** The user's gifts with counts (num and price as ints). */
    private List<Object> inventory(String userId) {
        List<Object> data = new ArrayList<Object>();
        for (Store.GiftStock s : store.stock) {
            Store.Gift g = store.gift(s.giftId);
            if (s.userId.equals(userId) && s.num > 0 && g != null) {
                data.add(map("id", g.id, "title", g.title, "image", g.image, "num", s.num, "price", g.price));
            }
        }
        return data;
    }

    /** gifts[i].id / gifts[i].num as gift id -> count (count at least 1); null when empty or unknown. */
    private Map<String, Integer> giftCounts(AlbumServer.Params p) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Map<String, String> row : p.indexed("gifts")) {
            String id = row.get("id");
            int num = AlbumServer.Params.toInt(row.get("num"), 1);
            if (id == null || store.gift(id) == null || num < 1) {
                return null;
            }
            Integer before = counts.get(id);
            counts.put(id, (before == null ? 0 : before) + num);
        }
        return counts.isEmpty() ? null : counts;
    }

    /** A started diamond purchase of one of the catalogue's packages (the price is the package's). */
    private Store.Payment startCreditPayment(String userId, String credit, String channel) {
        if (store.user(userId) == null) {
            return null;
        }
        for (Store.PayPackage pk : store.payPackages) {
            if (pk.payCredit.equals(credit)) {
                Store.Payment pay = new Store.Payment();
                pay.outTradeNo = "C" + System.currentTimeMillis() + store.nextId("payment");
                pay.userId = userId;
                pay.kind = "credit";
                pay.channel = channel;
                pay.credit = AlbumServer.Params.toInt(pk.payCredit, 0);
                pay.amount = pk.payMoney;
                pay.created = Store.now();
                store.payments.add(pay);
                return pay;
            }
        }
        return null;
    }

    /** The fields the app puts into the WeChat SDK's PayReq. */
    static Map<String, Object> weChatPayReq(Store.Payment pay) {
        // The appid, partnerid and sign are fixed values and prepayid is this server's own trade
        // number. The WeChat SDK's PayReq expects a prepay id issued by WeChat and a sign computed
        // over these fields with the merchant's key, so this answer cannot open a real WeChat
        // payment. A payment started here is completed only through wechat/notify or
        // Store.completePayment.
        return map("result", 0, "msg", "下单成功", "appid", "wx0000000000000000", "partnerid", "1900000000",
                "prepayid", pay.outTradeNo, "noncestr", Long.toHexString(System.nanoTime()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                "sign", "0");
    }

    private Object notified(String outTradeNo) {
        if (store.completePayment(outTradeNo)) {
            return ok("支付成功", "");
        }
        return fail(1, "没有待支付的订单");
    }

    private List<Object> popularity(boolean thisWeek) {
        Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
        String since = thisWeek ? weekStart() : "";
        for (Store.GiftTransfer t : store.transfers) {
            if (t.created.compareTo(since) >= 0) {
                add(sums, t.toUserId, t.value);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : sorted(sums)) {
            data.add(map("touserid", e.getKey(), "url", store.urlOf(e.getKey()), "username", store.nameOf(e.getKey()),
                    "sum", Store.str(e.getValue())));
        }
        return data;
    }

    private List<Object> spenders(boolean thisWeek) {
        Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
        String since = thisWeek ? weekStart() : "";
        for (Store.History h : store.history) {
            if ("2".equals(h.type) && h.created.compareTo(since) >= 0) {
                add(sums, h.userId, h.credit);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : sorted(sums)) {
            data.add(map("userid", e.getKey(), "url", store.urlOf(e.getKey()), "username", store.nameOf(e.getKey()),
                    "sum", Store.str(e.getValue())));
        }
        return data;
    }

    /** Monday 00:00:00 of this week, as "yyyy-MM-dd HH:mm:ss". */
    private static String weekStart() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, -7);
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
    }

    private static void add(Map<String, Integer> sums, String key, int value) {
        Integer before = sums.get(key);
        sums.put(key, (before == null ? 0 : before) + value);
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> sums) {
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(sums.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return list;
    }
}
