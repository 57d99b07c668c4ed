/*
 * Drives the message screens through Robolectric against a test server whose Store the tests read
 * directly. Each test seeds the store by posting to server endpoints on the other user's behalf,
 * then opens MessageActivity or PrivacyMsgActivity. It waits until a list adapter reaches an exact
 * count and lays the list out so its child rows exist. Then it checks row texts, started intents
 * or the store's records. The helpers read the store under its lock. Some tests hold that same
 * lock themselves, so that a pending answer stays held back while they act on the screen.
 */
package com.zenroro.album;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MessageActivity;
import com.zenroro.album.activity.PrivacyMsgActivity;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import albumserver.Store;

import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.newPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages (issue 8): notifications made by other users' likes, comments, replies, gifts and
 * follows; opening and deleting one; private chat and its follow rule; system announcements.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMessageJobsTest {

    private UserInfo other;
    private UserInfo me;

    @Before
    public void setUp() {
        // The server has to exist first, because register and loggedIn both go through it.
        TestSupport.server();
        // other is registered but never logged in; me is the session user. The app's own requests
        // therefore act as 小明, while 小红's acts are posted to the endpoints directly.
        other = TestSupport.register(TestSupport.newPhone(), "小红", "123456");
        me = TestSupport.loggedIn("小明");
    }

    @Test
    public void showsNotificationsOfOthersActs() {
        String postId = newPost(me.getId(), "1", "我的相册");
        TestSupport.post("magazines/like", "id", postId, "userId", other.getId());
        TestSupport.post("Comments/save", "commentContent", "好看", "magazineId", postId, "userId", other.getId());
        TestSupport.post("Comments/save", "commentContent", "谢谢", "magazineId", postId, "userId", me.getId());
        Store store = TestSupport.store();
        // other replies to the store's last comment, which is my 谢谢. That reply is what raises the
        // reply notification.
        TestSupport.post("Reply/insertt_reply", "reply_content", "不客气", "user_id", other.getId(),
                "comment_id", store.comments.get(store.comments.size() - 1).commentId);
        TestSupport.post("ToUser/save", "fromUserId", other.getId(), "toUserId", me.getId());
        // This gives other one of gift 1 in stock under the store's lock. The present below names
        // other as userId and me as sendId, and it has to succeed to raise the 玫瑰X1 notification.
        synchronized (store) {
            store.addStock(other.getId(), "1", 1);
        }
        TestSupport.post("Gift/present", "sendId", me.getId(), "userId", other.getId(),
                "gifts[0].id", "1", "gifts[0].num", "1", "gifts[0].title", "玫瑰");

        // The count of 5 covers the like, the new comment, the reply, the follow and the gift, so
        // my comment on my own post raises none. texts reads only laid-out children, so all five
        // rows have to fit on screen.
        List<String> rows = texts(notifications(openMessages(), 5), R.id.tv_lvmsgf_content);
        // rows.toString() is the failure message, so a failing run shows every row text it found.
        assertTrue(rows.toString(), rows.contains("小红赞了你"));
        assertTrue(rows.toString(), rows.contains("收到一条新评论"));
        assertTrue(rows.toString(), rows.contains("收到一条评论回复"));
        assertTrue(rows.toString(), rows.contains("小红开始关注你"));
        assertTrue(rows.toString(), rows.contains("收到小红送给您的玫瑰X1"));
    }

    @Test
    public void opensNotification() {
        String postId = newPost(me.getId(), "1", "被赞的帖子");
        TestSupport.post("magazines/like", "id", postId, "userId", other.getId());
        final MessageActivity activity = openMessages();
        ListView list = notifications(activity, 1);

        // The tap's effects are asynchronous, so the test polls until some activity has been
        // started before it takes the intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineInfoActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the liked post as a MagazineItemObj parcelable under data.
        assertEquals(postId, ((MagazineItemObj) next.getParcelableExtra("data")).getId());
        // Opening the notification also marks it read on the server, where read_type becomes "1".
        // My only notification is the one at index 0.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "1".equals(myMessages().get(0).read_type);
            }
        }));
    }

    @Test
    public void listStaysWholeWhileReadNotificationReloads() {
        TestSupport.post("magazines/like", "id", newPost(me.getId(), "1", "又被赞了"), "userId", other.getId());
        ListView list = notifications(openMessages(), 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "1".equals(myMessages().get(0).read_type);
            }
        }));
        // While the test holds the store's lock, the reload that follows the read cannot be
        // answered. This makes the empty gap between the read and the refill observable.
        synchronized (TestSupport.store()) {
            // read; the list is reloading and its answer waits: no row is left to tap
            assertTrue(waitForCount(list, 0));
            // After a fresh layout no stale child stays behind, so no tap can reach a row that is
            // gone.
            layOut(list);
            assertEquals(0, list.getChildCount());
        }
        // Once the lock is released, the held answer lands and the single notification returns.
        assertTrue(waitForCount(list, 1));
    }

    @Test
    public void leavesBeforeNotificationsPostCame() {
        TestSupport.post("magazines/like", "id", newPost(me.getId(), "1", "赞过就走"), "userId", other.getId());
        // The controller is kept so that the activity can be paused, stopped and destroyed while
        // its request is still pending.
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class).setup();
        ListView list = notifications(messages.get(), 1);

        // Under the lock the tap's request cannot be answered, so the activity dies before any
        // answer arrives.
        synchronized (TestSupport.store()) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            messages.pause().stop().destroy();
        }
        // After every answer has landed, nothing has been started from the destroyed activity.
        TestSupport.waitForAnswers();
        assertNull(shadowOf(messages.get()).peekNextStartedActivity());
    }

    @Test
    public void deletesNotificationBySwiping() {
        String postId = newPost(me.getId(), "1", "被评论的帖子");
        TestSupport.post("Comments/save", "commentContent", "沙发", "magazineId", postId, "userId", other.getId());
        TestSupport.post("Comments/save", "commentContent", "板凳", "magazineId", postId, "userId", other.getId());
        final ListView list = notifications(openMessages(), 2);

        // two rows deleted before the first answer came
        list.getChildAt(0).findViewById(R.id.tv_swip_left).performClick();
        // Both deletes go out back to back on rows from the same layout pass, so the second delete
        // is sent before the first answer.
        list.getChildAt(1).findViewById(R.id.tv_swip_left).performClick();
        // Both deletes have to take effect: the adapter empties, and the store keeps no message
        // for me.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 0;
            }
        }));
        assertTrue(myMessages().isEmpty());
    }

    @Test
    public void chatsPrivately() {
        // The follow goes both ways first; refusesMessageWithoutMutualFollow shows that a one-way
        // follow is refused.
        followEachOther();
        TestSupport.post("Privatemsg/insertprivatemsg", "private_content", "在吗", "to_user_id", me.getId(),
                "user_id", other.getId());
        PrivacyMsgActivity chat = openChat();
        final ListView bubbles = (ListView) chat.findViewById(R.id.lv_privacyxin);
        // other's message shows as the single bubble, in the left-hand content view.
        assertTrue(waitForCount(bubbles, 1));
        layOut(bubbles);
        assertEquals("在吗", ((TextView) bubbles.getChildAt(0).findViewById(R.id.tv_itemlvprivacy_leftcontent)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_privacymsg_content)).setText("在的");
        // Sending adds a second bubble on the right and clears the input. The stored message has
        // me as sender and other as recipient.
        chat.findViewById(R.id.tv_privacymsg_reply).performClick();
        assertTrue(waitForCount(bubbles, 2));
        layOut(bubbles);
        assertEquals("在的", ((TextView) bubbles.getChildAt(1).findViewById(R.id.tv_itemlvprivacy_rightcontent)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_privacymsg_content)).getText().toString());
        Store.PrivateMsg sent = TestSupport.store().privateMsgs.get(TestSupport.store().privateMsgs.size() - 1);
        assertEquals(me.getId(), sent.user_id);
        assertEquals(other.getId(), sent.to_user_id);
    }

    @Test
    public void opensAndDeletesConversation() {
        followEachOther();
        TestSupport.post("Privatemsg/insertprivatemsg", "private_content", "周末见", "to_user_id", me.getId(),
                "user_id", other.getId());
        MessageActivity activity = openMessages();
        // Conversations use their own ListView on the same screen as the notifications.
        final ListView list = (ListView) activity.findViewById(R.id.lv_privacymsg);
        assertTrue(waitForCount(list, 1));
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_lvmsgf_name)).getText().toString());
        assertEquals("周末见", ((TextView) row.findViewById(R.id.tv_lvmsgf_content)).getText().toString());

        list.performItemClick(row, 0, 0);
        // This intent is read without polling, unlike the notification tap. The start therefore
        // happens during the click itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.getId(), next.getStringExtra("touserid"));

        // The swipe button on the same row deletes the conversation. Afterwards the store holds
        // none between the two users, in either order.
        row.findViewById(R.id.tv_swip_left).performClick();
        assertTrue(waitForCount(list, 0));
        assertNull(conversationWithOther());
    }

    @Test
    public void refusesMessageWithoutMutualFollow() {
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", other.getId());
        PrivacyMsgActivity chat = openChat();
        // The screen's start-up answers are let in first, so the send is judged against loaded
        // state.
        TestSupport.waitForAnswers();

        ((EditText) chat.findViewById(R.id.et_privacymsg_content)).setText("你好");
        chat.findViewById(R.id.tv_privacymsg_reply).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您暂时不可对该用户发送私信！您可在与该用户相互关注后或赠送价值999钻礼物后使用该功能。",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The refusal leaves no conversation recorded.
        assertNull(conversationWithOther());
    }

    @Test
    public void showsSystemAnnouncements() {
        MessageActivity activity = openMessages();
        ((ViewPager) activity.findViewById(R.id.vp_homeFragment_pager)).setCurrentItem(2);
        TestSupport.idle();
        final ListView list = (ListView) activity.findViewById(R.id.lv_sysmsg);
        assertNotNull(list);
        // The expected count is whatever the store's sys list holds, so the test does not depend
        // on how many announcements are seeded.
        assertTrue(waitForCount(list, TestSupport.store().sys.size()));
        layOut(list);
        List<String> contents = texts(list, R.id.tv_lvsys_content);
        // The check runs on the joined string, so the announcement may sit in any laid-out row.
        assertTrue(contents.toString(), contents.toString().contains("布面相册限时优惠，8寸仅需88元。"));
    }

    // ------------------------------------------------------------------ helpers

    private static MessageActivity openMessages() {
        // setup runs the activity's start-up callbacks, so its first requests have already been
        // made when this returns.
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private PrivacyMsgActivity openChat() {
        // touserid names the chat partner; every chat here is with other.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyMsgActivity.class).putExtra("touserid", other.getId());
        return Robolectric.buildActivity(PrivacyMsgActivity.class, intent).setup().get();
    }

    /** The notification list once it holds count rows, laid out. */
    private static ListView notifications(MessageActivity activity, int count) {
        // lv_msg is the notification list, as distinct from lv_privacymsg and lv_sysmsg.
        ListView list = (ListView) activity.findViewById(R.id.lv_msg);
        assertTrue(waitForCount(list, count));
        layOut(list);
        return list;
    }

    /**
     * A null adapter counts as not ready. The comparison is exact, so a list holding more rows
     * than count also keeps the wait going.
     */
    private static boolean waitForCount(final ListView list, final int count) {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Only children that are laid out are read, so rows scrolled off screen are missed. Every
     * child must hold a TextView with that id, or the cast or lookup throws.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private void followEachOther() {
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", other.getId());
        TestSupport.post("ToUser/save", "fromUserId", other.getId(), "toUserId", me.getId());
    }

    /**
     * My messages are copied under the store's lock, so the server cannot change the list while it
     * is being walked. The copy keeps the store's order.
     */
    private List<Store.Message> myMessages() {
        Store store = TestSupport.store();
        List<Store.Message> out = new ArrayList<Store.Message>();
        synchronized (store) {
            for (Store.Message m : store.messages) {
                if (m.userId.equals(me.getId())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /**
     * Matches the pair in either order. Returns null when the two users have no conversation.
     */
    private Store.Conversation conversationWithOther() {
        Store store = TestSupport.store();
        synchronized (store) {
            for (Store.Conversation c : store.conversations) {
                if ((c.userA.equals(me.getId()) && c.userB.equals(other.getId()))
                        || (c.userB.equals(me.getId()) && c.userA.equals(other.getId()))) {
                    return c;
                }
            }
        }
        return null;
    }
}
