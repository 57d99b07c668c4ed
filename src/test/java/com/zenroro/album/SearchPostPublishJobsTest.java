/*
 * Exercises publishing through PublishActivity and reading posts back through search, the author's
 * home page and MyPublishActivity. Photo picking is simulated by answering the started gallery,
 * camera and crop intents with pictures written by writePicture. Results are checked in the
 * server's store. choosePhotoFromAlbum and myPosts hold steps shared by several tests, and the
 * search steps reuse the static helpers of SearchPostJobsTest.
 */
package com.zenroro.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.album.activity.MyHomePageActivity;
import com.zenroro.album.activity.MyPublishActivity;
import com.zenroro.album.activity.PublishActivity;
import com.zenroro.album.activity.SearchActivity;
import com.zenroro.album.fragment.SearchResultFragment;
import com.zenroro.album.obj.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import albumserver.Store;

import static com.zenroro.album.SearchPostJobsTest.rowOf;
import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.newPost;
import static com.zenroro.album.TestSupport.toastIs;
import static com.zenroro.album.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting jobs (issue 9): publish a post with a photo and a topic (C7), then find it by search and
 * on the author's page; the refusals without text or without a photo; and my posts by category (C8).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPostPublishJobsTest {

    /**
     * The logged-in author, expected as the owner of the published post.
     */
    private UserInfo me;

    @Before
    public void setUp() {
        TestSupport.server();
        me = TestSupport.loggedIn("发帖人");
    }

    // ------------------------------------------------------------------ C7

    @Test
    public void publishesPostWithPhotoAndTopic() throws Exception {
        final PublishActivity activity = openPublish();
        final Store store = TestSupport.store();
        // Waits until the title of the store's category 1 shows on the life label, so the labels
        // have come from the server before one is chosen.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return store.categories.get(1).title.equals(label(activity, R.id.life_lable));
            }
        }));
        final GridView topics = (GridView) activity.findViewById(R.id.grid_hot_topic);
        // The hot topics arrive separately; the grid must have items before item 0 is tapped.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return topics.getAdapter().getCount() > 0;
            }
        }));
        String topic = (String) topics.getAdapter().getItem(0);
        // Tapping a topic fills the content with it, so the final text is the topic followed by
        // the appended words.
        topics.performItemClick(null, 0, 0);
        EditText content = (EditText) activity.findViewById(R.id.content);
        assertEquals(topic, content.getText().toString());
        content.append("第一次发帖的海鸥");
        // Selects the life label; the stored post then carries type "2".
        activity.findViewById(R.id.life_lable).performClick();
        choosePhotoFromAlbum(activity);

        activity.findViewById(R.id.btn_publish).performClick();
        assertTrue(TestSupport.waitFor(toastIs("发布成功")));
        assertTrue(activity.isFinishing());
        // Scans every stored post and keeps the last one whose text matches; with no match post
        // stays null.
        Store.Magazine post = null;
        for (Store.Magazine m : store.magazines.values()) {
            if (m.magazinetextcontent.equals(topic + "第一次发帖的海鸥")) {
                post = m;
            }
        }
        assertEquals(me.getId(), post.userId);
        assertEquals("2", post.type);
        // The single chosen photo is stored as one upload path, with no comma in it.
        assertTrue(post.magazineurlcontent.startsWith("upload/"));
        assertTrue(!post.magazineurlcontent.contains(","));

        // The new post must be findable by post search, using the helpers of SearchPostJobsTest.
        SearchActivity search = SearchPostJobsTest.openSearch();
        SearchPostJobsTest.type(search, "第一次发帖的海鸥");
        search.findViewById(R.id.tv_search_tiezi).performClick();
        rowOf(SearchPostJobsTest.resultList(search, SearchResultFragment.class), topic + "第一次发帖的海鸥",
                R.id.magazine_content);
        // Lets the search's pending requests finish before the next screen opens.
        TestSupport.waitForAnswers();

        // Opens the author's own page; its list must reach exactly one post, the one just
        // published.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomePageActivity.class)
                .putExtra("userId", me.getId()).putExtra("activityName", "MineFragment");
        MyHomePageActivity page = Robolectric.buildActivity(MyHomePageActivity.class, intent).setup().get();
        final ListView posts = (ListView) page.findViewById(R.id.lv_myhomepage);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return posts.getAdapter() != null && posts.getAdapter().getCount() == 1;
            }
        }));
    }

    @Test
    public void refusesPostWithoutPhotoOrText() throws Exception {
        PublishActivity activity = openPublish();
        ((EditText) activity.findViewById(R.id.content)).setText("没有照片的帖子");
        activity.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择杂志的图片", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.content)).setText("");
        choosePhotoFromAlbum(activity);
        activity.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
        // The controller is kept so the activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<PublishActivity> publish = Robolectric.buildActivity(
                PublishActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup();
        RecyclerView slots = (RecyclerView) publish.get().findViewById(R.id.list);
        layOut(slots);
        slots.getChildAt(0).performClick();
        // Idles the main looper so the chooser is showing before pick taps its camera item.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.pick(publish.get(), R.id.camera);
        ShadowActivity.IntentForResult camera = shadowOf(publish.get()).getNextStartedActivityForResult();
        // Writes a picture where the camera would, at the EXTRA_OUTPUT path of its intent.
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // The camera result reaches the new instance, which must still know where the picture was
        // written.
        publish.recreate();
        shadowOf(publish.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(publish.get()).getNextStartedActivityForResult();
        // The crop must receive the camera's output path as its data, even though the camera
        // result carried no Intent.
        assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.intent.getData().getPath());
        TestSupport.waitForAnswers();
    }

    // ------------------------------------------------------------------ C8

    @Test
    public void browsesMyPostsByCategoryAndLikesOne() {
        // One post of type "1" and one of type "2"; newPost returns the id later used to look the
        // post up in the store.
        newPost(me.getId(), "1", "我的旅行帖");
        String lifeId = newPost(me.getId(), "2", "我的生活帖");
        MyPublishActivity activity = Robolectric.buildActivity(MyPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class)).setup().get();

        // Tab 0 lists both posts, while tab 2 lists only the type "2" post.
        assertEquals(2, myPosts(activity, 0).getAdapter().getCount());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView life = myPosts(activity, 2);
        assertEquals(1, life.getAdapter().getCount());
        rowOf(life, "我的生活帖", R.id.magazine_content).findViewById(R.id.like_layout).performClick();

        assertTrue(TestSupport.waitFor(toastIs("点赞成功")));
        // The store records the like; the row shows the count after a fresh layout.
        assertEquals(1, TestSupport.store().magazines.get(lifeId).likes);
        layOut(life);
        assertEquals("1", ((TextView) rowOf(life, "我的生活帖", R.id.magazine_content)
                .findViewById(R.id.like_number_txt)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static PublishActivity openPublish() {
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        return activity;
    }

    /**
     * Reads a category label's text; the labels are RadioButtons.
     */
    private static String label(PublishActivity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the empty photo slot, "album" in the chooser, then answers as the gallery (a real small
     * picture) and the system crop would.
     */
    private static void choosePhotoFromAlbum(PublishActivity activity) throws Exception {
        // The first child of the photo RecyclerView is the empty slot that opens the chooser.
        RecyclerView slots = (RecyclerView) activity.findViewById(R.id.list);
        layOut(slots);
        slots.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.pick(activity, R.id.album);

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery is asked with ACTION_PICK and answered with a file URI to a real picture in
        // the cache dir.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpeg");
        writePicture(picked);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The pick leads on to the system crop action; its result Intent is empty, so the cropped
        // picture exists only in the file at EXTRA_OUTPUT.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The list of my posts on tab {@code index}, once its first page came. */
    private static ListView myPosts(MyPublishActivity activity, final int index) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment for one tab.
        final String tag = "android:switcher:" + R.id.viewpager + ":" + index;
        final Fragment[] page = new Fragment[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                page[0] = manager.findFragmentByTag(tag);
                // A page that is not created yet, or has no view, keeps the wait going.
                if (page[0] == null || page[0].getView() == null) {
                    return false;
                }
                ListView list = ((PullToRefreshListView) page[0].getView().findViewById(R.id.list)).getRefreshableView();
                // An empty first page also keeps the wait going, so this fails for a tab without
                // posts.
                return list.getAdapter().getCount() > 0;
            }
        }));
        ListView list = ((PullToRefreshListView) page[0].getView().findViewById(R.id.list)).getRefreshableView();
        layOut(list);
        return list;
    }
}
