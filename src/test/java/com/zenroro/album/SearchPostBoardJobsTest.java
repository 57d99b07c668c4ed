/*
 * Checks the popularity and big-spender boards against gifts that setUp sends through the server
 * itself. setUp registers four givers and four receivers, funds each giver, then posts a buy and a
 * present request per pair. The two display tests open a board activity, pick its fragment with
 * fragment, wait in board for the podium header and read names and sums by view id. The two
 * leaving tests tear a board down while the store is locked, then wait for the outstanding
 * answers, passing if nothing throws.
 */
package com.zenroro.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.album.activity.HotListActivity;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.RichListActivity;
import com.zenroro.album.fragment.OldHotFragment;
import com.zenroro.album.fragment.WeekHotFragment;
import com.zenroro.album.fragment.WeekRichFragment;
import com.zenroro.album.obj.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaderboards (issue 9, B3): popularity by the value of gifts received and big spenders by the
 * diamonds spent on gifts, weekly and all-time, as the server recorded them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPostBoardJobsTest {

    /**
     * Static so the users made by the first setUp stay available to later tests; null until then.
     */
    private static UserInfo[] givers;
    private static UserInfo[] receivers;

    /**
     * Once per run (the server keeps its state): giver i buys (4 - i) x 100 castles (999 diamonds
     * each) and gives them all to receiver i.
     */
    @Before
    public void setUp() {
        // Runs before every test, unlike the block below, so each test has a logged-in viewer.
        TestSupport.loggedIn("看榜的人");
        // Non-null once the first setUp has run, so users and gifts are created only once.
        if (givers != null) {
            return;
        }
        givers = new UserInfo[4];
        receivers = new UserInfo[4];
        for (int i = 0; i < 4; i++) {
            givers[i] = TestSupport.register(TestSupport.newPhone(), "土豪" + (i + 1), "123456");
            receivers[i] = TestSupport.register(TestSupport.newPhone(), "人气王" + (i + 1), "123456");
            // Counts fall with i: 400, 300, 200, 100, so giver 1 and receiver 1 lead both boards.
            String num = String.valueOf((4 - i) * 100);
            Store store = TestSupport.store();
            synchronized (store) {
                // 999 × 400 = 399600, enough for the largest purchase of 400; the write is made
                // while holding the store's monitor.
                store.user(givers[i].getId()).credit = 999 * 400;
            }
            // The buy must come first, since the present then gives away the same count of the
            // same gift.
            TestSupport.post("Gift/LIWUBuy", "userId", givers[i].getId(), "gifts[0].id", "4", "gifts[0].num", num);
            TestSupport.post("Gift/present", "userId", givers[i].getId(), "sendId", receivers[i].getId(),
                    "gifts[0].id", "4", "gifts[0].num", num);
        }
    }

    @Test
    public void showsPopularityWeeklyAndAllTime() {
        HotListActivity activity = Robolectric.buildActivity(HotListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotListActivity.class)).setup().get();

        ListView week = board(fragment(activity, WeekHotFragment.class));
        // 399600 = 400 × 999 for receiver 1; slots 1 to 3 of the header hold the top three.
        assertEquals("人气王1", text(week, R.id.tv_name1));
        assertEquals("399600", text(week, R.id.tv_sum1));
        assertEquals("积分", text(week, R.id.tv_sum1_test));
        assertEquals("人气王3", text(week, R.id.tv_name3));
        // Ranks 1 to 3 sit in the header, so the first child after the headers is rank 4: receiver
        // 4 with 100 × 999 = 99900.
        View fourth = week.getChildAt(week.getHeaderViewsCount());
        assertEquals("NO.4", text(fourth, R.id.tv_rank));
        assertEquals("人气王4", text(fourth, R.id.tv_user_name));
        assertEquals("99900积分", text(fourth, R.id.tv_content));

        // Tapping the first-place avatar opens that user's home page, with the id as the userId
        // extra.
        week.findViewById(R.id.iv_no1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(receivers[0].getId(), next.getStringExtra("userId"));

        // The indicator's first child holds one view per tab; clicking tab 1 must move the pager
        // to item 1 before the all-time board is read.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("最热", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        ListView allTime = board(fragment(activity, OldHotFragment.class));
        assertEquals("人气王1", text(allTime, R.id.tv_name1));
    }

    @Test
    public void showsBigSpenders() {
        RichListActivity activity = Robolectric.buildActivity(RichListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RichListActivity.class)).setup().get();

        ListView week = board(fragment(activity, WeekRichFragment.class));
        assertEquals("土豪1", text(week, R.id.tv_name1));
        // The spend mirrors the popularity sum: giver 1 spent 400 × 999 = 399600 diamonds.
        assertEquals("399600", text(week, R.id.tv_sum1));
        assertEquals("钻石", text(week, R.id.tv_sum1_test));
        assertEquals("土豪2", text(week, R.id.tv_name2));

        week.findViewById(R.id.iv_no1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(givers[0].getId(), next.getStringExtra("userId"));
    }

    @Test
    public void leavesBoardBeforeItCame() {
        // the weekly board alone, left while its answer waits
        synchronized (TestSupport.store()) {
            // A bare FragmentActivity hosts the weekly fragment alone; commitNow attaches it at
            // once, inside the locked block.
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeekHotFragment()).commitNow();
            // Torn down while the store's monitor is still held; this test asserts nothing and
            // passes if the late answer raises no error.
            host.pause().stop().destroy();
        }
        // Runs after the lock is released, so pending answers reach the destroyed page within this
        // test.
        TestSupport.waitForAnswers();
    }

    @Test
    public void leavesBigSpendersBeforeTheyCame() {
        synchronized (TestSupport.store()) { // the server answers once both pages are gone
            Robolectric.buildActivity(RichListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RichListActivity.class)).setup().pause().stop().destroy();
        }
        TestSupport.waitForAnswers();
    }

    /**
     * Returns the first attached fragment of the given class, or throws AssertionError when none
     * is attached.
     */
    private static Fragment fragment(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The board's list once the answer came and the podium header was added, laid out. */
    private static ListView board(Fragment fragment) {
        final ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list)).getRefreshableView();
        // A header appearing is taken as the sign that the answer arrived; the assertion fails if
        // it never appears.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getHeaderViewsCount() > 0;
            }
        }));
        // Measuring and laying out at an exact 1080 × 4000 px creates the row children that
        // getChildAt and findViewById rely on; an unlaid list has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    /**
     * An id missing from the view ends in a NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
