/*
 * Exercises the main screen's five tabs, the home tab and the community tab in Robolectric against
 * the TestSupport server, seeding users and posts through TestSupport and reading results back
 * from the server's Store. setUp registers an author and logs in a reader; start builds
 * MainTabActivity and keeps its controller, which tearDown pauses, stops and destroys after
 * waiting for pending answers. Community tests go through openCommunity and feed, which poll until
 * the tab's fragments and lists have loaded. Some tests swap a server route, a static URL or the
 * Store's lists and restore them in finally blocks, and some hold the Store's lock while the
 * screen closes.
 */
package com.zenroro.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.album.activity.AdDetailActivity;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.PhotoPublishActivity;
import com.zenroro.album.activity.SearchActivity;
import com.google.gson.Gson;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.obj.HotRecommendObj;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ServerUrl;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import albumserver.AlbumServer;
import albumserver.PostApi;
import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.newPost;
import static com.zenroro.album.TestSupport.pullUp;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static com.zenroro.album.TestSupport.typeIntoLatestPopup;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main screen, home and community jobs (issue 10): the five tabs with the unread badge, the home
 * tab (B1, B2, B4, B5) and the community tab (C1, C3 to C6), run from MainTabActivity against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class MainTabsJobsTest {

    // The poster whose posts the reader likes, comments on and follows.
    private UserInfo author;
    // The logged-in reader; the badge counts messages to this user and comments are stored under
    // its id.
    private UserInfo me;
    // Set by start; tests that destroy the screen themselves set it to null so tearDown skips it.
    private ActivityController<MainTabActivity> controller;

    // Each test gets a new author and reader, so follows and messages from earlier tests do not
    // meet these users.
    @Before
    public void setUp() {
        TestSupport.server();
        author = TestSupport.register(TestSupport.newPhone(), "作者", "123456");
        me = TestSupport.loggedIn("读者");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // let answers still on their way reach the screens before they close
            TestSupport.waitForAnswers();
            controller.pause().stop().destroy();
        }
    }

    // Uses the other main activity, not MainTabActivity, and manages its own controller, so
    // tearDown does not close it.
    @Test
    public void otherMainScreenOpensTheAlbumMakerEachTimeAndKeepsOneHomeWhenRecreated() {
        ActivityController<com.zenroro.album.activity.MainActivity> main =
                Robolectric.buildActivity(com.zenroro.album.activity.MainActivity.class).setup();
        main.get().findViewById(R.id.rb_main_add).performClick();
        assertEquals(PhotoPublishActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.rb_main_add).performClick();
        // A second tap must start the album maker again rather than being ignored.
        assertNotNull(shadowOf(main.get()).getNextStartedActivity());

        // After recreate the restored fragments are counted, and exactly one HomeFragment means
        // the home tab was not added twice.
        main.recreate();
        int homes = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            homes += f instanceof com.zenroro.album.fragment.HomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);
        TestSupport.waitForAnswers();
        main.pause().stop().destroy();
    }

    @Test
    public void mainScreenHasFiveTabsBadgeAndAlbumMaker() {
        // The test relies on this follow producing one unread message for the reader, which the
        // badge on the fifth tab shows as 1.
        TestSupport.post("ToUser/save", "fromUserId", author.getId(), "toUserId", me.getId());
        MainTabActivity activity = start(new Intent());
        TabWidget tabs = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
        // The badge sits in the fifth tab's view, at index 4.
        final TextView badge = (TextView) tabs.getChildTabViewAt(4).findViewById(R.id.message_count);

        // The third tab's label is not checked, because that tab opens the album maker instead of
        // a page.
        assertEquals(5, tabs.getTabCount());
        assertEquals("首页", label(tabs, 0));
        assertEquals("社区", label(tabs, 1));
        assertEquals("订单", label(tabs, 3));
        assertEquals("我的", label(tabs, 4));
        assertTrue(TestSupport.waitFor(badgeShows(badge, "1")));

        // all read: the badge goes on coming back to the screen, and returns with a new message
        Store.Message message = TestSupport.store().messages.get(TestSupport.store().messages.size() - 1);
        // Marks the last stored message read on the server.
        TestSupport.post("Message/updatemessage", "message_id", message.message_id);
        // Pausing and resuming makes the screen ask for the unread count again.
        controller.pause().resume();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return badge.getVisibility() == View.GONE;
            }
        }));
        UserInfo fan = TestSupport.register(TestSupport.newPhone(), "粉丝", "123456");
        TestSupport.post("ToUser/save", "fromUserId", fan.getId(), "toUserId", me.getId());
        // Tapping the fifth tab also refreshes the count, which shows the new follower's message.
        tabs.getChildTabViewAt(4).performClick();
        assertTrue(TestSupport.waitFor(badgeShows(badge, "1")));

        tabs.getChildTabViewAt(2).performClick();
        assertEquals(PhotoPublishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsBannersTopicsPostsAndMoreHotPostsOnPullUp() {
        // Eleven posts plus the hot one make more than a page of ten, so the pull-up below has a
        // second page to fetch.
        for (int i = 0; i < 11; i++) {
            newPost(author.getId(), "1", "#旅行#首页帖子" + i);
        }
        hot(newPost(author.getId(), "1", "#美食#最热的帖子"));
        MainTabActivity activity = start(new Intent());
        final ListView hotList = (ListView) activity.findViewById(R.id.list);
        waitForCount(hotList, 10);

        // The banner pager must show two pages, taken from the server's banner data.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.ad_img).hasOnClickListeners());
        final GridView topics = (GridView) activity.findViewById(R.id.grid_hot_topic);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return topics.getAdapter().getCount() == 6;
            }
        }));
        // The vertical story pager holds ten pages.
        assertEquals(10, ((ViewPager) activity.findViewById(R.id.vertical_viewpager)).getAdapter().getCount());
        assertEquals("#美食#最热的帖子", item(hotList, 0).getMagazinetextcontent());

        pullUp((PullToRefreshBase) activity.findViewById(R.id.scrollView));
        waitForCount(hotList, 11);

        // a new post loads the story pages again in place of the old ones
        EventBus.getDefault().post(new MagazinePublishEventBusObj());
        // After the reload the pager must again hold ten pages, not twenty.
        TestSupport.waitForAnswers();
        assertEquals(10, ((ViewPager) activity.findViewById(R.id.vertical_viewpager)).getAdapter().getCount());
    }

    @Test
    public void homeShowsPostsWithoutBannersAndAsksAgainAfterFailedPullUp() {
        for (int i = 0; i < 11; i++) {
            newPost(author.getId(), "1", "#旅行#没有轮播图的首页" + i);
        }
        // ServerUrl.BANNER is static and shared by every test, so it is pointed at a missing path
        // only while the screen starts and is restored in finally.
        String banner = ServerUrl.BANNER;
        ServerUrl.BANNER = ServerUrl.BASE_URL + "test/none";
        MainTabActivity activity;
        try {
            activity = start(new Intent());
            TestSupport.waitForAnswers();
        } finally {
            ServerUrl.BANNER = banner;
        }
        ListView hotList = (ListView) activity.findViewById(R.id.list);
        waitForCount(hotList, 10);

        // Replaces the hot-list route so that the next request fails on the server.
        AlbumServer.shared().route("magazines/HOTDoorPages", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                throw new IllegalStateException("hot list down");
            }
        });
        try {
            pullUp((PullToRefreshBase) activity.findViewById(R.id.scrollView));
            TestSupport.waitForAnswers();
        } finally {
            // Registering PostApi again puts its routes back, including the real hot-list one.
            new PostApi(AlbumServer.shared()).register();
        }
        // After the failed pull-up, this one must still ask for page 2.
        pullUp((PullToRefreshBase) activity.findViewById(R.id.scrollView));
        waitForCount(hotList, 11);
        // Row 10, the first row after the ten of page 1, must be the first post of the server's
        // page 2.
        String page2 = new Gson().fromJson(TestSupport.post("magazines/HOTDoorPages", "page", "2", "rows", "10"),
                HotRecommendObj.class).getData().get(0).getId();
        assertEquals(page2, item(hotList, 10).getId());
    }


    @Test
    public void adAndBannerOpenAdDetail() {
        MainTabActivity activity = start(new Intent());
        final ViewPager banners = (ViewPager) activity.findViewById(R.id.viewpager);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return banners.getAdapter() != null && banners.getAdapter().getCount() > 0;
            }
        }));
        // The test takes banner 0 as the one behind ad_img and banner 1 as the first banner page.
        Store.Banner ad = TestSupport.store().banners.get(0);
        Store.Banner banner = TestSupport.store().banners.get(1);

        activity.findViewById(R.id.ad_img).performClick();
        Intent adIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), adIntent.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra fails the check unless the banner id is 0.
        assertEquals(ad.id, adIntent.getIntExtra("advertId", 0));
        ((FragmentPagerAdapter) banners.getAdapter()).getItem(0).getView().performClick();
        assertEquals(banner.id, shadowOf(activity).getNextStartedActivity().getIntExtra("advertId", 0));

        final AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class, adIntent).setup().get();
        // The detail shows the ad's HTML as plain text, so the expected text is stripped of tags
        // the same way.
        final String expected = Html.fromHtml(ad.content).toString().trim();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(detail, R.id.tv_ad_detail).trim());
            }
        }));
        assertEquals("广告详情", text(detail, R.id.title_txt));
    }

    @Test
    public void searchBoxOpensSearch() {
        MainTabActivity activity = start(new Intent());
        // Waits for the first answer so that the screen has loaded before the search box is
        // tapped.
        waitForCount((ListView) activity.findViewById(R.id.list), 1);

        activity.findViewById(R.id.search_txt).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListLikesCommentsFollowsAndOpensPost() {
        final String postId = newPost(author.getId(), "1", "#美食#首页要评论的帖子");
        newPost(author.getId(), "1", "#美食#首页的另一个帖子");
        hot(postId);
        MainTabActivity activity = start(new Intent());
        ListView hotList = (ListView) activity.findViewById(R.id.list);
        waitForCount(hotList, 2);
        assertEquals(postId, item(hotList, 0).getId());
        // A row built with a null convertView is bound to post 0; its taps act on that post while
        // the list keeps its own rows.
        final View row = hotList.getAdapter().getView(0, null, hotList);

        row.findViewById(R.id.like_layout).performClick();
        assertTrue(TestSupport.waitFor(toastIs("点赞成功")));
        assertEquals(1, TestSupport.store().magazines.get(postId).likes);
        // The list item's like count is updated from the answer, not only the store.
        assertEquals("1", item(hotList, 0).getLikes());

        // the popup opened on another row and closed there does not keep that row's post
        hotList.getAdapter().getView(1, null, hotList).findViewById(R.id.comment_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        row.findViewById(R.id.comment_layout).performClick();
        typeIntoLatestPopup("看起来很好吃");
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        Store.Comment comment = lastComment();
        assertEquals(postId, comment.magazineId);
        assertEquals(me.getId(), comment.userId);
        assertEquals("看起来很好吃", comment.commentContent);

        // The follow button gets its listener only after the follow state has loaded.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return row.findViewById(R.id.txt_focus).hasOnClickListeners();
            }
        }));
        row.findViewById(R.id.txt_focus).performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertNotNull(TestSupport.store().follow(me.getId(), author.getId()));

        // Tapping the row opens the post, passing it as a parcelable extra.
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(postId, ((MagazineItemObj) intent.getParcelableExtra("data")).getId());
    }


    @Test
    public void communityShowsCategoriesAndPostsByCategory() {
        // Ten category-3 posts, then one travel and one food post: newest first, food is row 0 and
        // travel row 1, and the first page holds ten of the twelve posts.
        for (int i = 0; i < 10; i++) {
            newPost(author.getId(), "3", "#萌宠#社区的猫" + i);
        }
        String travel = newPost(author.getId(), "1", "#旅行#社区的山");
        String food = newPost(author.getId(), "2", "#美食#社区的面");
        MainTabActivity activity = start(new Intent());
        ViewPager pager = openCommunity(activity);

        // One "all" page plus the Store's first four categories make five pages.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(TestSupport.store().categories.get(i).title, pager.getAdapter().getPageTitle(i + 1));
        }
        ListView all = feed(pager, 0);
        assertEquals(food, item(all, 0).getId());
        assertEquals(travel, item(all, 1).getId());
        assertEquals(10, all.getAdapter().getCount());

        // The pull-up adds the eleventh post.
        pullUp(feedView(pager, 0));
        waitForCount(all, 11);

        pager.setCurrentItem(1);
        ListView travelFeed = feed(pager, 1);
        assertEquals(travel, item(travelFeed, 0).getId());
        // Every row on the travel page has type 1.
        for (int i = 0; i < travelFeed.getAdapter().getCount(); i++) {
            assertEquals("1", item(travelFeed, i).getType());
        }
    }

    @Test
    public void communityWithTwoCategories() {
        Store store = TestSupport.store();
        List<Store.Category> all = new ArrayList<Store.Category>(store.categories);
        synchronized (store) {
            // Cuts the Store to its first two categories while holding its lock, and restores the
            // full list in finally.
            store.categories.subList(2, store.categories.size()).clear();
        }
        try {
            ViewPager pager = openCommunity(start(new Intent()));
            // Page 2 must carry the second category's title.
            assertEquals(all.get(1).title, pager.getAdapter().getPageTitle(2));
        } finally {
            synchronized (store) {
                store.categories.clear();
                store.categories.addAll(all);
            }
        }
    }

    @Test
    public void communityLikeTogglesLike() {
        newPost(author.getId(), "1", "#旅行#先点赞的帖子");
        String postId = newPost(author.getId(), "1", "#旅行#要点赞的帖子");
        ListView feed = feed(openCommunity(start(new Intent())), 0);
        assertEquals(postId, item(feed, 0).getId());
        // another post liked first: each post's icon follows its own like
        feed.getAdapter().getView(1, null, feed).findViewById(R.id.like_layout).performClick();
        TestSupport.waitForAnswers();
        View row = feed.getAdapter().getView(0, null, feed);
        View like = row.findViewById(R.id.like_layout);

        like.performClick();
        // The icon changes on tap, before the server answers.
        assertEquals(R.drawable.havecollect, likeIcon(row));
        TestSupport.waitForAnswers();
        assertTrue(TestSupport.waitFor(toastIs("点赞成功")));
        assertEquals(1, TestSupport.store().magazines.get(postId).likes);
        assertEquals("1", likesShown(feed, 0));

        like.performClick();
        assertTrue(TestSupport.waitFor(toastIs("已取消点赞")));
        assertEquals(0, TestSupport.store().magazines.get(postId).likes);
        assertEquals("0", likesShown(feed, 0));
        // Rebinding post 1 into a row that was used for post 0 must keep post 1's liked icon.
        assertEquals(R.drawable.havecollect, likeIcon(feed.getAdapter().getView(1, row, feed)));
    }

    private static int likeIcon(View row) {
        // Gives the resource id the drawable was created from, for comparison with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_adaptercommunity_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void communityCommentsOnPost() {
        final String postId = newPost(author.getId(), "1", "#旅行#要评论的帖子");
        final ListView feed = feed(openCommunity(start(new Intent())), 0);
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.comment_layout).performClick();

        typeIntoLatestPopup("风景真好");
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        assertEquals("风景真好", lastComment().commentContent);
        assertEquals(me.getId(), lastComment().userId);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The feed reloads after the comment, and the post shows a comment count of 1.
                return postId.equals(item(feed, 0).getId()) && "1".equals(item(feed, 0).getNumbers());
            }
        }));
    }

    @Test
    public void leavingBeforeTheFirstAnswers() {
        // While the lock is held, the server cannot answer the screen's requests.
        synchronized (TestSupport.store()) { // the server answers once the screen is gone
            MainTabActivity activity = start(new Intent());
            ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
            controller.pause().stop().destroy();
            // Set to null so that tearDown does not destroy the screen a second time.
            controller = null;
        }
        // Lets the held answers reach the destroyed screen; the test passes if nothing throws.
        TestSupport.waitForAnswers();
    }

    @Test
    public void communityCommentAnsweredAfterLeaving() {
        String postId = newPost(author.getId(), "1", "#旅行#离开前评论的帖子");
        ListView feed = feed(openCommunity(start(new Intent())), 0);
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.comment_layout).performClick();
        // Lets the popup's loading finish before the lock is taken.
        TestSupport.waitForAnswers();
        synchronized (TestSupport.store()) { // the server answers once the screen is gone
            typeIntoLatestPopup("先走了");
            controller.pause().stop().destroy();
            controller = null;
        }
        // The comment is still sent and the toast still shows after the screen has gone.
        assertTrue(TestSupport.waitFor(toastIs("提交成功")));
        assertEquals(postId, lastComment().magazineId);
    }

    @Test
    public void communityFollowsAuthor() {
        UserInfo followed = TestSupport.register(TestSupport.newPhone(), "已关注的作者", "123456");
        TestSupport.post("ToUser/save", "fromUserId", me.getId(), "toUserId", followed.getId());
        // The followed author's post is older, so it sits at row 1 and the author's post at row 0.
        newPost(followed.getId(), "1", "#旅行#已关注作者的帖子");
        newPost(author.getId(), "1", "#旅行#要关注作者的帖子");
        ListView feed = feed(openCommunity(start(new Intent())), 0);
        View row = feed.getAdapter().getView(0, null, feed);
        final TextView follow = (TextView) row.findViewById(R.id.tv_if_gz);
        TestSupport.Condition tappable = new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return follow.hasOnClickListeners();
            }
        };
        assertTrue(TestSupport.waitFor(tappable));
        TestSupport.waitForAnswers();

        // the row shown again for the followed author's post: its label follows no one
        feed.getAdapter().getView(1, row, feed);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "已关注".equals(follow.getText().toString());
            }
        }));
        // Tapping the label while the row shows the followed author's post must not follow the
        // row-0 author.
        follow.performClick();
        TestSupport.waitForAnswers();
        assertNull(TestSupport.store().follow(me.getId(), author.getId()));

        // Rebinding to row 0 must make the button tappable again for the unfollowed author.
        feed.getAdapter().getView(0, row, feed);
        assertTrue(TestSupport.waitFor(tappable));
        follow.performClick();
        assertTrue(TestSupport.waitFor(toastIs("关注成功")));
        assertEquals("已关注", follow.getText().toString());
        assertNotNull(TestSupport.store().follow(me.getId(), author.getId()));
    }

    @Test
    public void communityOpensAuthorsPage() {
        newPost(author.getId(), "1", "#旅行#看作者主页的帖子");
        MainTabActivity activity = start(new Intent());
        ListView feed = feed(openCommunity(activity), 0);

        feed.getAdapter().getView(0, null, feed).findViewById(R.id.user_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(author.getId(), intent.getStringExtra("userId"));
    }

    // ------------------------------------------------------------------ helpers

    private MainTabActivity start(Intent intent) {
        // Any caller's intent is aimed at MainTabActivity, so only its extras matter.
        intent.setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        return controller.get();
    }

    private static String label(TabWidget tabs, int index) {
        // Reads the label from the tab's own view, found by the R.id.txt id.
        return ((TextView) tabs.getChildTabViewAt(index).findViewById(R.id.txt)).getText().toString();
    }

    private static TestSupport.Condition badgeShows(final TextView badge, final String count) {
        return new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The badge must be visible and show the exact count.
                return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
            }
        };
    }

    /** Taps the 社区 tab and waits for its category pages. */
    private static ViewPager openCommunity(MainTabActivity activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The community fragment is looked up by its tab tag 社区.
        final FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Fragment community = fragments.findFragmentByTag("社区");
                ViewPager pager = community == null || community.getView() == null ? null
                        : (ViewPager) community.getView().findViewById(R.id.viewpager);
                // Five pages means the categories have loaded.
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
            }
        }));
        return (ViewPager) fragments.findFragmentByTag("社区").getView().findViewById(R.id.viewpager);
    }

    private static PullToRefreshListView feedView(final ViewPager pager, final int page) {
        // Takes the fragment the pager adapter returns for this page and waits for its view.
        final Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return fragment.getView() != null;
            }
        }));
        return (PullToRefreshListView) fragment.getView().findViewById(R.id.list);
    }

    /** The posts of one category page, once loaded. */
    private static ListView feed(ViewPager pager, int page) {
        ListView list = feedView(pager, page).getRefreshableView();
        // At least one row means the page's first answer has arrived.
        waitForCount(list, 1);
        return list;
    }

    private static String likesShown(ListView feed, int position) {
        // Builds a new row to read the count the adapter would show now.
        return ((TextView) feed.getAdapter().getView(position, null, feed).findViewById(R.id.like_number_txt))
                .getText().toString();
    }

    private static Store.Comment lastComment() {
        Store store = TestSupport.store();
        synchronized (store) {
            // Read under the Store's lock, since the server may be adding comments at the same
            // time.
            return store.comments.get(store.comments.size() - 1);
        }
    }

    /** Gives a post more gifts than any other has likes, comments and gifts, so it leads the hot list. */
    private static void hot(String postId) {
        Store store = TestSupport.store();
        synchronized (store) {
            // Example: if the busiest post has 3 likes, 1 comment and 2 gifts, top is 6 and the
            // chosen post gets 7 gifts.
            int top = 0;
            for (Store.Magazine m : store.magazines.values()) {
                top = Math.max(top, m.likes + m.numbers + m.gifts);
            }
            // Only gifts are set; a post whose total already equals top does not outrank it unless
            // its own likes and comments add to the new total.
            store.magazines.get(postId).gifts = top + 1;
        }
    }

    private static MagazineItemObj item(ListView list, int position) {
        return (MagazineItemObj) list.getAdapter().getItem(position);
    }

    private static void waitForCount(final ListView list, final int atLeast) {
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                ListAdapter adapter = list.getAdapter();
                // Passes at or above the count, so rows left from other data do not stall the
                // wait.
                return adapter != null && adapter.getCount() >= atLeast;
            }
        }));
    }
}
