/*
 * Replacement for the app's HTTP server, for tests and trying the app: follows, ToUser/*
 * (follow state, follow, unfollow, my follows, my fans, my counts and diamond balance).
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class FollowApi {

    private static final int PAGE_ROWS = 10;

    private final AlbumServer server;
    private final Store store;

    public FollowApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // does userid follow to_user_id? data null when not, else the follow record
        server.route("ToUser/attention", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Follow f = store.follow(p.get("userid", ""), p.get("to_user_id", ""));
                if (f == null) {
                    return ok("未关注", null);
                }
                return ok("已关注", map("id", f.id, "fromUserId", f.fromUserId, "toUserId", f.toUserId));
            }
        });
        server.route("ToUser/save", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String from = p.get("fromUserId", "");
                String to = p.get("toUserId", "");
                if (store.user(from) == null || store.user(to) == null) {
                    return fail(1, "用户不存在");
                }
                if (from.equals(to)) {
                    return fail(1, "不能关注自己");
                }
                if (store.follow(from, to) != null) {
                    return fail(1, "已关注");
                }
                Store.Follow f = new Store.Follow();
                f.id = store.nextId("follow");
                f.fromUserId = from;
                f.toUserId = to;
                f.magazineId = p.get("magazineId", "");
                f.created = Store.now();
                store.follows.add(f);
                store.addMessage(to, "5", from, 0, "", "");
                return ok("关注成功", map("id", f.id, "fromUserId", from, "toUserId", to));
            }
        });
        // id = the follow record's id
        server.route("ToUser/delete", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                int id = p.getInt("id", -1);
                for (int i = 0; i < store.follows.size(); i++) {
                    if (store.follows.get(i).id == id) {
                        store.follows.remove(i);
                        return ok("取消成功", "");
                    }
                }
                return fail(1, "没有关注记录");
            }
        });
        // whom userId follows; both_status "1" on every row (the unfollow button needs it)
        server.route("ToUser/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<Store.Follow> mine = new ArrayList<Store.Follow>();
                for (Store.Follow f : store.follows) {
                    if (f.fromUserId.equals(userId)) {
                        mine.add(f);
                    }
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.Follow f : AlbumServer.page(newest(mine), p.getInt("page", 0), 0, PAGE_ROWS)) {
                    data.add(map("id", f.toUserId, "id1", Store.str(f.id), "url", store.urlOf(f.toUserId),
                            "username", store.nameOf(f.toUserId), "both_status", "1"));
                }
                return ok("查询成功", data);
            }
        });
        // who follows userId; both_status "1" = not followed back, "0" = mutual (id1 = my follow record)
        server.route("ToUser/listFans", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<Store.Follow> fans = new ArrayList<Store.Follow>();
                for (Store.Follow f : store.follows) {
                    if (f.toUserId.equals(userId)) {
                        fans.add(f);
                    }
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.Follow f : AlbumServer.page(newest(fans), p.getInt("page", 0), 0, PAGE_ROWS)) {
                    Store.Follow back = store.follow(userId, f.fromUserId);
                    data.add(map("id", f.fromUserId, "id1", back == null ? "0" : Store.str(back.id),
                            "url", store.urlOf(f.fromUserId), "username", store.nameOf(f.fromUserId),
                            "both_status", back == null ? "1" : "0"));
                }
                return ok("查询成功", data);
            }
        });
        server.route("ToUser/number", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("userId"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                return ok("查询成功", map("user", Store.str(store.followingCount(user.id)),
                        "fans", Store.str(store.fansCount(user.id)), "credit", Store.str(user.credit)));
            }
        });
    }

    private static List<Store.Follow> newest(List<Store.Follow> follows) {
        return AlbumServer.newestFirst(follows, new AlbumServer.TimeOf<Store.Follow>() {
            @Override
            public String of(Store.Follow item) {
                return item.created;
            }
        });
    }
}
