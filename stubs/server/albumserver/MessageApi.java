/*
 * Replacement for the app's HTTP server, for tests and trying the app: notifications, Message/*
 * (unread count, list, mark read, delete), and the system announcements, Sys/list. Notifications
 * are made by the endpoints whose acts they report (Store.addMessage).
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class MessageApi {

    private final AlbumServer server;
    private final Store store;

    public MessageApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // unread notifications of a user
        server.route("Message/getcount", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                int n = 0;
                for (Store.Message m : mine(p.get("user_id", ""))) {
                    if ("0".equals(m.read_type)) {
                        n++;
                    }
                }
                return ok("查询成功", n);
            }
        });
        // a user's notifications, newest first
        server.route("Message/listmessage", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Store.Message> list = AlbumServer.newestFirst(mine(p.get("user_id", "")),
                        new AlbumServer.TimeOf<Store.Message>() {
                            @Override
                            public String of(Store.Message item) {
                                return item.yuliu;
                            }
                        });
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Message m : list) {
                    data.add(map("message_id", m.message_id, "message_type", m.message_type,
                            "magazines_id", m.magazines_id, "url", m.url, "name", m.name,
                            "giftname", m.giftname, "giftnum", m.giftnum, "yuliu", m.yuliu,
                            "read_type", m.read_type));
                }
                return ok("查询成功", data);
            }
        });
        // mark one read
        server.route("Message/updatemessage", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Message m = message(p.get("message_id", ""));
                if (m == null) {
                    return fail(1, "消息不存在");
                }
                m.read_type = "1";
                return ok("操作成功", "");
            }
        });
        // delete one
        server.route("Message/deletemessage", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Message m = message(p.get("message_id", ""));
                if (m == null) {
                    return fail(1, "消息不存在");
                }
                store.messages.remove(m);
                return ok("删除成功", "");
            }
        });
        // system announcements (HTML), newest first
        server.route("Sys/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Store.SysNotice> list = AlbumServer.newestFirst(store.sys,
                        new AlbumServer.TimeOf<Store.SysNotice>() {
                            @Override
                            public String of(Store.SysNotice item) {
                                return item.sysTime;
                            }
                        });
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.SysNotice s : list) {
                    data.add(map("id", s.id, "sysTime", s.sysTime, "sysContent", s.sysContent));
                }
                return ok("查询成功", data);
            }
        });
    }

    private List<Store.Message> mine(String userId) {
        List<Store.Message> out = new ArrayList<Store.Message>();
        for (Store.Message m : store.messages) {
            if (m.userId.equals(userId)) {
                out.add(m);
            }
        }
        return out;
    }

    private Store.Message message(String id) {
        for (Store.Message m : store.messages) {
            if (m.message_id.equals(id)) {
                return m;
            }
        }
        return null;
    }
}
