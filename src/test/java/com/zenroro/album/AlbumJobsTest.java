/*
 * Runs the album-making flow end to end under Robolectric, one test per step. The steps are
 * choosing material and size with its price, choosing a theme, filling cover and page photos,
 * clipping, adding text and stickers, reordering pages, previewing, saving and sharing. setUp
 * calls TestSupport.server and logs a user in. Each test builds the real activities and clicks
 * their views. Where a screen starts another for a result, the test answers it through
 * Robolectric's shadows, writing a picture wherever a camera or crop request asks for one.
 * startWithCover and saveAllPages, among the helpers at the end, give the shared starting points.
 */
package com.zenroro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.idle;
import static com.zenroro.album.TestSupport.parceled;
import static com.zenroro.album.TestSupport.pick;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.waitForStart;
import static com.zenroro.album.TestSupport.writePicture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zenroro.album.activity.MyAlbumActivity;
import com.zenroro.album.activity.PasterAddActivity;
import com.zenroro.album.activity.PhotoAddTextActivity;
import com.zenroro.album.activity.PhotoAddTextColorActivity;
import com.zenroro.album.activity.PhotoClipActivity;
import com.zenroro.album.activity.PhotoPageUpdateActivity;
import com.zenroro.album.activity.PhotoPublishActivity;
import com.zenroro.album.activity.ThemeSelectedActivity;
import com.zenroro.album.activity.ThemeMakeActivity;
import com.zenroro.album.fragment.PhotoCoverDialogFragment;
import com.zenroro.album.fragment.PreViewFragment;
import com.zenroro.album.gen.CoverDao;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.PhotoPublishObj;
import com.zenroro.album.obj.PhotoPublishStyleObj;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;
import com.zenroro.album.view.PhotoClipView;
import com.zenroro.album.view.PhotoPasterView;
import com.zenroro.album.view.PhotoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Album maker jobs (I1-I10 of jobs.md), each run from its screen through the app's own code with
 * the replacement server in this JVM. The camera, gallery and cropper are answered the way the
 * system answers their requests: a real picture at the place the request names.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /** The style and pages ThemeSelectedActivity hands on for "相纸 8寸" (data/catalog.json). */
    static final String STYLE_JSON = "{\"id\":\"21\",\"style\":\"8寸\",\"money\":\"¥58\","
            + "\"content\":\"8寸相纸相册 ¥58/本\",\"title\":\"相纸\"}";
    /**
     * Two page templates as a comma-joined list of server paths, which ThemeMakeActivity receives
     * as its data extra.
     */
    static final String PAGES = "img/page_a.png,img/page_b.png";

    private UserInfo user;

    /**
     * Runs before every test. It keeps the UserInfo from TestSupport.loggedIn, whose id the save
     * tests use to query covers.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        user = TestSupport.loggedIn("相册达人");
    }

    // ------------------------------------------------------------------ I1

    @Test
    public void pickAMaterialAndASize() {
        PhotoPublishActivity activity = Robolectric.buildActivity(PhotoPublishActivity.class).setup().get();
        final TextView price = (TextView) activity.findViewById(R.id.magazine_price_txt);
        // Prices are loaded asynchronously, so the test polls until the default ¥58 appears before
        // checking the material and size texts.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "¥58".equals(price.getText().toString());
            }
        }));
        assertEquals("相纸", text(activity, R.id.magazine_material_txt));
        assertEquals("8寸", text(activity, R.id.magazine_size_txt));

        // 材质 popup: 缩略图 is set aside, so 布面 is the second row
        activity.findViewById(R.id.magazine_material_txt).performClick();
        // performItemClick with a null view runs the list's item listener directly. Position 1
        // picks 布面.
        ListView materials = (ListView) latestPopup().getContentView().findViewById(R.id.list);
        assertEquals(2, materials.getAdapter().getCount());
        materials.performItemClick(null, 1, 1);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "¥88".equals(price.getText().toString());
            }
        }));
        assertEquals("布面", text(activity, R.id.magazine_material_txt));

        activity.findViewById(R.id.magazine_size_txt).performClick();
        ListView sizes = (ListView) latestPopup().getContentView().findViewById(R.id.list);
        // There is no waitFor here: the size choice is expected to update the price and
        // description at once.
        sizes.performItemClick(null, 1, 1);
        assertEquals("10寸", text(activity, R.id.magazine_size_txt));
        assertEquals("¥108", price.getText().toString());
        assertEquals("10寸布面相册 ¥108/本", text(activity, R.id.magazine_price_des));

        activity.findViewById(R.id.submit).performClick();
        // waitForStart returns the intent that started ThemeSelectedActivity. Its extras carry the
        // chosen material, style id 32 for 布面 10寸, and the 缩略图 item.
        Intent next = waitForStart(activity, ThemeSelectedActivity.class);
        assertEquals("布面", next.<PhotoPublishObj.PhotoPublishItemObj>getParcelableExtra("data").getTitle());
        assertEquals("32", next.<PhotoPublishStyleObj.PhotoPublishStyleItemObj>getParcelableExtra("style").getId());
        assertEquals("缩略图", next.<PhotoPublishObj.PhotoPublishItemObj>getParcelableExtra("thumbnail").getTitle());
    }

    // ------------------------------------------------------------------ I2

    @Test
    public void pickATheme() {
        PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class).setup().get();
        final TextView price = (TextView) publish.findViewById(R.id.magazine_price_txt);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "¥58".equals(price.getText().toString());
            }
        }));
        publish.findViewById(R.id.submit).performClick();
        Intent toThemes = parceled(waitForStart(publish, ThemeSelectedActivity.class));

        final ThemeSelectedActivity activity = Robolectric.buildActivity(ThemeSelectedActivity.class, toThemes).setup().get();
        final RecyclerView titles = (RecyclerView) activity.findViewById(R.id.list_title);
        final RecyclerView thumbs = (RecyclerView) activity.findViewById(R.id.list_thumb);
        // Waits for both lists to fill: two theme titles and three thumbnail views.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return titles.getAdapter().getItemCount() == 2 && thumbs.getChildCount() == 3;
            }
        }));
        assertEquals("清新", ((TextView) titles.getChildAt(0).findViewById(R.id.txt)).getText().toString());
        // the page thumbnails are the server's placeholder pictures
        assertTrue(thumbRequest(thumbs, 0).contains(TestSupport.server() + "img/page_a.png"));

        // Clicking the second title swaps the thumbnails, so after idle() the first thumbnail
        // requests page_c.
        titles.getChildAt(1).performClick();
        idle();
        assertTrue(thumbRequest(thumbs, 0).contains(TestSupport.server() + "img/page_c.png"));

        activity.findViewById(R.id.submit).performClick();
        Intent next = waitForStart(activity, ThemeMakeActivity.class);
        // The data extra lists the chosen theme's pages in this order, starting with page_c.
        assertEquals("img/page_c.png,img/page_b.png,img/page_a.png", next.getStringExtra("data"));
        assertEquals("¥58", next.<PhotoPublishStyleObj.PhotoPublishStyleItemObj>getParcelableExtra("style").getMoney());
    }

    @Test
    public void themesShowOnceWhenTheThumbnailHasSeveralSizes() {
        // Adds a second size row for style 1, the id of the 缩略图 item passed below, so the
        // thumbnail has two sizes. The theme list must still hold two titles, not duplicates.
        albumserver.Store.StyleSize second = new albumserver.Store.StyleSize();
        second.id = "12";
        second.styleId = "1";
        TestSupport.store().sizes.add(second);
        // The finally block takes the extra size out of the shared store, so later tests see the
        // catalogue unchanged.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSelectedActivity.class)
                    .putExtra("style", new Gson().fromJson(STYLE_JSON, PhotoPublishStyleObj.PhotoPublishStyleItemObj.class))
                    .putExtra("thumbnail", new Gson().fromJson("{\"id\":\"1\",\"title\":\"缩略图\"}",
                            PhotoPublishObj.PhotoPublishItemObj.class));
            ThemeSelectedActivity activity = Robolectric.buildActivity(ThemeSelectedActivity.class, intent).setup().get();
            TestSupport.waitForAnswers();
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.list_title)).getAdapter().getItemCount());
        } finally {
            TestSupport.store().sizes.remove(second);
        }
    }

    // ------------------------------------------------------------------ I3

    @Test
    public void galleryPickMakesTheImageFolderTheCropWritesTo() throws Exception {
        // Utils.path is deleted first, so the final assertion shows that choosing the gallery
        // creates the folder again.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(Utils.path));
        ThemeMakeActivity activity = Robolectric.buildActivity(ThemeMakeActivity.class, themeMakeIntent()).setup().get();
        idle();
        ((PhotoCoverDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                PhotoCoverDialogFragment.class.getSimpleName())).getView().findViewById(R.id.cover_confirm).performClick();
        idle();
        pick(activity, R.id.album);
        assertTrue(new File(Utils.path).isDirectory());
    }

    @Test
    public void fillTheAlbumCoverFromAlbumThenPagePhotoFromCamera() throws Exception {
        ThemeMakeActivity activity = startWithCover();
        // albumDir finds this session's folder, where the cropped cover is stored as cover.jpeg.
        File dir = albumDir(activity);
        assertTrue(new File(dir, "cover.jpeg").length() > 0);

        // later photos: 照片 -> 拍照 -> cropped -> PhotoClipActivity
        activity.findViewById(R.id.photo_selected_layout).performClick();
        idle();
        pick(activity, R.id.camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A picture is written at the EXTRA_OUTPUT file the camera request names, before RESULT_OK
        // is returned with no data.
        writePicture(new File(output.getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera result leads to a crop request, which crop answers in the same way.
        crop(activity);

        Intent clip = waitForStart(activity, PhotoClipActivity.class);
        // PhotoClipActivity receives the cropped file's path in its file_name extra.
        assertTrue(new File(clip.getStringExtra("file_name")).length() > 0);
    }

    // ------------------------------------------------------------------ I4

    @Test
    public void clipAPhotoToARectanglePutsItOnThePage() throws Exception {
        ThemeMakeActivity make = Robolectric.buildActivity(ThemeMakeActivity.class, themeMakeIntent()).setup().get();
        idle();
        // The clipper is built straight from clipIntent. The test then expects its output to
        // appear on make's page without a result being passed back.
        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipIntent(make)).setup().get();
        idle();
        clip.findViewById(R.id.photo_clip_rectange).performClick();
        idle();
        clip.findViewById(R.id.photo_clip_done).performClick();
        idle();

        assertTrue(clip.isFinishing());
        PhotoClipView clipped = child(make, PhotoClipView.class);
        // The clipped image is saved as a .PNG file, whose path the page view keeps.
        assertTrue(clipped.getFileUrl().endsWith(".PNG"));
        assertTrue(new File(clipped.getFileUrl()).length() > 0);
        // pinchAndTwist also checks that the clipped view can be scaled and turned.
        pinchAndTwist(clipped);
    }

    @Test
    public void aMovedClipShapeGrowsOnlyToTheEdge() throws Exception {
        ThemeMakeActivity make = Robolectric.buildActivity(ThemeMakeActivity.class, themeMakeIntent()).setup().get();
        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipIntent(make)).setup().get();
        // The i-th child of content is read as the frame of the i-th shape clicked.
        int[] shapes = {R.id.photo_clip_rectange, R.id.photo_clip_circle};
        for (int i = 0; i < shapes.length; i++) {
            clip.findViewById(shapes[i]).performClick();
            idle();
            ViewGroup frame = (ViewGroup) ((ViewGroup) clip.findViewById(R.id.content)).getChildAt(i);
            View shape = frame.getChildAt(0);
            View handle = frame.getChildAt(1);
            // the shape is moved away from the top left, then its handle pulled far (moved, then let go)
            drag(shape, MotionEvent.ACTION_MOVE, 60);
            for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                drag(handle, action, 2000);
                // Whatever the drag distance, shape plus handle must stay inside the frame, both
                // while moving and after release.
                assertTrue(shape.getX() + shape.getLayoutParams().width + handle.getWidth() <= frame.getWidth());
                assertTrue(shape.getY() + shape.getLayoutParams().height + handle.getHeight() <= frame.getHeight());
            }
        }
    }

    @Test
    public void clipWithNoShapeChosenSaysSo() throws Exception {
        ThemeMakeActivity make = Robolectric.buildActivity(ThemeMakeActivity.class, themeMakeIntent()).setup().get();
        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipIntent(make)).setup().get();
        idle();
        clip.findViewById(R.id.photo_clip_done).performClick();

        // Pressing done with no shape chosen shows this toast and leaves the clipper open.
        assertEquals("请选择需要截取的图形", toast());
        assertTrue(!clip.isFinishing());
    }

    // ------------------------------------------------------------------ I5

    @Test
    public void addTextInTheChosenColour() throws Exception {
        ThemeMakeActivity make = startWithCover();
        make.findViewById(R.id.txt_sleected_layout).performClick();
        ShadowActivity.IntentForResult toText = shadowOf(make).getNextStartedActivityForResult();
        PhotoAddTextActivity text = Robolectric.buildActivity(PhotoAddTextActivity.class, toText.intent).setup().get();
        ((EditText) text.findViewById(R.id.content)).setText("海边的一天");

        text.findViewById(R.id.text_color).performClick();
        ShadowActivity.IntentForResult toColor = shadowOf(text).getNextStartedActivityForResult();
        PhotoAddTextColorActivity color = Robolectric.buildActivity(PhotoAddTextColorActivity.class, toColor.intent).setup().get();
        idle();
        ((SeekBar) color.findViewById(R.id.rgb_red)).setProgress(255);
        ((SeekBar) color.findViewById(R.id.rgb_green)).setProgress(0);
        ((SeekBar) color.findViewById(R.id.rgb_blue)).setProgress(0);
        // The colour screen returns its choice as a result, which the test hands back to the text
        // screen with receiveResult.
        color.findViewById(R.id.finish_done).performClick();
        assertTrue(color.isFinishing());
        shadowOf(text).receiveResult(toColor.intent, shadowOf(color).getResultCode(), shadowOf(color).getResultIntent());
        assertEquals(Color.RED, ((EditText) text.findViewById(R.id.content)).getCurrentTextColor());

        // HSB: a finger from the circle's centre (white) dragged to its left edge picks cyan
        text.findViewById(R.id.text_color).performClick();
        toColor = shadowOf(text).getNextStartedActivityForResult();
        color = Robolectric.buildActivity(PhotoAddTextColorActivity.class, toColor.intent).setup().get();
        ((RadioButton) color.findViewById(R.id.radio_hsb)).setChecked(true);
        idle();
        View circle = color.findViewById(R.id.circle_color);
        View thumb = color.findViewById(R.id.circle_thumb);
        // Touches are given in the circle's own coordinates. The centre gives white; the left
        // edge, 180° round from the right at full radius, gives hue 180 at full saturation, which
        // is cyan.
        float cx = circle.getWidth() / 2f;
        float cy = circle.getHeight() / 2f;
        assertTrue(cx > 0);
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        assertEquals(Color.WHITE, ((ColorDrawable) color.findViewById(R.id.color_img).getBackground()).getColor());
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, cy, 0));
        assertEquals(Color.CYAN, ((ColorDrawable) color.findViewById(R.id.color_img).getBackground()).getColor());
        // The thumb's centre must end on the circle's left edge, within half a pixel.
        assertEquals(circle.getLeft(), thumb.getX() + thumb.getWidth() / 2f, 0.5f);
        color.findViewById(R.id.finish_done).performClick();
        shadowOf(text).receiveResult(toColor.intent, shadowOf(color).getResultCode(), shadowOf(color).getResultIntent());

        // Submitting finishes the text screen. Its result then goes to the maker, which places a
        // PhotoTextView in the last colour chosen, cyan.
        text.findViewById(R.id.submit).performClick();
        assertTrue(text.isFinishing());
        shadowOf(make).receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();

        PhotoTextView onPage = child(make, PhotoTextView.class);
        assertEquals("海边的一天", onPage.getText().toString());
        assertEquals(Color.CYAN, onPage.getCurrentTextColor());
        pinchAndTwist(onPage);
    }

    // ------------------------------------------------------------------ I6

    @Test
    public void addAStickerToThePage() throws Exception {
        ThemeMakeActivity make = startWithCover();
        make.findViewById(R.id.paster_layout).performClick();
        ShadowActivity.IntentForResult toPaster = shadowOf(make).getNextStartedActivityForResult();
        PasterAddActivity paster = Robolectric.buildActivity(PasterAddActivity.class, toPaster.intent).setup().get();
        idle();
        RecyclerView grid = (RecyclerView) paster.findViewById(R.id.grid);
        // The item at position 4 maps to paster_icon_5. A click picks it and closes the screen at
        // once.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(paster.isFinishing());
        shadowOf(make).receiveResult(toPaster.intent, shadowOf(paster).getResultCode(), shadowOf(paster).getResultIntent());
        idle();

        assertEquals(R.drawable.paster_icon_5, child(make, PhotoPasterView.class).getDrawableId());
        pinchAndTwist(child(make, PhotoPasterView.class));
    }

    // ------------------------------------------------------------------ I7

    @Test
    public void reorderAndDeletePages() throws Exception {
        ThemeMakeActivity make = startWithCover();
        File dir = albumDir(make);
        // Two saves are made first, after which the page editor lists two pages.
        make.findViewById(R.id.save_photo).performClick();
        idle();
        make.findViewById(R.id.save_photo).performClick();
        idle();

        make.findViewById(R.id.page_layout).performClick();
        Intent toPages = parceled(waitForStart(make, PhotoPageUpdateActivity.class));
        PhotoPageUpdateActivity pages = Robolectric.buildActivity(PhotoPageUpdateActivity.class, toPages).setup().get();
        idle();
        RecyclerView list = (RecyclerView) pages.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // below on the first row moves it down, delete on the row now at position 1 removes that
        // page, and finish_done applies the changes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.below).performClick();
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        idle();
        pages.findViewById(R.id.finish_done).performClick();
        idle();

        // the next 保存 stores the album with its pages in the new order
        make.findViewById(R.id.save_photo).performClick();
        idle();
        // The first stored theme must hold exactly these two files in this order, cover first.
        List<String> files = SharePreferenceUtils.getInstance(make).getThemeInfo().get(0).getFileList();
        assertEquals(Arrays.asList(new File(dir, "cover.jpeg").getAbsolutePath(),
                new File(dir, "1.jpeg").getAbsolutePath()), files);
    }

    // ------------------------------------------------------------------ I8

    @Test
    public void previewTheAlbum() throws Exception {
        ThemeMakeActivity make = startWithCover();
        make.findViewById(R.id.save_photo).performClick();
        idle();
        make.findViewById(R.id.preview).performClick();
        idle();

        Fragment preview = make.getSupportFragmentManager().findFragmentByTag(PreViewFragment.class.getSimpleName());
        TextView page = (TextView) preview.getView().findViewById(R.id.page);
        // The preview shows current/total pages and follows the pager when it moves.
        assertEquals("1/2", page.getText().toString());
        ((ViewPager) preview.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        preview.getView().findViewById(R.id.exit).performClick();
        idle();
        // exit removes the preview fragment from the activity.
        assertNull(make.getSupportFragmentManager().findFragmentByTag(PreViewFragment.class.getSimpleName()));
    }

    // ------------------------------------------------------------------ I9

    @Test
    public void saveTheAlbumStoresPagesThemeAndRowsThenOpensMyAlbums() throws Exception {
        ThemeMakeActivity activity = startWithCover();
        File dir = albumDir(activity);
        // After three saves, 0.jpeg and 1.jpeg sit beside cover.jpeg, and one theme entry is
        // stored before any name is given.
        PopupWindow popup = saveAllPages(activity);
        assertTrue(new File(dir, "0.jpeg").length() > 0);
        assertTrue(new File(dir, "1.jpeg").length() > 0);
        assertEquals(1, SharePreferenceUtils.getInstance(activity).getThemeInfo().size());

        ((EditText) popup.getContentView().findViewById(R.id.et_dialog_albumname)).setText("夏天");
        // Confirming the name stores a Cover row for the user and opens MyAlbumActivity.
        popup.getContentView().findViewById(R.id.iv_dialog_sure).performClick();

        waitForStart(activity, MyAlbumActivity.class);
        // Only this user's covers are counted. The row carries the name, the price as 58 without
        // the ¥, material 相纸, page count 3, and the cover path in getUtl.
        List<Cover> covers = AlbumApplication.getDaoInstant().getCoverDao().queryBuilder()
                .where(CoverDao.Properties.UserId.eq(user.getId())).list();
        assertEquals(1, covers.size());
        assertEquals("夏天", covers.get(0).getName());
        assertEquals("58", covers.get(0).getPrice());
        assertEquals("相纸", covers.get(0).getCaizhi());
        assertEquals("3", covers.get(0).getYeshu());
        assertEquals(new File(dir, "cover.jpeg").getAbsolutePath(), covers.get(0).getUtl());
        // The three MyAlbum rows match the page count 3.
        assertEquals(3, AlbumApplication.getDaoInstant().getMyAlbumDao().loadAll().size());
    }

    @Test
    public void saveRefusesANameAlreadyUsed() throws Exception {
        // An earlier cover with the same name for the same user makes the new name a duplicate.
        Cover earlier = new Cover();
        earlier.setUserId(user.getId());
        earlier.setName("夏天");
        AlbumApplication.getDaoInstant().getCoverDao().insert(earlier);
        ThemeMakeActivity activity = startWithCover();
        PopupWindow popup = saveAllPages(activity);
        ((EditText) popup.getContentView().findViewById(R.id.et_dialog_albumname)).setText("夏天");
        popup.getContentView().findViewById(R.id.iv_dialog_sure).performClick();

        assertEquals("相册名不能重复", toast());
        // started drains the started intents. MyAlbumActivity must not be among them, and the only
        // cover row is still the earlier one.
        assertTrue(!started(activity).contains(MyAlbumActivity.class.getName()));
        assertEquals(1, AlbumApplication.getDaoInstant().getCoverDao().loadAll().size());
    }

    // ------------------------------------------------------------------ I10

    @Test
    public void shareTheSavedAlbumIsCancelledByTheStandIn() throws Exception {
        ThemeMakeActivity activity = startWithCover();
        PopupWindow popup = saveAllPages(activity);
        ((EditText) popup.getContentView().findViewById(R.id.et_dialog_albumname)).setText("秋天");
        ((CheckBox) popup.getContentView().findViewById(R.id.iv_dialog_qq)).setChecked(true);
        // With iv_dialog_qq ticked, saving still opens MyAlbumActivity, and the last toast must
        // read 分享已取消.
        popup.getContentView().findViewById(R.id.iv_dialog_sure).performClick();

        waitForStart(activity, MyAlbumActivity.class);
        assertEquals("分享已取消", toast());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Two fingers put on the view through its page: the second, 10px from the first at 0°, goes to
     * 15px at 30° and then 20px at 60°, so the view ends twice its size and turned by 60°.
     */
    static void pinchAndTwist(View view) {
        // Events go to the page, not the view, so the page's own touch handling does the scaling
        // and rotation.
        ViewGroup page = (ViewGroup) view.getParent();
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        // The first finger stays at the view's centre for the whole gesture.
        first.x = view.getX() + view.getWidth() / 2f;
        first.y = view.getY() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.x, first.y, 0));
        for (int step = 0; step < 3; step++) {
            double angle = Math.toRadians(30 * step);
            // The second finger is placed left of and above the first: 10px at 0°, then 15px at
            // 30°, then 20px at 60°.
            second.x = (float) (first.x - (10 + 5 * step) * Math.cos(angle));
            second.y = (float) (first.y - (10 + 5 * step) * Math.sin(angle));
            // Step 0 is a pointer-down for pointer index 1, the index being shifted into the
            // action's upper bits. The later steps are moves of both pointers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            // Each event carries pointer ids 0 and 1 with both fingers' coordinates. The distance
            // between them doubles and the angle turns by 60°.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + step + 1, action, 2, new int[]{0, 1},
                    new MotionEvent.PointerCoords[]{first, second}, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(2f, view.getScaleX(), 0.01f);
        assertEquals(60f, view.getRotation(), 0.5f);
    }

    /** A finger put on the view and then moved (or lifted) by the distance right and down. */
    static void drag(View view, int action, float distance) {
        long t = SystemClock.uptimeMillis();
        // The down is at (0,0) in the view's own coordinates, so distance is the offset along both
        // axes.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, action, distance, distance, 0));
    }

    /** The intent ThemeMakeActivity opens the clipper with, for a picture just taken. */
    static Intent clipIntent(Activity from) throws Exception {
        // Each call writes a fresh picture with a unique name under Utils.path.
        File photo = new File(Utils.path, "to_clip_" + System.nanoTime() + ".jpeg");
        writePicture(photo);
        Intent intent = new Intent(from, PhotoClipActivity.class);
        intent.putExtra("file_name", photo.getAbsolutePath());
        return intent;
    }

    /** The first view of that type on the current page (PhotoMakeFragment's layout). */
    static <T extends View> T child(ThemeMakeActivity make, Class<T> type) {
        // Only direct children of the layout container are searched, so nested views are not
        // found.
        ViewGroup page = (ViewGroup) make.findViewById(R.id.layout);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i))) {
                return type.cast(page.getChildAt(i));
            }
        }
        // Fails the test when the page has no view of that type.
        throw new AssertionError("no " + type.getSimpleName() + " on the page");
    }

    static Intent themeMakeIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeMakeActivity.class);
        // The style is built from STYLE_JSON with Gson as a Parcelable extra, and PAGES goes in as
        // the data extra.
        intent.putExtra("style", new Gson().fromJson(STYLE_JSON, PhotoPublishStyleObj.PhotoPublishStyleItemObj.class));
        intent.putExtra("data", PAGES);
        return intent;
    }

    /** Opens the album maker and answers its cover request with a picture from the gallery. */
    static ThemeMakeActivity startWithCover() throws Exception {
        ThemeMakeActivity activity = Robolectric.buildActivity(ThemeMakeActivity.class, themeMakeIntent()).setup().get();
        idle();
        PhotoCoverDialogFragment dialog = (PhotoCoverDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoCoverDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        // The cover dialog is shown on start. Confirming it opens the source choice, where the
        // album option is picked.
        dialog.getView().findViewById(R.id.cover_confirm).performClick();
        idle();
        pick(activity, R.id.album);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery request must be ACTION_PICK. It is answered with a file Uri to a picture in
        // the cache folder.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picked);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(activity);
        return activity;
    }

    /** Answers the crop request: the cropped picture is written where the request says. */
    static void crop(Activity activity) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request must use the com.android.camera.action.CROP action and name its output
        // Uri in the output extra.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        writePicture(new File(output.getPath()));
        // RESULT_OK is sent with an empty intent. The picture itself sits at the output file that
        // the request named.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Clicks 保存 once per page template and once more; returns the name popup then shown. */
    static PopupWindow saveAllPages(ThemeMakeActivity activity) {
        // Three clicks are the count the two templates in PAGES need before the name popup shows.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.save_photo).performClick();
            idle();
        }
        return latestPopup();
    }

    /** The folder this making session writes into (the newest one holding theme_serial). */
    static File albumDir(ThemeMakeActivity activity) {
        File newest = null;
        // Folders holding theme_serial must be named by numbers, or parseLong throws.
        // Utils.photo_dir must exist, or listFiles returns null.
        File[] dirs = new File(Utils.photo_dir).listFiles();
        for (File d : dirs) {
            // each making session names its folder by its start time
            if (new File(d, "theme_serial").exists()
                    && (newest == null || Long.parseLong(d.getName()) > Long.parseLong(newest.getName()))) {
                newest = d;
            }
        }
        // Returns null when no folder holds theme_serial.
        return newest;
    }

    /** The screens this one has started and no test has taken yet. */
    static List<String> started(Activity activity) {
        List<String> names = new ArrayList<String>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents with a component are named by class, and the others by their action.
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    static PopupWindow latestPopup() {
        // The shadow of the application remembers the last popup shown. The test fails here if
        // none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    /** The image request a theme thumbnail was given (Fresco describes it with its picture address). */
    static String thumbRequest(RecyclerView thumbs, int position) {
        SimpleDraweeView thumb = (SimpleDraweeView) thumbs.getChildAt(position).findViewById(R.id.thumb);
        return thumb.getController().toString();
    }

    static String toast() {
        // Returns the text of the last toast shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
