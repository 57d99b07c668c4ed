/*
 * Replacement for the app's HTTP server, for tests and trying the app: comments and replies,
 * Comments/list/pages, Comments/save, Reply/insertt_reply. A comment by another user makes a
 * notification (type "2") for the post's author, a reply one (type "3") for the one replied to.
 * The commenter's name and avatar are taken from the user the id names.
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class CommentApi {

    private static final int ROWS = 10;

    private final AlbumServer server;
    private final Store store;

    public CommentApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // a post's comments, newest first, each with its replies (oldest first); page from 1
        server.route("Comments/list/pages", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String magazineId = p.get("magazineId", "");
                List<Store.Comment> list = new ArrayList<Store.Comment>();
                for (Store.Comment c : store.comments) {
                    if (c.magazineId.equals(magazineId)) {
                        list.add(c);
                    }
                }
                list = AlbumServer.newestFirst(list, new AlbumServer.TimeOf<Store.Comment>() {
                    @Override
                    public String of(Store.Comment item) {
                        return item.created;
                    }
                });
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Comment c : AlbumServer.page(list, p.getInt("page", 1), 1, ROWS)) {
                    List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
                    for (Store.Reply r : store.replies) {
                        if (r.comment_id.equals(c.commentId)) {
                            replies.add(reply(r));
                        }
                    }
                    data.add(map("commentId", c.commentId, "magazineId", c.magazineId, "userId", c.userId,
                            "name", c.name, "url", c.url, "commentContent", c.commentContent,
                            "created", c.created, "reply", replies));
                }
                return ok("查询成功", data);
            }
        });
        // comment on a post
        server.route("Comments/save", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String content = p.get("commentContent", "");
                Store.Magazine m = store.magazines.get(p.get("magazineId", ""));
                Store.User user = store.user(p.get("userId"));
                if (content.length() == 0) {
                    return fail(1, "请输入评论内容");
                }
                if (m == null || user == null) {
                    return fail(1, "帖子不存在");
                }
                Store.Comment c = new Store.Comment();
                c.commentId = Store.str(store.nextId("comment"));
                c.magazineId = m.id;
                c.userId = user.id;
                c.name = user.username;
                c.url = user.url;
                c.commentContent = content;
                c.created = Store.now();
                store.comments.add(c);
                m.numbers++;
                if (!user.id.equals(m.userId)) {
                    store.addMessage(m.userId, "2", user.id, Integer.parseInt(m.id), "", "");
                }
                return ok("评论成功", c.commentId);
            }
        });
        // reply to a comment, or (with reply_id) to a reply
        server.route("Reply/insertt_reply", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String content = p.get("reply_content", "");
                Store.Comment comment = comment(p.get("comment_id", ""));
                Store.User user = store.user(p.get("user_id"));
                if (content.length() == 0) {
                    return fail(1, "请输入回复内容");
                }
                if (comment == null || user == null) {
                    return fail(1, "评论不存在");
                }
                String toUserId = comment.userId;
                if (p.has("reply_id")) {
                    Store.Reply answered = reply(p.get("reply_id", ""));
                    if (answered == null) {
                        return fail(1, "回复不存在");
                    }
                    toUserId = answered.user_id;
                }
                Store.Reply r = new Store.Reply();
                r.reply_id = Store.str(store.nextId("reply"));
                r.comment_id = comment.commentId;
                r.magazines_id = comment.magazineId;
                r.user_id = user.id;
                r.name = user.username;
                r.url = user.url;
                r.to_user_id = toUserId;
                r.to_user_name = store.nameOf(toUserId);
                r.reply_content = content;
                r.created = Store.now();
                store.replies.add(r);
                Store.Magazine m = store.magazines.get(comment.magazineId);
                if (m != null) {
                    m.numbers++;
                }
                if (!user.id.equals(toUserId)) {
                    store.addMessage(toUserId, "3", user.id, Integer.parseInt(comment.magazineId), "", "");
                }
                return ok("回复成功", reply(r));
            }
        });
    }

    /** A reply as the app reads it; every value a JSON string. */
    private static Map<String, Object> reply(Store.Reply r) {
        return map("reply_id", r.reply_id, "comment_id", r.comment_id, "magazines_id", r.magazines_id,
                "user_id", r.user_id, "name", r.name, "url", r.url, "to_user_id", r.to_user_id,
                "to_user_name", r.to_user_name, "reply_content", r.reply_content, "created", r.created);
    }

    private Store.Comment comment(String id) {
        for (Store.Comment c : store.comments) {
            if (c.commentId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Store.Reply reply(String id) {
        for (Store.Reply r : store.replies) {
            if (r.reply_id.equals(id)) {
                return r;
            }
        }
        return null;
    }
}
