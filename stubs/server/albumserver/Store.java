/*
 * Replacement for the app's HTTP server, for tests and trying the app: the state it keeps in memory.
 * Every entity of shared/server-api.md section 4, as public fields named like the JSON the app
 * reads; the read-only catalogue (gifts, rate, diamond packages, styles, sizes, themes,
 * categories, banners, announcements) is loaded from data/catalog.json. Test code may read and
 * change it directly (e.g. a user's credit, an order's status) between requests.
 */
package albumserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    // ---------------------------------------------------------------- entities

    public static class User {
        public String id;
        public String phone = "";
        public String password = "";
        public String username = "";
        public String url = "";
        public String gender = "";
        public String birthDate = "";
        public String qqId = "";
        public String weixinId = "";
        public String weiboId = "";
        /** diamond balance */
        public int credit;
        public String created;
    }

    /** A verification code issued for a phone (register or reset). */
    public static class Code {
        public String phone;
        public String code;
        public String purpose;
        public long expires;
        public boolean checked;
    }

    public static class Category {
        public String id;
        public String title;
    }

    public static class Magazine {
        public String id;
        public String userId;
        public String type = "";
        public String magazineName = "";
        public String magazinetextcontent = "";
        /** comma-joined relative image paths */
        public String magazineurlcontent = "";
        public String created;
        public int likes;
        /** comment count (comments and replies as the server counts them) */
        public int numbers;
        /** gift count, sent as both gifts and alls */
        public int gifts;
    }

    public static class Like {
        public String magazineId;
        public String userId;
    }

    public static class Comment {
        public String commentId;
        public String magazineId;
        public String userId;
        public String name = "";
        public String url = "";
        public String commentContent = "";
        public String created;
    }

    public static class Reply {
        public String reply_id;
        public String comment_id;
        public String magazines_id;
        public String user_id;
        public String name = "";
        public String url = "";
        public String to_user_id;
        public String to_user_name = "";
        public String reply_content = "";
        public String created;
    }

    public static class Follow {
        public int id;
        public String fromUserId;
        public String toUserId;
        public String magazineId = "";
        public String created;
    }

    /** A catalogue gift. */
    public static class Gift {
        public String id;
        public String title;
        public String image;
        /** diamonds per gift */
        public int price;
        /** default count put into the count box ("" = 1) */
        public String num = "";
    }

    /** How many of a gift a user owns. */
    public static class GiftStock {
        public String userId;
        public String giftId;
        public int num;
    }

    /** Gifts given from one user to another. */
    public static class GiftTransfer {
        public String fromUserId;
        public String toUserId;
        public String giftId;
        public String magazineId = "";
        public int num;
        /** price x num, in diamonds */
        public int value;
        public String created;
    }

    public static class PayPackage {
        public String payCredit;
        public String payMoney;
    }

    /**
     * A payment started with Alipay or WeChat: diamonds (kind "credit") or album orders (kind
     * "order"). It takes effect only when completed (Store.completePayment).
     */
    public static class Payment {
        public String outTradeNo;
        public String userId;
        public String kind;
        public String channel;
        /** diamonds bought (kind "credit") */
        public int credit;
        public String amount = "";
        /** orders paid (kind "order") */
        public List<Integer> orderIds = new ArrayList<Integer>();
        /** gift deduction for orders, in money (the app's "credit") */
        public int giftValue;
        public String status = "created";
        public String created;
    }

    /**
     * One row of Recording/getOne. type: 1 diamonds bought (+), 2 diamonds into gifts, 3 order paid
     * with Alipay, 4 gifts cashed out, 5 gift received from a friend, 6 gifts used to pay an order.
     */
    public static class History {
        public String userId;
        public String type;
        public String created;
        public String image = "";
        public int num;
        public int credit;
        public String profits = "";
        public String username2 = "";
    }

    public static class Withdrawal {
        public String id;
        public String userId;
        public String account;
        public String pname;
        public int amount;
        public Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
        public String status = "submitted";
        public String created;
    }

    /** A notification. message_type: 0 like, 1 gift, 2 comment, 3 reply, 4 private msg, 5 follow, 6 reward. */
    public static class Message {
        public String message_id;
        /** recipient */
        public String userId;
        public String message_type;
        public String fromUserId = "";
        public String name = "";
        public String url = "";
        public int magazines_id;
        public String giftname = "";
        public String giftnum = "";
        /** time */
        public String yuliu;
        public String read_type = "0";
    }

    /** A private conversation between two users. */
    public static class Conversation {
        public String parent_id;
        public String userA;
        public String userB;
        public String newcontent = "";
        public String created;
        /** users who have read the latest message */
        public Set<String> readBy = new HashSet<String>();
        /** users who deleted the conversation from their list */
        public Set<String> deletedBy = new HashSet<String>();
    }

    public static class PrivateMsg {
        public String id;
        public String parent_id;
        public String user_id;
        public String to_user_id;
        public String private_content;
        public String created;
    }

    public static class SysNotice {
        public String id;
        public String sysTime;
        /** HTML */
        public String sysContent;
    }

    public static class Banner {
        public int id;
        public String url;
        /** detail text for Advertise/list?id= */
        public String content = "";
    }

    /** An album material; the one titled "缩略图" is the thumbnail style. */
    public static class Style {
        public String id;
        public String title;
        public String pic;
    }

    /** A size/price of a material. */
    public static class StyleSize {
        public String id;
        public String styleId;
        public String style;
        /** "¥" + integer */
        public String money;
        public String content;
        /** material name */
        public String title;
    }

    /** A theme: page templates for a size. */
    public static class Theme {
        public String catagoryId;
        public String title;
        /** comma-joined page template paths */
        public String pic;
    }

    public static class Address {
        public String id;
        public String userId;
        public String receiverName = "";
        public String receiverMobile = "";
        public String receiverState = "";
        public String receiverCity = "";
        public String receiverDistrict = "";
        public String receiverAddress = "";
        public String created;
    }

    /** An album order. status: 0 unpaid, 1 paid (pages to upload), 2 in production, 3 shipping, 4 done. */
    public static class Order {
        public int id;
        public String orderId;
        public String userId;
        public int status;
        public String createTime;
        public String paymentTime = "";
        public List<OrderItem> items = new ArrayList<OrderItem>();
        public String postFee = "0";
        /** gift deduction */
        public String credit = "";
        public String receiverId = "";
        public String receiverName = "";
        public String receiverMobile = "";
        public String receiverState = "";
        public String receiverCity = "";
        public String receiverDistrict = "";
        public String receiverAddress = "";
        public String shippingName = "";
        public String shippingCode = "";
        public String shippingEnd = "";
        public String picPath = "";
        /** uploaded album pages (relative paths), cover first */
        public List<String> pages = new ArrayList<String>();
    }

    public static class OrderItem {
        public int num = 1;
        public int price;
        public int totalFee;
        public String style = "";
        public String title = "";
        public String buyerMessage = "";
    }

    /** The layout of data/catalog.json. */
    public static class Catalog {
        public String defaultAvatar;
        public String rate;
        public List<Gift> gifts;
        public List<PayPackage> payPackages;
        public List<Style> styles;
        public List<StyleSize> sizes;
        public List<Theme> themes;
        public List<Category> categories;
        public List<Banner> banners;
        public List<SysNotice> sys;
        public List<String> topics;
    }

    // ---------------------------------------------------------------- state

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** phone -> last code issued */
    public final Map<String, Code> codes = new HashMap<String, Code>();
    public final Map<String, Magazine> magazines = new LinkedHashMap<String, Magazine>();
    public final List<Like> likes = new ArrayList<Like>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final List<Reply> replies = new ArrayList<Reply>();
    public final List<Follow> follows = new ArrayList<Follow>();
    public final List<GiftStock> stock = new ArrayList<GiftStock>();
    public final List<GiftTransfer> transfers = new ArrayList<GiftTransfer>();
    public final List<Payment> payments = new ArrayList<Payment>();
    public final List<History> history = new ArrayList<History>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Conversation> conversations = new ArrayList<Conversation>();
    public final List<PrivateMsg> privateMsgs = new ArrayList<PrivateMsg>();
    public final List<Address> addresses = new ArrayList<Address>();
    public final List<Order> orders = new ArrayList<Order>();

    // the catalogue (read-only for the app)
    public String defaultAvatar = "";
    public String rate = "1";
    public final List<Gift> gifts = new ArrayList<Gift>();
    public final List<PayPackage> payPackages = new ArrayList<PayPackage>();
    public final List<Style> styles = new ArrayList<Style>();
    public final List<StyleSize> sizes = new ArrayList<StyleSize>();
    public final List<Theme> themes = new ArrayList<Theme>();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Banner> banners = new ArrayList<Banner>();
    public final List<SysNotice> sys = new ArrayList<SysNotice>();
    public final List<String> topics = new ArrayList<String>();

    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    public void loadCatalog(File file) {
        String json;
        try {
            json = new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("album server catalogue not readable: " + file.getAbsolutePath()
                    + " (set -Dalbum.server.data=<dir>)", e);
        }
        Catalog c = new Gson().fromJson(json, Catalog.class);
        if (c.defaultAvatar != null) {
            defaultAvatar = c.defaultAvatar;
        }
        if (c.rate != null) {
            rate = c.rate;
        }
        addAll(gifts, c.gifts);
        addAll(payPackages, c.payPackages);
        addAll(styles, c.styles);
        addAll(sizes, c.sizes);
        addAll(themes, c.themes);
        addAll(categories, c.categories);
        addAll(banners, c.banners);
        addAll(sys, c.sys);
        addAll(topics, c.topics);
    }

    private static <T> void addAll(List<T> to, List<T> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Next id of a kind ("user", "magazine", ...), counting from 1. */
    public synchronized int nextId(String kind) {
        Integer n = counters.get(kind);
        int next = n == null ? 1 : n + 1;
        counters.put(kind, next);
        return next;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String str(int n) {
        return String.valueOf(n);
    }

    public static String nz(String s) {
        return s == null ? "" : s;
    }

    public User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    public User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.trim().equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user (for registration, and for tests that need one). */
    public User addUser(String phone, String password, String username) {
        User u = new User();
        u.id = str(nextId("user"));
        u.phone = nz(phone);
        u.password = nz(password);
        u.username = nz(username);
        u.url = defaultAvatar;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    /** The user as the app's UserInfo reads it (login, third-party login). */
    public Map<String, Object> userInfo(User u) {
        return AlbumServer.map("id", u.id, "username", u.username, "url", u.url, "gender", u.gender,
                "birthDate", u.birthDate, "phone", u.phone);
    }

    public String nameOf(String userId) {
        User u = user(userId);
        return u == null ? "" : u.username;
    }

    public String urlOf(String userId) {
        User u = user(userId);
        return u == null ? "" : u.url;
    }

    public Follow follow(String fromUserId, String toUserId) {
        for (Follow f : follows) {
            if (f.fromUserId.equals(fromUserId) && f.toUserId.equals(toUserId)) {
                return f;
            }
        }
        return null;
    }

    public int followingCount(String userId) {
        int n = 0;
        for (Follow f : follows) {
            if (f.fromUserId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    public int fansCount(String userId) {
        int n = 0;
        for (Follow f : follows) {
            if (f.toUserId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /** Gifts a user received (count). */
    public int giftsReceived(String userId) {
        int n = 0;
        for (GiftTransfer t : transfers) {
            if (t.toUserId.equals(userId)) {
                n += t.num;
            }
        }
        return n;
    }

    /** Value in diamonds of the gifts one user gave another. */
    public int giftValue(String fromUserId, String toUserId) {
        int n = 0;
        for (GiftTransfer t : transfers) {
            if (t.fromUserId.equals(fromUserId) && t.toUserId.equals(toUserId)) {
                n += t.value;
            }
        }
        return n;
    }

    public Gift gift(String id) {
        for (Gift g : gifts) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    public GiftStock stockOf(String userId, String giftId) {
        for (GiftStock s : stock) {
            if (s.userId.equals(userId) && s.giftId.equals(giftId)) {
                return s;
            }
        }
        return null;
    }

    public int stockCount(String userId, String giftId) {
        GiftStock s = stockOf(userId, giftId);
        return s == null ? 0 : s.num;
    }

    /** Adds (or with a negative n removes) gifts from a user's inventory. */
    public void addStock(String userId, String giftId, int n) {
        GiftStock s = stockOf(userId, giftId);
        if (s == null) {
            s = new GiftStock();
            s.userId = userId;
            s.giftId = giftId;
            stock.add(s);
        }
        s.num += n;
    }

    public History addHistory(String userId, String type, String image, int num, int credit, String profits, String username2) {
        History h = new History();
        h.userId = userId;
        h.type = type;
        h.created = now();
        h.image = nz(image);
        h.num = num;
        h.credit = credit;
        h.profits = nz(profits);
        h.username2 = nz(username2);
        history.add(h);
        return h;
    }

    /** A notification for toUserId from fromUserId (sender name and avatar are taken from the user). */
    public Message addMessage(String toUserId, String type, String fromUserId, int magazineId, String giftname, String giftnum) {
        Message m = new Message();
        m.message_id = str(nextId("message"));
        m.userId = toUserId;
        m.message_type = type;
        m.fromUserId = nz(fromUserId);
        m.name = nameOf(fromUserId);
        m.url = urlOf(fromUserId);
        m.magazines_id = magazineId;
        m.giftname = nz(giftname);
        m.giftnum = nz(giftnum);
        m.yuliu = now();
        messages.add(m);
        return m;
    }

    /**
     * Gifts of a user's inventory worth exactly this much money at the catalogue prices and rate
     * (money per diamond): gift id -> count, or null when no choice of the gifts owned adds up to it.
     */
    public Map<String, Integer> giftsWorth(String userId, int money) {
        double diamonds = money / Double.parseDouble(rate);
        int target = (int) Math.round(diamonds);
        if (Math.abs(diamonds - target) > 1e-6) {
            return null;
        }
        // one entry per gift owned; from[v] is the entry that first made the value v, -1 none yet
        List<Gift> owned = new ArrayList<Gift>();
        for (GiftStock s : stock) {
            Gift g = gift(s.giftId);
            if (s.userId.equals(userId) && g != null && g.price > 0) {
                for (int i = 0; i < s.num; i++) {
                    owned.add(g);
                }
            }
        }
        int[] from = new int[target + 1];
        Arrays.fill(from, -1);
        from[0] = owned.size();
        for (int k = 0; k < owned.size(); k++) {
            int w = owned.get(k).price;
            for (int v = target; v >= w; v--) {
                if (from[v] < 0 && from[v - w] >= 0) {
                    from[v] = k;
                }
            }
        }
        if (from[target] < 0) {
            return null;
        }
        Map<String, Integer> used = new LinkedHashMap<String, Integer>();
        for (int v = target; v > 0; v -= owned.get(from[v]).price) {
            Gift g = owned.get(from[v]);
            used.put(g.id, (used.containsKey(g.id) ? used.get(g.id) : 0) + 1);
        }
        return used;
    }

    public Address address(String id) {
        for (Address a : addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    public Order orderByNumber(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    public Payment payment(String outTradeNo) {
        for (Payment p : payments) {
            if (p.outTradeNo.equals(outTradeNo)) {
                return p;
            }
        }
        return null;
    }

    /**
     * What the payment provider's notification does: credits the diamonds, or marks the orders
     * paid (status 1) and takes the gifts used as deduction. Returns false when there is nothing
     * to complete.
     */
    public boolean completePayment(String outTradeNo) {
        Payment p = payment(outTradeNo);
        if (p == null || !"created".equals(p.status)) {
            return false;
        }
        if ("order".equals(p.kind)) {
            Map<String, Integer> used = giftsWorth(p.userId, p.giftValue);
            if (used == null) {
                return false;
            }
            for (Map.Entry<String, Integer> e : used.entrySet()) {
                addStock(p.userId, e.getKey(), -e.getValue());
                Gift g = gift(e.getKey());
                addHistory(p.userId, "6", g == null ? "" : g.image, e.getValue(),
                        g == null ? 0 : g.price * e.getValue(), "", "");
            }
            if ("alipay".equals(p.channel)) {
                addHistory(p.userId, "3", "", AlbumServer.Params.toInt(p.amount, 0), 0, p.amount, "");
            }
            for (Integer id : p.orderIds) {
                Order o = order(id);
                if (o != null && o.status == 0) {
                    o.status = 1;
                    o.paymentTime = now();
                    if (p.giftValue > 0) {
                        o.credit = str(p.giftValue);
                    }
                }
            }
        } else {
            User u = user(p.userId);
            if (u == null) {
                return false;
            }
            u.credit += p.credit;
            addHistory(p.userId, "1", "", p.credit, p.credit, p.amount, "");
        }
        p.status = "paid";
        return true;
    }

    /** What the operator does when an album ships: status 2 -> 3 with the logistics. */
    public boolean shipOrder(int id, String shippingName, String shippingCode, String shippingEnd) {
        Order o = order(id);
        if (o == null || o.status != 2) {
            return false;
        }
        o.status = 3;
        o.shippingName = nz(shippingName);
        o.shippingCode = nz(shippingCode);
        o.shippingEnd = nz(shippingEnd);
        return true;
    }
}
