/*
 * Replacement for the app's HTTP server, for tests and trying the app: posts, magazines/* (feeds,
 * hot list, topics, publish, one user's posts, search, like toggle, delete, one post by id).
 * A like by another user makes a notification (type "0") for the post's author.
 */
package albumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class PostApi {

    private static final int ROWS = 10;

    private final AlbumServer server;
    private final Store store;

    public PostApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // community feed by category ("0" or none = all), page from 0
        server.route("magazines/getall", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Store.Magazine> list = newest(byType(allMagazines(), p.get("type", "0")));
                return ok("查询成功", items(AlbumServer.page(list, p.getInt("page", 0), 0, ROWS)));
            }
        });
        // home hot list: most liked, commented and given first; page from 1 (0 after a publish
        // counts as the first page); data null past the end
        server.route("magazines/HOTDoorPages", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Store.Magazine> list = newest(allMagazines());
                Collections.sort(list, new Comparator<Store.Magazine>() {
                    @Override
                    public int compare(Store.Magazine a, Store.Magazine b) {
                        return (b.likes + b.numbers + b.gifts) - (a.likes + a.numbers + a.gifts);
                    }
                });
                int page = Math.max(1, p.getInt("page", 1));
                List<Store.Magazine> slice = AlbumServer.page(list, page, 1, p.getInt("rows", ROWS));
                return ok("查询成功", slice.isEmpty() ? null : items(slice));
            }
        });
        // hot topics: the leading #topic# of posts, most used first, then the catalogue's
        server.route("magazines/searchTopic", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                final Map<String, Integer> used = new LinkedHashMap<String, Integer>();
                for (Store.Magazine m : newest(allMagazines())) {
                    String topic = topicOf(m.magazinetextcontent);
                    if (topic != null) {
                        Integer n = used.get(topic);
                        used.put(topic, n == null ? 1 : n + 1);
                    }
                }
                List<String> topics = new ArrayList<String>(used.keySet());
                Collections.sort(topics, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return used.get(b) - used.get(a);
                    }
                });
                for (String t : store.topics) {
                    if (!topics.contains(t)) {
                        topics.add(t);
                    }
                }
                return ok("查询成功", AlbumServer.page(topics, p.getInt("page", 1), 1, ROWS));
            }
        });
        // publish a post with its pictures (uploadFile repeated)
        server.route("magazines/addp", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) throws Exception {
                Store.User user = store.user(p.get("userId"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String text = p.get("magazinetextcontent", "");
                List<AlbumServer.Params.Upload> files = p.files("uploadFile");
                if (text.length() == 0 || files.isEmpty()) {
                    return fail(1, "请填写内容并选择图片");
                }
                StringBuilder paths = new StringBuilder();
                for (AlbumServer.Params.Upload f : files) {
                    if (paths.length() > 0) {
                        paths.append(',');
                    }
                    paths.append(server.saveUpload(f, "magazine"));
                }
                Store.Magazine m = new Store.Magazine();
                m.id = Store.str(store.nextId("magazine"));
                m.userId = user.id;
                m.type = p.get("type", "");
                m.magazinetextcontent = text;
                m.magazineurlcontent = paths.toString();
                m.created = Store.now();
                store.magazines.put(m.id, m);
                return ok("发布成功", m.id);
            }
        });
        // one user's posts, optional category ("0", none or unknown = all), page from 0
        server.route("magazines/getOne", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("userId", "");
                List<Store.Magazine> mine = new ArrayList<Store.Magazine>();
                for (Store.Magazine m : allMagazines()) {
                    if (m.userId.equals(userId)) {
                        mine.add(m);
                    }
                }
                List<Store.Magazine> list = newest(byType(mine, p.get("type", "0")));
                return ok("查询成功", items(AlbumServer.page(list, p.getInt("page", 0), 0, ROWS)));
            }
        });
        // posts whose text contains the query, page from 0
        server.route("magazines/search", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String q = p.get("magazineTextContent", "");
                List<Store.Magazine> found = new ArrayList<Store.Magazine>();
                for (Store.Magazine m : allMagazines()) {
                    if (q.length() > 0 && m.magazinetextcontent.contains(q)) {
                        found.add(m);
                    }
                }
                return ok("查询成功", items(AlbumServer.page(newest(found), p.getInt("page", 0), 0, ROWS)));
            }
        });
        // like, or take the like back when already liked (result 1)
        server.route("magazines/like", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Magazine m = store.magazines.get(p.get("id", ""));
                Store.User user = store.user(p.get("userId"));
                if (m == null || user == null) {
                    return fail(2, "帖子不存在");
                }
                for (Iterator<Store.Like> it = store.likes.iterator(); it.hasNext(); ) {
                    Store.Like like = it.next();
                    if (like.magazineId.equals(m.id) && like.userId.equals(user.id)) {
                        it.remove();
                        m.likes = Math.max(0, m.likes - 1);
                        removeLikeMessage(m, user.id);
                        return fail(1, "已取消点赞");
                    }
                }
                Store.Like like = new Store.Like();
                like.magazineId = m.id;
                like.userId = user.id;
                store.likes.add(like);
                m.likes++;
                if (!user.id.equals(m.userId)) {
                    store.addMessage(m.userId, "0", user.id, Integer.parseInt(m.id), "", "");
                }
                return ok("点赞成功", "");
            }
        });
        // delete posts (with their likes, comments, replies and notifications); result as text
        server.route("magazines/deletemany", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<String> ids = p.getAll("id");
                boolean deleted = false;
                for (String id : ids) {
                    Store.Magazine m = store.magazines.remove(id.trim());
                    if (m != null) {
                        deleted = true;
                        removeTraces(m.id);
                    }
                }
                if (!deleted) {
                    return map("result", "1", "msg", "帖子不存在", "data", null);
                }
                return map("result", "0", "msg", "删除成功", "data", null);
            }
        });
        // one post by id; result as text
        server.route("magazines/getmany", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Magazine m = store.magazines.get(p.get("id", ""));
                if (m == null) {
                    return map("result", "1", "msg", "帖子不存在", "data", null);
                }
                return map("result", "0", "msg", "查询成功", "data", item(m));
            }
        });
    }

    /** A post as the app's MagazineItemObj reads it (author name and avatar from the user). */
    public Map<String, Object> item(Store.Magazine m) {
        return map("id", m.id, "magazineName", m.magazineName, "magazineurlcontent", m.magazineurlcontent,
                "magazinetextcontent", m.magazinetextcontent, "type", m.type, "userId", m.userId,
                "username", store.nameOf(m.userId), "url", store.urlOf(m.userId), "created", m.created,
                "likes", Store.str(m.likes), "numbers", Store.str(m.numbers), "gifts", Store.str(m.gifts),
                "alls", m.gifts, "likeStatus", "", "mindStatus", "");
    }

    private List<Map<String, Object>> items(List<Store.Magazine> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Store.Magazine m : list) {
            out.add(item(m));
        }
        return out;
    }

    private List<Store.Magazine> allMagazines() {
        return new ArrayList<Store.Magazine>(store.magazines.values());
    }

    private static List<Store.Magazine> newest(List<Store.Magazine> list) {
        return AlbumServer.newestFirst(list, new AlbumServer.TimeOf<Store.Magazine>() {
            @Override
            public String of(Store.Magazine item) {
                return item.created;
            }
        });
    }

    /** The posts of a category "1".."4"; any other type means all. */
    private List<Store.Magazine> byType(List<Store.Magazine> list, String type) {
        boolean known = false;
        for (Store.Category c : store.categories) {
            if (c.id.equals(type)) {
                known = true;
            }
        }
        if (!known) {
            return list;
        }
        List<Store.Magazine> out = new ArrayList<Store.Magazine>();
        for (Store.Magazine m : list) {
            if (type.equals(m.type)) {
                out.add(m);
            }
        }
        return out;
    }

    /** "#topic#" at the start of a text, or null. */
    static String topicOf(String text) {
        if (text == null || !text.startsWith("#")) {
            return null;
        }
        int end = text.indexOf('#', 1);
        return end > 1 ? text.substring(0, end + 1) : null;
    }

    /** A like taken back takes its notification with it. */
    private void removeLikeMessage(Store.Magazine m, String userId) {
        int id = Integer.parseInt(m.id);
        for (Iterator<Store.Message> it = store.messages.iterator(); it.hasNext(); ) {
            Store.Message msg = it.next();
            if ("0".equals(msg.message_type) && msg.magazines_id == id && userId.equals(msg.fromUserId)) {
                it.remove();
            }
        }
    }

    private void removeTraces(String magazineId) {
        for (Iterator<Store.Like> it = store.likes.iterator(); it.hasNext(); ) {
            if (it.next().magazineId.equals(magazineId)) {
                it.remove();
            }
        }
        for (Iterator<Store.Comment> it = store.comments.iterator(); it.hasNext(); ) {
            if (it.next().magazineId.equals(magazineId)) {
                it.remove();
            }
        }
        for (Iterator<Store.Reply> it = store.replies.iterator(); it.hasNext(); ) {
            if (it.next().magazines_id.equals(magazineId)) {
                it.remove();
            }
        }
        int id = Integer.parseInt(magazineId);
        for (Iterator<Store.Message> it = store.messages.iterator(); it.hasNext(); ) {
            Store.Message msg = it.next();
            if (msg.magazines_id == id && ("0".equals(msg.message_type) || "2".equals(msg.message_type)
                    || "3".equals(msg.message_type))) {
                it.remove();
            }
        }
    }
}
