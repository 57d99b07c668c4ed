/*
 * Covers the user screens against the test server. These are another user's home page with its
 * follow, like, comment, delete, gift and message actions, and the following and fans lists with
 * their pull-to-load pages. They also include the 我的 tab hosted in a bare FragmentActivity, the
 * avatar change through pick and crop results, and clearing Glide's photo cache. Tests seed the
 * store by posting to endpoints or writing store fields, open a screen with setup, wait for
 * adapters or texts, then check the screen and the store. One test repoints ServerUrl's static
 * list addresses, which every later request reads, and it sets them back in a finally block.
 */
package com.zenroro.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MessageActivity;
import com.zenroro.album.activity.MineConcernActivity;
import com.zenroro.album.activity.MineCreditActivity;
import com.zenroro.album.activity.MineFansActivity;
import com.zenroro.album.activity.MineGiftActivity;
import com.zenroro.album.activity.MyAlbumActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.PersonInfoActivity;
import com.zenroro.album.activity.PrivacyMsgActivity;
import com.zenroro.album.activity.SettingActivity;
import com.zenroro.album.fragment.MineFragment;
import com.zenroro.album.fragment.NewGiftGiveFragment;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ServerUrl;
import com.zenroro.album.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import albumserver.AlbumServer;
import albumserver.Store;

import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.newPost;
import static com.zenroro.album.TestSupport.pullUp;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static com.zenroro.album.TestSupport.typeIntoLatestPopup;
import static com.zenroro.album.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users and following, the 我的 tab and settings (issue 8): someone's home page, follow, like,
 * comment, delete and gift there, message them; whom I follow and my fans; the 我的 tab with its
 * rows and avatar; clearing the image cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialUserJobsTest {

    private UserInfo other;
    private UserInfo me;

    @Before
    public void setUp() {
        TestSupport.server();
        other = TestSupport.register(TestSupport.newPhone(), "小红", "123456");
        me = TestSupport.loggedIn("小明");
    }

    @Test
    public void showsUsersHomePage() {
        final String first = newPost(other.getId(), "1", "第一篇");
        newPost(other.getId(), "1", "第二篇");
        // A direct transfer of two of gift 1 makes the page's gift count 2, while her fan count
        // stays 0.
        giftFromMe(other.getId(), 20);
        MyHomePageActivity activity = openHomePage(other.getId());

        assertTrue(waitForText(activity, R.id.tv_myhomepage_username, "小红"));
        assertEquals("粉丝\n0", text(activity, R.id.tv_myhomepage_fans));
        assertEquals("礼物\n2", text(activity, R.id.tv_myhomepage_gift));
        // The giver's name, 小明, fills the nameone slot once that answer loads.
        assertTrue(waitForText(activity, R.id.tv_myhomepage_nameone, "小明"));
        // ll_myhomepage_sx is VISIBLE on another user's page. On my own page it is INVISIBLE, as
        // deletesOwnPostOnOwnHomePage checks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_myhomepage_sx).getVisibility());
        final ListView posts = (ListView) activity.findViewById(R.id.lv_myhomepage);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return posts.getAdapter().getCount() == 2;
            }
        }));
        layOut(posts);
        // The newest post heads the list, so 第二篇 comes before 第一篇.
        assertEquals("第二篇", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_itemhomepage_content)).getText().toString());

        // Position 1 is the older post, whose id is first.
        posts.performItemClick(posts.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, ((com.zenroro.album.obj.MagazineItemObj) next.getParcelableExtra("data")).getId());
    }

    @Test
    public void followsAndUnfollowsOnHomePage() {
        MyHomePageActivity activity = openHomePage(other.getId());
        TestSupport.waitForAnswers();

        activity.findViewById(R.id.iv_myhomepage_gz).performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertNotNull(TestSupport.store().follow(me.getId(), other.getId()));

        // A second tap unfollows her, and the test waits for the store's follow to disappear.
        activity.findViewById(R.id.iv_myhomepage_gz).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return TestSupport.store().follow(me.getId(), other.getId()) == null;
            }
        }));
    }

    @Test
    public void showsHomePageOfAUserWithoutAvatarOrGender() {
        // With url and gender both null on the stored user, the page still has to show the name
        // and take every answer without throwing.
        TestSupport.store().user(other.getId()).url = null;
        TestSupport.store().user(other.getId()).gender = null;
        MyHomePageActivity activity = openHomePage(other.getId());
        assertTrue(waitForText(activity, R.id.tv_myhomepage_username, "小红"));
        TestSupport.waitForAnswers();
    }

    @Test
    public void aRefusedFollowLeavesTheButtonToFollow() {
        MyHomePageActivity activity = openHomePage(other.getId());
        TestSupport.waitForAnswers();
        // followed meanwhile from another screen: the server refuses the second follow
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", other.getId());
        activity.findViewById(R.id.iv_myhomepage_gz).performClick();
        // The screen still offers to follow, so the tap asks again and the server answers 已关注.
        assertTrue(TestSupport.waitFor(toastIs("已关注")));

        // Once the follow is removed from the store, the next tap must still act as a follow. This
        // shows the refusal left the button in its follow state.
        TestSupport.store().follows.remove(TestSupport.store().follow(me.getId(), other.getId()));
        activity.findViewById(R.id.iv_myhomepage_gz).performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertNotNull(TestSupport.store().follow(me.getId(), other.getId()));
    }

    @Test
    public void likesAndCommentsOnHomePagePost() {
        newPost(other.getId(), "1", "海边");
        newPost(other.getId(), "1", "山顶");
        MyHomePageActivity activity = openHomePage(other.getId());
        View row = postRow(activity);
        // Both rows come from the layout pass done in postRow.
        View otherRow = ((ListView) activity.findViewById(R.id.lv_myhomepage)).getChildAt(1);
        final String postId = postIdAt(activity, 0);
        final String otherId = postIdAt(activity, 1);

        // each post's like follows its own state: liking a second post counts it up too
        row.findViewById(R.id.iv_myhomepage_collect).performClick();
        otherRow.findViewById(R.id.iv_myhomepage_collect).performClick();
        // Both counts change at the tap itself, before the server has answered.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_itemhomepage_collectnum)).getText().toString());
        assertEquals("1", ((TextView) otherRow.findViewById(R.id.tv_itemhomepage_collectnum)).getText().toString());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return TestSupport.store().magazines.get(postId).likes == 1
                        && TestSupport.store().magazines.get(otherId).likes == 1;
            }
        }));

        // the popup closed on one post does not keep it: the comment goes to the post tapped next
        otherRow.findViewById(R.id.ll_myhomepage_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        row.findViewById(R.id.ll_myhomepage_comment).performClick();
        typeIntoLatestPopup("拍得真好");
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        // Read without the lock, after the toast has confirmed the save.
        Store.Comment comment = TestSupport.store().comments.get(TestSupport.store().comments.size() - 1);
        assertEquals("拍得真好", comment.commentContent);
        assertEquals(postId, comment.magazineId);
        // the comment is the logged-in user's, not the post author's
        assertEquals(me.getId(), comment.userId);
    }

    @Test
    public void deletesOwnPostOnOwnHomePage() {
        final String postId = newPost(me.getId(), "1", "要删掉的帖子");
        MyHomePageActivity activity = openHomePage(me.getId());
        // On my own page ll_myhomepage_sx is INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_myhomepage_sx).getVisibility());
        View row = postRow(activity);

        // Delete asks for confirmation first, and dialog_yes confirms it.
        row.findViewById(R.id.rl_myhomepage_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_yes).performClick();
        assertTrue(TestSupport.waitFor(toastIs("删除成功")));
        assertNull(TestSupport.store().magazines.get(postId));
        // The post leaves both the store and the page's adapter.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_myhomepage)).getAdapter().getCount());
    }

    @Test
    public void givesGiftOnHomePage() {
        Store.User giver = TestSupport.store().user(me.getId());
        synchronized (TestSupport.store()) {
            giver.credit = 100;
        }
        MyHomePageActivity activity = openHomePage(other.getId());
        TestSupport.waitForAnswers();

        activity.findViewById(R.id.iv_myhomepage_slw).performClick();
        TestSupport.idle();
        View sheet = null;
        // The last NewGiftGiveFragment found wins. If there is none, sheet stays null and the
        // lookup on it throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewGiftGiveFragment) {
                sheet = f.getView();
            }
        }
        ViewGroup gifts = (ViewGroup) sheet.findViewById(R.id.gift_list);
        layOut(gifts);
        gifts.getChildAt(0).performClick();
        // an emptied count: giving asks for one, the buttons start again from 1
        EditText count = (EditText) sheet.findViewById(R.id.gitf_num);
        count.setText("");
        sheet.findViewById(R.id.magazin_gift).performClick();
        assertTrue(TestSupport.waitFor(toastIs("请输入礼物数量")));
        sheet.findViewById(R.id.gift_minus).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("");
        sheet.findViewById(R.id.gift_add).performClick();
        assertEquals("1", count.getText().toString());
        synchronized (TestSupport.store()) { // another gift picked, and the sheet gone, before the answers come
            // Under the lock the gift request waits while the pick moves to the second gift and
            // back closes the sheet. The 500 ms of idling lets the closing animation finish.
            sheet.findViewById(R.id.magazin_gift).performClick();
            gifts.getChildAt(1).performClick();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(TestSupport.waitFor(toastIs("礼物赠送成功")));
        // Only the gift picked at the click arrives, one of gift 1, and 10 of the 100 credit is
        // spent.
        assertEquals(1, TestSupport.store().stockCount(other.getId(), "1"));
        assertEquals(90, giver.credit);
    }

    @Test
    public void opensPrivateMessageFromHomePage() {
        MyHomePageActivity activity = openHomePage(other.getId());

        // Sending a message from the home page opens the chat with her id under touserid. No
        // follow check happens before the screen starts.
        activity.findViewById(R.id.iv_myhomepage_fsx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.getId(), next.getStringExtra("touserid"));
    }

    @Test
    public void listsWhomIFollowAndUnfollows() {
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", other.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineConcernActivity.class).putExtra("userId", me.getId());
        // The intent's userId picks whose following list is loaded; here it is mine.
        MineConcernActivity activity = Robolectric.buildActivity(MineConcernActivity.class, intent).setup().get();

        View row = firstRow(activity);
        assertEquals("小红", ((TextView) row.findViewById(R.id.mine_concern_user_tv)).getText().toString());
        // An empty next page is pulled first, so the list's loading has ended before the row's
        // button is tapped.
        pullUpToEmptyPage(activity);
        row.findViewById(R.id.mine_concern_tv).performClick();
        assertTrue(TestSupport.waitFor(toastIs("取消成功")));
        // The follow is gone from the store after the 取消成功 toast.
        assertNull(TestSupport.store().follow(me.getId(), other.getId()));
    }

    /** A failed pull ends, and the next one asks for the same page; an answer without a list ends the pull. */
    @Test
    public void pullEndsAfterFailureOrAnswerWithoutList() {
        // Eleven mutual friends make the fans list and the following list both hold 11 rows.
        for (int i = 0; i < 11; i++) {
            UserInfo friend = TestSupport.register(TestSupport.newPhone(), "朋友" + i, "123456");
            TestSupport.post("ToUser/save", "fromUserId", friend.getId(), "toUserId", me.getId());
            TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", friend.getId());
        }
        // This route answers success with no list in it.
        AlbumServer.shared().route("test/nolist", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return AlbumServer.map("result", 0, "msg", "成功");
            }
        });
        String fans = ServerUrl.GET_MINE_FANS_LIST;
        String concern = ServerUrl.GET_MINE_TOUSER_LIST;
        // No route is registered for test/none, so list requests sent there fail.
        String none = ServerUrl.BASE_URL + "test/none";
        try {
            // The same steps run on the fans screen and the following screen, which share the
            // mine_concern_list id.
            for (Class<? extends Activity> screen : Arrays.asList(MineFansActivity.class, MineConcernActivity.class)) {
                listsFrom(fans, concern);
                Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                        .putExtra("userId", me.getId())).setup().get();
                PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.mine_concern_list);
                firstRow(activity);
                // A pull that fails must end. The next pull, sent to the real addresses, asks for
                // the same page and fills the list to all 11 rows.
                listsFrom(none, none);
                pullUp(list);
                TestSupport.waitForAnswers();
                listsFrom(fans, concern);
                pullUp(list);
                final ListView rows = list.getRefreshableView();
                assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                    @Override
                    public boolean holds() {
                        // getCount includes header and footer views, so they are taken off before
                        // comparing.
                        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11;
                    }
                }));
                // An answer without a list must also end the pull, leaving the rows uncovered.
                listsFrom(ServerUrl.BASE_URL + "test/nolist", ServerUrl.BASE_URL + "test/nolist");
                pullUpToEmptyPage(activity);
            }
        } finally {
            // Restores the real addresses even when an assertion fails, because ServerUrl's fields
            // outlive this test.
            listsFrom(fans, concern);
        }
    }

    @Test
    public void followsBackAndUnfollowsFan() {
        TestSupport.post("ToUser/save", "fromUserId", other.getId(), "toUserId", me.getId());
        MineFansActivity activity = openFans();
        TextView button = (TextView) firstRow(activity).findViewById(R.id.mine_concern_tv);
        // Only she follows me, so the button offers 加关注.
        assertEquals("加关注", button.getText().toString());

        // An empty next page is pulled first, so the list's loading has ended before the button is
        // tapped.
        pullUpToEmptyPage(activity);
        button.performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertNotNull(TestSupport.store().follow(me.getId(), other.getId()));

        // on the same screen the button now acts on its new state: unfollow, then follow again
        button = (TextView) firstRow(activity).findViewById(R.id.mine_concern_tv);
        assertEquals("互相关注", button.getText().toString());
        button.performClick();
        assertTrue(TestSupport.waitFor(toastIs("取消成功")));
        assertNull(TestSupport.store().follow(me.getId(), other.getId()));
        // Unfollowing removes only my follow; her follow of me stays.
        assertNotNull(TestSupport.store().follow(other.getId(), me.getId()));
        button = (TextView) firstRow(activity).findViewById(R.id.mine_concern_tv);
        assertEquals("加关注", button.getText().toString());
        // without the mutual highlight
        assertEquals(0xFF666666, button.getCurrentTextColor());
        // No background remains from the mutual state.
        assertNull(button.getBackground());
        button.performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertNotNull(TestSupport.store().follow(me.getId(), other.getId()));
    }

    @Test
    public void mineTabShowsSummaryAndOpensItsScreens() {
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", other.getId());
        TestSupport.post("ToUser/save", "fromUserId", other.getId(), "toUserId", me.getId());
        ActivityController<FragmentActivity> tab = mineTab();
        final FragmentActivity host = tab.get();
        assertEquals("小明", text(host, R.id.mine_user_name_tv));
        // The mutual follow gives me 1 followed user and 1 fan.
        assertTrue(waitForText(host, R.id.mine_concern_num_tv, "1"));
        assertEquals("1", text(host, R.id.mine_fans_num_tv));
        // other's follow made a notification: the badge shows
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return host.findViewById(R.id.iv_mine_count).getVisibility() == View.VISIBLE;
            }
        }));

        // rows[i] must open screens[i]. The two arrays run in step, and each click's intent is
        // taken before the next click.
        int[] rows = {R.id.mine_material_layout, R.id.mine_album_layout, R.id.mine_integral_layout,
                R.id.mine_gift_layout, R.id.mine_concern_layout, R.id.mine_fans_layout,
                R.id.mine_notification_img, R.id.mine_card_layout, R.id.mine_setting_layout};
        Class<?>[] screens = {PersonInfoActivity.class, MyAlbumActivity.class, MineCreditActivity.class,
                MineGiftActivity.class, MineConcernActivity.class, MineFansActivity.class,
                MessageActivity.class, MyHomePageActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // every notification read, then back to the tab: the badge goes
        for (Store.Message m : TestSupport.store().messages) {
            if (m.userId.equals(me.getId())) {
                // Each of my notifications is marked read through the endpoint the app itself
                // uses.
                TestSupport.post("Message/updatemessage", "message_id", m.message_id);
            }
        }
        // Pausing and resuming makes the tab check again, and the badge is then GONE.
        tab.pause().resume();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return host.findViewById(R.id.iv_mine_count).getVisibility() == View.GONE;
            }
        }));
    }

    @Test
    public void changesAvatarFromMineTab() throws Exception {
        FragmentActivity host = mineTab().get();
        // the system may have cleared the cache, picture folder and all, since the app started
        org.apache.commons.io.FileUtils.deleteDirectory(new File(Utils.path));

        // Tapping the avatar opens a chooser, and album picks from the gallery.
        host.findViewById(R.id.mine_user_icon_img).performClick();
        TestSupport.idle();
        host.findViewById(R.id.album).performClick();
        // the chooser slides away before it hands on the choice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The pick was started for a result, and picked.png is handed back as the chosen image.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = image("picked.png");
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the system crop writes the cropped picture where the app asked
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is simulated by copying the picked image to the output path the crop intent
        // asked for.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The upload has landed once the stored user's url starts with upload/head/.
                return TestSupport.store().user(me.getId()).url.startsWith("upload/head/");
            }
        }));
    }

    @Test
    public void clearsImageCache() throws Exception {
        File glideCache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // A 300000-byte file in Glide's photo cache directory makes the shown size something other
        // than 0M.
        Files.write(new File(glideCache, "cached.0").toPath(), new byte[300000]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotEquals("0M", text(activity, R.id.cache_size));

        // Clearing the cache empties that directory, and the label then reads 0M.
        activity.findViewById(R.id.about_cache).performClick();
        assertTrue(waitForText(activity, R.id.cache_size, "0M"));
    }

    // ------------------------------------------------------------------ helpers

    /** The 我的 tab, as the main screen shows it. */
    private static ActivityController<FragmentActivity> mineTab() {
        // A bare FragmentActivity hosts MineFragment. commitNow adds the fragment at once, so its
        // views can be found as soon as this returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    private static MyHomePageActivity openHomePage(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomePageActivity.class);
        intent.putExtra("userId", userId);
        // Every home page these tests open passes MagazineInfoActivity under activityName.
        intent.putExtra("activityName", "MagazineInfoActivity");
        return Robolectric.buildActivity(MyHomePageActivity.class, intent).setup().get();
    }

    private MineFansActivity openFans() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineFansActivity.class).putExtra("userId", me.getId());
        return Robolectric.buildActivity(MineFansActivity.class, intent).setup().get();
    }

    private static View postRow(MyHomePageActivity activity) {
        final ListView posts = (ListView) activity.findViewById(R.id.lv_myhomepage);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits for at least one post, then lays the list out and returns the first row.
                return posts.getAdapter().getCount() > 0;
            }
        }));
        layOut(posts);
        return posts.getChildAt(0);
    }

    private static String postIdAt(MyHomePageActivity activity, int position) {
        // This reads the adapter item, so the id is available without a layout pass.
        return ((MagazineItemObj) ((ListView) activity.findViewById(R.id.lv_myhomepage)).getAdapter()
                .getItem(position)).getId();
    }

    private static void listsFrom(String fansUrl, String concernUrl) {
        // These fields are static, so the change redirects every later list request on both
        // screens until they are set back.
        ServerUrl.GET_MINE_FANS_LIST = fansUrl;
        ServerUrl.GET_MINE_TOUSER_LIST = concernUrl;
    }

    /** Pulls up for the next page, which is empty: the pull ends, and the rows stay uncovered. */
    private static void pullUpToEmptyPage(Activity activity) {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.mine_concern_list);
        pullUp(list);
        TestSupport.waitForAnswers();
        // After an empty page, child 2 of the pull list is GONE and the empty-list layout is
        // hidden.
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mineconcern_null_layout).getVisibility());
    }

    /** The first row of the follow/fans list, once loaded. */
    private static View firstRow(Activity activity) {
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.mine_concern_list)).getRefreshableView();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits until the list holds rows beyond its headers and footers, then returns the
                // first such child.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }));
        layOut(list);
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** Gifts (2 roses) I gave the user, as Gift/present records them. */
    private void giftFromMe(String toUserId, int value) {
        Store store = TestSupport.store();
        synchronized (store) {
            // The transfer is written straight into the store, skipping the credit and stock
            // checks that Gift/present would make.
            Store.GiftTransfer t = new Store.GiftTransfer();
            t.fromUserId = me.getId();
            t.toUserId = toUserId;
            t.giftId = "1";
            t.num = 2;
            t.value = value;
            t.created = Store.now();
            store.transfers.add(t);
        }
    }

    /** A real small picture, as the gallery would hand it over. */
    private static File image(String name) throws Exception {
        File file = new File(Utils.path, name);
        // Copies a small png from the stub server's data into Utils.path, replacing any earlier
        // copy of the same name.
        Files.copy(new File("stubs/server/data/img/avatar.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
