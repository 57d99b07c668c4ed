/*
 * Exercises the post detail screen, MagazineInfoActivity, against the test server. Each test
 * creates a post with newPost and opens the screen with the post as magazines/getmany returns it.
 * It then drives clicks and the comment or reply popups, and checks both the on-screen text and
 * the store's records. The helpers find the comment list, its rows and adapter items, and open the
 * gift sheet and pick a gift. They also read the store's newest comment or reply under the store's
 * lock. The gift tests set the reader's credit directly in the store before buying.
 */
package com.zenroro.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenroro.album.activity.ImagePagerActivity;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.eventbus.obj.MagazineCommentEventBusObj;
import com.zenroro.album.fragment.GiftGiveFragment;
import com.zenroro.album.obj.MagazineCommentListObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.newPost;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static com.zenroro.album.TestSupport.typeIntoLatestPopup;
import static com.zenroro.album.TestSupport.waitForText;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post detail jobs (issue 8): read a post with its comments and replies, comment, reply, give a
 * gift, like, open the author's page, view the photos full screen; and the refusals the code checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostJobsTest {

    private UserInfo author;
    private UserInfo me;

    @Before
    public void setUp() {
        TestSupport.server();
        author = TestSupport.register(TestSupport.newPhone(), "作者", "123456");
        // The reader is the session user; the author is registered only, and their acts are posted
        // straight to the server.
        me = TestSupport.loggedIn("读者");
    }

    @Test
    public void readsPostWithCommentsAndReplies() {
        String postId = newPost(author.getId(), "1", "#旅行#海边的日落");
        TestSupport.post("Comments/save", "commentContent", "真美", "magazineId", postId, "userId", me.getId());
        // The reply goes to the comment just saved, found as the store's newest comment.
        TestSupport.post("Reply/insertt_reply", "reply_content", "谢谢", "comment_id", lastCommentId(),
                "user_id", author.getId(), "magazines_id", postId);

        MagazineInfoActivity activity = openPost(postId);
        // Waiting on the title shows that the comments have loaded. The count of 2 takes in the
        // reply as well as the comment.
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（2条）"));
        assertEquals("作者", text(activity, R.id.user_name));
        assertEquals("#旅行#海边的日落", text(activity, R.id.magazine_content));
        MagazineCommentListObj.DataBean comment = comment(activity, 0);
        assertEquals("真美", comment.getCommentContent());
        assertEquals("读者", comment.getName());
        assertEquals("谢谢", comment.getReply().get(0).getReply_content());
        // to_user_name names the commenter being answered, 读者, not the author who replied.
        assertEquals("读者", comment.getReply().get(0).getTo_user_name());
    }

    @Test
    public void commentsOnPost() {
        String postId = newPost(author.getId(), "1", "今天的早餐");
        MagazineInfoActivity activity = openPost(postId);

        // Tapping the comment bar opens a popup, and typeIntoLatestPopup types into it.
        activity.findViewById(R.id.comment_layout).performClick();
        typeIntoLatestPopup("看起来很好吃");
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（1条）"));
        assertEquals("看起来很好吃", comment(activity, 0).getCommentContent());
        // The stored comment carries this post's id, with the logged-in reader as its author.
        Store.Comment saved = lastComment();
        assertEquals(postId, saved.magazineId);
        assertEquals(me.getId(), saved.userId);
    }

    @Test
    public void commentsFromPublishButton() {
        String postId = newPost(author.getId(), "1", "今天的晚餐");
        MagazineInfoActivity activity = openPost(postId);

        ((EditText) activity.findViewById(R.id.comment_edit_txt)).setText("也想吃");
        activity.findViewById(R.id.comment_publish_layout).performClick();
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（1条）"));
        assertEquals("也想吃", lastComment().commentContent);
    }

    /** The list shows whole, so each frame meets its end: no page is turned while comments are on their way. */
    @Test
    public void reloadsCommentsAfterListReachedItsEnd() {
        String postId = newPost(author.getId(), "1", "新家的厨房");
        TestSupport.post("Comments/save", "commentContent", "真亮堂", "magazineId", postId, "userId", author.getId());
        MagazineInfoActivity activity = openPost(postId);
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（1条）"));
        // Laying the list out and letting every answer in makes the list reach its end before the
        // next step.
        layOut(comments(activity));
        TestSupport.waitForAnswers();

        // a comment is published (the event its answer posts); a frame comes before the list's answer
        TestSupport.post("Comments/save", "commentContent", "真好", "magazineId", postId, "userId", me.getId());
        // Holding the store's lock keeps the reload's answer back while the event and a layout
        // pass run.
        synchronized (TestSupport.store()) {
            MagazineCommentEventBusObj published = new MagazineCommentEventBusObj();
            published.magazineid = postId;
            // This posts the same event a published comment's answer would post, naming this post,
            // so the screen reloads its comments.
            EventBus.getDefault().post(published);
            comments(activity).requestLayout(); // its footer was swapped at the last frame
            layOut(comments(activity));
        }
        // With the answers in, the title counts both comments.
        TestSupport.waitForAnswers();
        assertEquals("评论（2条）", text(activity, R.id.comment_title_txt));
        layOut(comments(activity));
        TestSupport.waitForAnswers();

        // A reply on the second row then raises the count to 3. This shows the list still reloads
        // after the earlier frame.
        row(activity, 1).findViewById(R.id.comment_content).performClick();
        typeIntoLatestPopup("谢谢");
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（3条）"));
    }

    @Test
    public void refusesEmptyComment() {
        String postId = newPost(author.getId(), "1", "今天的午餐");
        MagazineInfoActivity activity = openPost(postId);

        activity.findViewById(R.id.comment_layout).performClick();
        // Spaces only count as an empty comment.
        typeIntoLatestPopup("   ");
        assertTrue(TestSupport.waitFor(toastIs("请输入")));
        // The post's numbers field stays 0 in the store, so nothing was saved.
        assertEquals(0, TestSupport.store().magazines.get(postId).numbers);
    }

    @Test
    public void repliesToCommentAndToReply() {
        String postId = newPost(author.getId(), "1", "新家的阳台");
        TestSupport.post("Comments/save", "commentContent", "好漂亮", "magazineId", postId, "userId", author.getId());
        MagazineInfoActivity activity = openPost(postId);
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（1条）"));

        // a reply to the comment: tap its text
        final View row = row(activity, 0);
        // Tapping a comment's text opens the reply popup aimed at that comment.
        row.findViewById(R.id.comment_content).performClick();
        typeIntoLatestPopup("谢谢夸奖");
        // The adapter item is kept, and the wait below is on its own reply list, so the screen has
        // to update this same object.
        final MagazineCommentListObj.DataBean comment = comment(activity, 0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return comment.getReply().size() == 1;
            }
        }));
        assertEquals("谢谢夸奖", comment.getReply().get(0).getReply_content());
        // A reply to a comment is addressed to the comment's author.
        assertEquals(author.getId(), lastReply().to_user_id);

        // a reply to that reply: tap the reply row
        final ListView replies = (ListView) row(activity, 0).findViewById(R.id.mlv_reply);
        layOut(replies);
        replies.performItemClick(replies.getChildAt(0), 0, 0);
        typeIntoLatestPopup("不客气");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // lastReply hands back an empty Reply when there are none, so this comparison can
                // run before any reply exists.
                return "不客气".equals(lastReply().reply_content);
            }
        }));
        // Replying to my own reply makes me both the sender and the recipient.
        assertEquals(me.getId(), lastReply().to_user_id);
        assertEquals(me.getId(), lastReply().user_id);
    }

    @Test
    public void replyPopupClosedOnOneCommentDoesNotKeepIt() {
        String postId = newPost(author.getId(), "1", "小院的花");
        TestSupport.post("Comments/save", "commentContent", "第一条", "magazineId", postId, "userId", author.getId());
        TestSupport.post("Comments/save", "commentContent", "第二条", "magazineId", postId, "userId", author.getId());
        MagazineInfoActivity activity = openPost(postId);
        assertTrue(waitForText(activity, R.id.comment_title_txt, "评论（2条）"));

        row(activity, 0).findViewById(R.id.comment_content).performClick();
        // Dismissing the first popup must not leave the first comment as the target of the next
        // reply.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        row(activity, 1).findViewById(R.id.comment_content).performClick();
        typeIntoLatestPopup("回第二条");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "回第二条".equals(lastReply().reply_content);
            }
        }));
        // The reply is tied to the second comment's id.
        assertEquals(comment(activity, 1).getCommentId(), lastReply().comment_id);
    }

    @Test
    public void likesAndUnlikesPost() {
        final String postId = newPost(author.getId(), "1", "周末爬山");
        MagazineInfoActivity activity = openPost(postId);

        // The first tap likes the post. The screen and the store's likes count both go to 1.
        activity.findViewById(R.id.like_layout).performClick();
        assertTrue(TestSupport.waitFor(toastIs("点赞成功")));
        assertTrue(waitForText(activity, R.id.like_number_txt, "1"));
        assertEquals(1, TestSupport.store().magazines.get(postId).likes);

        // A second tap unlikes the post, and both counts return to 0.
        activity.findViewById(R.id.like_layout).performClick();
        assertTrue(TestSupport.waitFor(toastIs("已取消点赞")));
        assertTrue(waitForText(activity, R.id.like_number_txt, "0"));
        assertEquals(0, TestSupport.store().magazines.get(postId).likes);
    }

    @Test
    public void opensAuthorsPage() {
        MagazineInfoActivity activity = openPost(newPost(author.getId(), "1", "小猫"));

        // Tapping the avatar opens the author's home page with their id under userId.
        activity.findViewById(R.id.user_icon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(author.getId(), next.getStringExtra("userId"));
    }

    @Test
    public void viewsPhotosFullScreen() {
        MagazineInfoActivity activity = openPost(newPost(author.getId(), "1", "两张照片"));

        ViewGroup images = (ViewGroup) activity.findViewById(R.id.magazin_img_url);
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is fed into a real pager activity, to check what it builds from its
        // extras.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get();
        assertEquals("2/2", text(pager, R.id.image_pager_indicator));
        android.support.v4.view.ViewPager viewPager =
                (android.support.v4.view.ViewPager) pager.findViewById(R.id.image_pager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
    }

    @Test
    public void givesGiftToAuthor() {
        Store.User giver = TestSupport.store().user(me.getId());
        // Credit is written under the lock; 100 is enough for the gift.
        synchronized (TestSupport.store()) {
            giver.credit = 100;
        }
        MagazineInfoActivity activity = openPost(newPost(author.getId(), "1", "生日快乐"));

        final View sheet = openGiftSheet(activity);
        pickFirstGift(sheet);
        sheet.findViewById(R.id.magazin_gift).performClick();
        assertTrue(TestSupport.waitFor(toastIs("礼物赠送成功")));
        assertEquals(1, TestSupport.store().stockCount(author.getId(), "1"));
        // The first gift costs 10, so the giver's 100 drops to 90.
        assertEquals(90, giver.credit);
        // ll_anim is made visible once the gift has been given.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_anim).getVisibility());
    }

    @Test
    public void refusesGiftToOneself() {
        MagazineInfoActivity activity = openPost(newPost(me.getId(), "1", "我自己的帖子"));

        View sheet = openGiftSheet(activity);
        pickFirstGift(sheet);
        sheet.findViewById(R.id.magazin_gift).performClick();
        // The toast is read at once, with no wait, so the refusal is made on the screen without a
        // server answer.
        assertEquals("不可以送礼物给自己", ShadowToast.getTextOfLatestToast());
        // No stock reached my own account.
        assertEquals(0, TestSupport.store().stockCount(me.getId(), "1"));
    }

    @Test
    public void giftQuantityLeftEmpty() {
        MagazineInfoActivity activity = openPost(newPost(author.getId(), "1", "空的数量"));
        View sheet = openGiftSheet(activity);
        pickFirstGift(sheet);
        EditText num = (EditText) sheet.findViewById(R.id.gitf_num);

        num.setText("");
        sheet.findViewById(R.id.magazin_gift).performClick();
        assertEquals("请输入礼物数量", ShadowToast.getTextOfLatestToast());
        // From an empty count, minus and add both set 1, not 0 or 2.
        sheet.findViewById(R.id.gift_minus).performClick();
        assertEquals("1", num.getText().toString());
        num.setText("");
        sheet.findViewById(R.id.gift_add).performClick();
        assertEquals("1", num.getText().toString());
    }

    @Test
    public void givesTheGiftBoughtThoughThePickChangedMeanwhile() {
        synchronized (TestSupport.store()) {
            TestSupport.store().user(me.getId()).credit = 100;
        }
        MagazineInfoActivity activity = openPost(newPost(author.getId(), "1", "换了礼物"));
        View sheet = openGiftSheet(activity);
        pickFirstGift(sheet);
        sheet.findViewById(R.id.magazin_gift).performClick();
        // while the purchase is on its way: another gift, another number
        ((ViewGroup) sheet.findViewById(R.id.gift_list)).getChildAt(1).performClick();
        ((EditText) sheet.findViewById(R.id.gitf_num)).setText("2");

        assertTrue(TestSupport.waitFor(toastIs("礼物赠送成功")));
        // The server records the pick and count as they were when the purchase was made: one of
        // gift 1 and none of gift 2.
        assertEquals(1, TestSupport.store().stockCount(author.getId(), "1"));
        assertEquals(0, TestSupport.store().stockCount(author.getId(), "2"));
    }

    // ------------------------------------------------------------------ helpers (also used by the other social tests)

    /** The post as the app gets it from the server (magazines/getmany, as a notification opens it). */
    static MagazineItemObj item(String postId) {
        // The post is fetched as the app would get it, and the data object of the reply is parsed
        // into MagazineItemObj.
        String json = TestSupport.post("magazines/getmany", "id", postId);
        return new Gson().fromJson(new JsonParser().parse(json).getAsJsonObject().get("data"), MagazineItemObj.class);
    }

    static MagazineInfoActivity openPost(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineInfoActivity.class);
        // The post rides in the intent under data, as it does when a notification or home page
        // opens it.
        intent.putExtra("data", item(postId));
        return Robolectric.buildActivity(MagazineInfoActivity.class, intent).setup().get();
    }

    private static ListView comments(MagazineInfoActivity activity) {
        return (ListView) activity.findViewById(R.id.comment_list);
    }

    private static MagazineCommentListObj.DataBean comment(MagazineInfoActivity activity, int position) {
        // This reads the adapter item, which works even when the row is not laid out.
        return (MagazineCommentListObj.DataBean) comments(activity).getAdapter().getItem(position);
    }

    private static View row(MagazineInfoActivity activity, int position) {
        ListView list = comments(activity);
        // The list is laid out first so the child exists. position is a child index, counted from
        // the first shown child.
        layOut(list);
        return list.getChildAt(position);
    }

    private static View openGiftSheet(MagazineInfoActivity activity) {
        // the screen asked for the catalogue (Gift/list) on start; nothing shows when it has come
        TestSupport.waitForAnswers();
        activity.findViewById(R.id.magazin_gift).performClick();
        // idle lets the fragment transaction run, so the sheet's view exists before the search.
        TestSupport.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftGiveFragment) {
                // The first GiftGiveFragment found supplies the sheet's view; an AssertionError is
                // thrown when there is none.
                return f.getView();
            }
        }
        throw new AssertionError("no gift sheet");
    }

    private static void pickFirstGift(View sheet) {
        ViewGroup gifts = (ViewGroup) sheet.findViewById(R.id.gift_list);
        // The gift grid is laid out before its first child is tapped.
        layOut(gifts);
        gifts.getChildAt(0).performClick();
    }

    private static String lastCommentId() {
        return lastComment().commentId;
    }

    private static Store.Comment lastComment() {
        Store store = TestSupport.store();
        synchronized (store) {
            // Assumes at least one comment exists; with none, get throws.
            return store.comments.get(store.comments.size() - 1);
        }
    }

    private static Store.Reply lastReply() {
        Store store = TestSupport.store();
        synchronized (store) {
            // An empty Reply stands in when there are no replies, so callers can compare its
            // fields without a null check.
            return store.replies.isEmpty() ? new Store.Reply() : store.replies.get(store.replies.size() - 1);
        }
    }
}
