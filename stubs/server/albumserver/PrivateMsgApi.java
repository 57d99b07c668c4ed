/*
 * Replacement for the app's HTTP server, for tests and trying the app: private messages,
 * Reprivatemsg/* (conversations, read state, delete) and Privatemsg/* (show, send). Sending is
 * allowed when the two users follow each other or the sender has given the recipient gifts worth
 * at least 999 diamonds; it makes a notification (type "4") for the recipient.
 */
package albumserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class PrivateMsgApi {

    /** Gift value (diamonds) that opens private messages without a mutual follow. */
    private static final int GIFT_VALUE_TO_MESSAGE = 999;

    private final AlbumServer server;
    private final Store store;

    public PrivateMsgApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // a user's conversations, newest first; to_user_id and name are the other person
        server.route("Reprivatemsg/getbymyuser", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("user_id", "");
                List<Store.Conversation> mine = new ArrayList<Store.Conversation>();
                for (Store.Conversation c : store.conversations) {
                    if ((c.userA.equals(userId) || c.userB.equals(userId)) && !c.deletedBy.contains(userId)) {
                        mine.add(c);
                    }
                }
                mine = AlbumServer.newestFirst(mine, new AlbumServer.TimeOf<Store.Conversation>() {
                    @Override
                    public String of(Store.Conversation item) {
                        return item.created;
                    }
                });
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Conversation c : mine) {
                    String other = c.userA.equals(userId) ? c.userB : c.userA;
                    data.add(map("parent_id", c.parent_id, "to_user_id", other, "name", store.nameOf(other),
                            "url", store.urlOf(other), "newcontent", c.newcontent, "created", c.created));
                }
                return ok("查询成功", data);
            }
        });
        // read state of a conversation's latest message ("1" read), which this call then marks read
        server.route("Reprivatemsg/updatereprivatemsg", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Conversation c = conversation(p.get("parent_id", ""));
                if (c == null) {
                    return fail(1, "会话不存在");
                }
                String recipient = latestRecipient(c);
                String state = recipient == null || c.readBy.contains(recipient) ? "1" : "0";
                if (recipient != null) {
                    c.readBy.add(recipient);
                }
                return ok("操作成功", state);
            }
        });
        // delete a conversation with its messages
        server.route("Reprivatemsg/deletereprivatemsg", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Conversation c = conversation(p.get("parent_id", ""));
                if (c == null) {
                    return fail(1, "会话不存在");
                }
                store.conversations.remove(c);
                for (Iterator<Store.PrivateMsg> it = store.privateMsgs.iterator(); it.hasNext(); ) {
                    if (it.next().parent_id.equals(c.parent_id)) {
                        it.remove();
                    }
                }
                return ok("删除成功", "");
            }
        });
        // the messages between two users, oldest first; level "1" = sent by user_id, "2" = received
        server.route("Privatemsg/show", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String userId = p.get("user_id", "");
                Store.Conversation c = between(userId, p.get("to_user_id", ""));
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                if (c != null) {
                    c.readBy.add(userId);
                    for (Store.PrivateMsg m : store.privateMsgs) {
                        if (m.parent_id.equals(c.parent_id)) {
                            data.add(map("id", m.id, "level", m.user_id.equals(userId) ? "1" : "2",
                                    "private_content", m.private_content, "created", m.created));
                        }
                    }
                }
                return ok("查询成功", data);
            }
        });
        // send a message
        server.route("Privatemsg/insertprivatemsg", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String content = p.get("private_content", "");
                Store.User from = store.user(p.get("user_id"));
                Store.User to = store.user(p.get("to_user_id"));
                if (content.length() == 0) {
                    return fail(1, "发送内容不能为空");
                }
                if (from == null || to == null || from.id.equals(to.id)) {
                    return fail(1, "用户不存在");
                }
                boolean mutual = store.follow(from.id, to.id) != null && store.follow(to.id, from.id) != null;
                if (!mutual && store.giftValue(from.id, to.id) < GIFT_VALUE_TO_MESSAGE) {
                    return fail(2, "相互关注或赠送价值999钻礼物后才能发送私信");
                }
                Store.Conversation c = between(from.id, to.id);
                if (c == null) {
                    c = new Store.Conversation();
                    c.parent_id = Store.str(store.nextId("conversation"));
                    c.userA = from.id;
                    c.userB = to.id;
                    store.conversations.add(c);
                }
                Store.PrivateMsg m = new Store.PrivateMsg();
                m.id = Store.str(store.nextId("privatemsg"));
                m.parent_id = c.parent_id;
                m.user_id = from.id;
                m.to_user_id = to.id;
                m.private_content = content;
                m.created = Store.now();
                store.privateMsgs.add(m);
                c.newcontent = content;
                c.created = m.created;
                c.readBy.clear();
                c.readBy.add(from.id);
                c.deletedBy.clear();
                store.addMessage(to.id, "4", from.id, 0, "", "");
                return ok("发送成功", "");
            }
        });
    }

    private Store.Conversation conversation(String parentId) {
        for (Store.Conversation c : store.conversations) {
            if (c.parent_id.equals(parentId)) {
                return c;
            }
        }
        return null;
    }

    private Store.Conversation between(String a, String b) {
        for (Store.Conversation c : store.conversations) {
            if ((c.userA.equals(a) && c.userB.equals(b)) || (c.userA.equals(b) && c.userB.equals(a))) {
                return c;
            }
        }
        return null;
    }

    /** The user the conversation's latest message went to. */
    private String latestRecipient(Store.Conversation c) {
        String recipient = null;
        for (Store.PrivateMsg m : store.privateMsgs) {
            if (m.parent_id.equals(c.parent_id)) {
                recipient = m.to_user_id;
            }
        }
        return recipient;
    }
}
