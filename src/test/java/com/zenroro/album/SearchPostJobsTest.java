/*
 * Drives SearchActivity through user search, post search and the saved history, checking the
 * screens against the server's store and the stored preferences. Each test types into the search
 * view with type and taps one of the two search buttons. It then waits in resultList until the
 * content container holds the expected result fragment. rowOf finds only laid-out rows, so lists
 * are laid out again whenever their data changes. The static helpers are also used by the
 * publishing tests.
 */
package com.zenroro.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.album.activity.MagazineInfoActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.SearchActivity;
import com.zenroro.album.eventbus.obj.MagazinePublishEventBusObj;
import com.zenroro.album.fragment.NewSearchResultFragment;
import com.zenroro.album.fragment.SearchHistoryFragment;
import com.zenroro.album.fragment.SearchResultFragment;
import com.zenroro.album.obj.MagazineItemObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.SharePreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.newPost;
import static com.zenroro.album.TestSupport.pullUp;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search jobs (issue 9): search users by nickname (F1), search posts (F2), re-run and clear the
 * search history (F3); and the empty answer the code shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPostJobsTest {

    /**
     * The logged-in user, compared after the history clear with the user info still stored.
     */
    private UserInfo me;

    @Before
    public void setUp() {
        TestSupport.server();
        me = TestSupport.loggedIn("搜索者");
    }

    // ------------------------------------------------------------------ F1

    @Test
    public void searchesUsersByNickname() {
        // Eleven nicknames contain the search text, this one plus ten numbered ones, so a first
        // page of ten leaves one for the pull-up.
        UserInfo cat = TestSupport.register(TestSupport.newPhone(), "橘猫阿黄", "123456");
        for (int i = 1; i <= 10; i++) {
            TestSupport.register(TestSupport.newPhone(), "阿黄" + i, "123456");
        }
        SearchActivity activity = openSearch();

        type(activity, "阿黄");
        // The user-search button's label embeds the typed text.
        assertEquals("在昵称搜索阿黄", text(activity, R.id.tv_search_user));
        activity.findViewById(R.id.tv_search_user).performClick();

        final ListView list = resultList(activity, NewSearchResultFragment.class);
        assertEquals(10, list.getAdapter().getCount());
        // The row is found only if it is among the shown children of the first page.
        View row = rowOf(list, "橘猫阿黄", R.id.mine_search_tv);
        row.findViewById(R.id.mine_search_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cat.getId(), next.getStringExtra("userId"));
        // History is a JSON array of strings; a user search is stored with an "a" prefix before
        // the typed text and a suffix after a slash.
        assertEquals("[\"a阿黄/昵称\"]", history());

        // pulling up shows the next users of the same search
        pullUp((PullToRefreshListView) currentFragment(activity).getView().findViewById(R.id.list));
        // 10 + 1 = 11 once the second page is appended.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 11;
            }
        }));
        // Laid out again so the appended row becomes a child that rowOf can find.
        layOut(list);
        rowOf(list, "阿黄10", R.id.mine_search_tv);
    }

    @Test
    public void showsEmptyMessageWhenNoUserMatches() {
        SearchActivity activity = openSearch();

        // No registered nickname contains this text, so the answer is empty.
        type(activity, "没有这个人的昵称");
        activity.findViewById(R.id.tv_search_user).performClick();

        assertTrue(TestSupport.waitFor(toastIs("没有搜索到相关内容")));
        // With an empty answer the history fragment stays in the container instead of being
        // replaced.
        assertTrue(currentFragment(activity) instanceof SearchHistoryFragment);
    }

    @Test
    public void searchesAnsweredWhileAwayShowOnReturn() {
        UserInfo author = TestSupport.register(TestSupport.newPhone(), "离开后的作者", "123456");
        newPost(author.getId(), "1", "离开后才回答的帖子");
        org.robolectric.android.controller.ActivityController<SearchActivity> search = Robolectric.buildActivity(
                SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        type(search.get(), "离开后才回答的帖子");
        search.get().findViewById(R.id.tv_search_tiezi).performClick();
        // Stopped right after the click, so the answer is handled while the activity is not
        // started.
        search.pause().stop();
        TestSupport.waitForAnswers();
        // resultList then requires the result fragment to be current after the restart.
        search.start().resume();
        resultList(search.get(), SearchResultFragment.class);

        // The same round trip with a user search, in the same activity instance.
        type(search.get(), "离开后的作者");
        search.get().findViewById(R.id.tv_search_user).performClick();
        search.pause().stop();
        TestSupport.waitForAnswers();
        search.start().resume();
        resultList(search.get(), NewSearchResultFragment.class);
    }

    // ------------------------------------------------------------------ F2

    @Test
    public void searchesPostsLikesOneOpensOneAndLoadsMore() {
        UserInfo author = TestSupport.register(TestSupport.newPhone(), "作者", "123456");
        // Eleven posts share the text, numbered 0 to 10, so the first page shows ten of them.
        for (int i = 0; i < 11; i++) {
            newPost(author.getId(), "1", "#旅行#山顶的云海" + i);
        }
        SearchActivity activity = openSearch();

        type(activity, "山顶的云海");
        activity.findViewById(R.id.tv_search_tiezi).performClick();
        final ListView list = resultList(activity, SearchResultFragment.class);
        assertEquals(10, list.getAdapter().getCount());
        // A post search is saved with a "b" prefix, unlike the "a" of a user search.
        assertEquals("[\"b山顶的云海/蜜圈\"]", history());

        // Post 10 must be among the shown rows of the first page.
        View row = rowOf(list, "#旅行#山顶的云海10", R.id.magazine_content);
        row.findViewById(R.id.like_layout).performClick();
        assertTrue(TestSupport.waitFor(toastIs("点赞成功")));
        // The like is checked in the store by the post's text, then in the row after a fresh
        // layout.
        Store.Magazine liked = post("#旅行#山顶的云海10");
        assertEquals(1, liked.likes);
        layOut(list);
        assertEquals("1", ((TextView) rowOf(list, "#旅行#山顶的云海10", R.id.magazine_content)
                .findViewById(R.id.like_number_txt)).getText().toString());
        // a second post liked: its icon follows its own like, not the first post's
        View other = rowOf(list, "#旅行#山顶的云海9", R.id.magazine_content);
        other.findViewById(R.id.like_layout).performClick();
        // Checked right after the click, before any answer, so the icon must change on the tap
        // itself.
        assertEquals(R.drawable.havecollect, shadowOf(((ImageView) other.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
        // Lets the second like's request finish before the row is opened.
        TestSupport.waitForAnswers();

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineInfoActivity.class.getName(), next.getComponent().getClassName());
        // The opened screen receives the whole post as the parcelable "data" extra, carrying the
        // liked post's id.
        assertEquals(liked.id, ((MagazineItemObj) next.getParcelableExtra("data")).getId());

        pullUp((PullToRefreshListView) currentFragment(activity).getView().findViewById(R.id.list));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 11;
            }
        }));
    }

    // ------------------------------------------------------------------ F3

    @Test
    public void rerunsAndClearsSearchHistory() {
        UserInfo author = TestSupport.register(TestSupport.newPhone(), "作者", "123456");
        newPost(author.getId(), "1", "湖边的落日很美");
        // Only the first post contains the history entry's text, so rerunning that entry yields
        // one result.
        newPost(author.getId(), "1", "湖心的小岛");
        // Seeds two entries: index 0 is a user search, index 1 a post search.
        SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
                .saveSearchHistory(new Gson().toJson(Arrays.asList("a橘猫/昵称", "b湖边的落日/蜜圈")));
        SearchActivity activity = openSearch();

        ListView history = (ListView) currentFragment(activity).getView().findViewById(R.id.list);
        layOut(history);
        // The prefix letter is not shown: the stored "b" entry appears without its "b".
        assertEquals("湖边的落日/蜜圈", ((TextView) history.getChildAt(1).findViewById(R.id.txt))
                .getText().toString());
        // Clicking entry 1 reruns it as a post search, which matches only the first post.
        history.performItemClick(history.getChildAt(1), 1, 1);
        ListView list = resultList(activity, SearchResultFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        rowOf(list, "湖边的落日很美", R.id.magazine_content);
        // a new post elsewhere loads the results again in place of the old ones
        EventBus.getDefault().post(new MagazinePublishEventBusObj());
        TestSupport.waitForAnswers();
        // Still 1, not 2: the reload replaced the rows instead of appending to them.
        assertEquals(1, list.getAdapter().getCount());

        // A fresh search screen opens on the history fragment, which has the clear control.
        activity = openSearch();
        currentFragment(activity).getView().findViewById(R.id.search_list_clear).performClick();
        assertEquals(0, ((ListView) currentFragment(activity).getView().findViewById(R.id.list)).getAdapter().getCount());
        // After the clear, an empty JSON array is what is stored.
        assertEquals("[]", history());
        // The stored user is still there after the clear, so clearing touches only the history.
        UserInfo stored = new Gson().fromJson(SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
                .getUserInfo(), UserInfo.class);
        assertEquals(me.getId(), stored.getId());
    }

    // ------------------------------------------------------------------ helpers

    static SearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper during setup, so the first fragment is in place
        // before callers read it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only sets the field's text; each test then clicks a search button itself.
     */
    static void type(SearchActivity activity, String text) {
        ((com.zenroro.album.view.SearchView) activity.findViewById(R.id.search_view)).getSearch_content().setText(text);
    }

    private static String history() {
        return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getSearchHistory();
    }

    /**
     * The fragment now in the R.id.content container: the history before a search, the result
     * fragment after one.
     */
    static Fragment currentFragment(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The list of the result fragment, once the search answered and it replaced the history. */
    static ListView resultList(final SearchActivity activity, final Class<? extends Fragment> kind) {
        // Polls until the current fragment is of the wanted class and has created its view; the
        // assertion fails if that never happens.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Fragment f = currentFragment(activity);
                return kind.isInstance(f) && f.getView() != null;
            }
        }));
        // The pull-to-refresh wrapper holds the ListView whose adapter and children the tests
        // read.
        ListView list = ((PullToRefreshListView) currentFragment(activity).getView().findViewById(R.id.list))
                .getRefreshableView();
        layOut(list);
        return list;
    }

    /** The shown row whose text view {@code id} says {@code expected}. */
    static View rowOf(ListView list, String expected, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView view = (TextView) row.findViewById(id);
            if (view != null && expected.equals(view.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + expected);
    }

    /**
     * Finds the post by exact text among the store's posts, returning the first match.
     */
    private static Store.Magazine post(String text) {
        for (Store.Magazine m : TestSupport.store().magazines.values()) {
            if (m.magazinetextcontent.equals(text)) {
                return m;
            }
        }
        throw new AssertionError("no post " + text);
    }
}
