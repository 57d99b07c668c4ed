/*
 * Drives the my-albums screen and the printed-album order path through Robolectric, against the
 * in-process server started in setUp and a user logged in there. Each test first seeds albums with
 * saveAlbum. That writes three picture files and inserts one Cover row plus one MyAlbum row per
 * file. The test then opens MyAlbumActivity and taps views, calling idle() after clicks so posted
 * work has run before anything is read. Screens are chained by hand: the intent each screen starts
 * is captured, the next activity is built from it, and results go back through receiveResult.
 * Meanwhile the server Store's orders and payments are checked. PayTask.resultStatus is static and
 * shared by every test, so tearDown puts it back.
 */
package com.zenroro.album;

import static com.zenroro.album.AlbumJobsTest.toast;
import static com.zenroro.album.TestSupport.idle;
import static com.zenroro.album.TestSupport.parceled;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.waitForStart;
import static com.zenroro.album.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenroro.album.activity.CommitOrderActivity;
import com.zenroro.album.activity.GiftChangeActivity;
import com.zenroro.album.activity.MyAlbumActivity;
import com.zenroro.album.activity.PersonInfoAddressManageActivity;
import com.zenroro.album.activity.SureOrderActivity;
import com.zenroro.album.eventbus.obj.SecondEvent;
import com.zenroro.album.fragment.PreViewFragment;
import com.zenroro.album.gen.MyAlbumDao;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import albumserver.Store;

/**
 * My albums and printed-album orders (J1-J3 of jobs.md), each run from its screen through the
 * app's own code with the replacement server in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumJobsTest {

    /**
     * Set in setUp for each test; its id owns every Cover and MyAlbum row saved here and every
     * address posted to the server.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        // Server first, then a logged-in user, whose id every helper below reads.
        TestSupport.server();
        user = TestSupport.loggedIn("相册主人");
    }

    @After
    public void tearDown() {
        // Undoes the "9000" set in the J3 test, so later tests do not start with a paid answer.
        PayTask.resultStatus = "6001";
    }

    // ------------------------------------------------------------------ J1

    @Test
    public void seeMyAlbumsAndPreviewOne() throws Exception {
        saveAlbum("夏天");
        // The intent from myAlbums() names MyAlbumActivity; setup() runs create, start and resume
        // before the grid is read.
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class, myAlbums()).setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.gv_myalbum);
        // One Cover row gives one cell, although saveAlbum also stored three MyAlbum page rows;
        // the grid counts albums, not pages.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("夏天", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_gv_myalbum_name)).getText().toString());

        // Tapping the first cell opens PreViewFragment, looked up below by its class's simple name
        // as tag.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(PreViewFragment.class.getSimpleName());
        // every picture of the album, its cover first, as the album maker's preview shows it
        assertEquals("1/3", ((TextView) preview.getView().findViewById(R.id.page)).getText().toString());
    }

    // ------------------------------------------------------------------ J2

    @Test
    public void deleteAlbums() throws Exception {
        saveAlbum("夏天");
        saveAlbum("冬天");
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class, myAlbums()).setup().get();
        idle();
        // Enters delete selection; the title's right-hand button then reads 删除 and confirms the
        // deletion.
        activity.findViewById(R.id.tv_myalbum_delete).performClick();
        assertEquals("删除", text(activity, R.id.title_txt_right));
        // Lets the grid rebind in selection mode so the first cell shows its checkbox before it is
        // ticked.
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.gv_myalbum);
        View cell = grid.getChildAt(0);
        ((CheckBox) cell.findViewById(R.id.cb_hadgotlvitem_delete)).setChecked(true);
        // scrolled away (its view shows the other album) and back: the mark and its box stay
        grid.getAdapter().getView(1, cell, grid);
        // Rebinding the same recycled view to position 0 must take the check from the adapter's
        // stored mark, not from what position 1 left in the box.
        grid.getAdapter().getView(0, cell, grid);
        assertTrue(((CheckBox) cell.findViewById(R.id.cb_hadgotlvitem_delete)).isChecked());
        // Confirms the deletion of the marked albums only.
        activity.findViewById(R.id.title_txt_right).performClick();
        idle();

        // Two albums before, one after: the ticked 夏天 loses its Cover row and every MyAlbum page
        // row with its name, while 冬天 stays.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, AlbumApplication.getDaoInstant().getCoverDao().loadAll().size());
        assertEquals("冬天", AlbumApplication.getDaoInstant().getCoverDao().loadAll().get(0).getName());
        assertEquals(0, AlbumApplication.getDaoInstant().getMyAlbumDao().queryBuilder()
                .where(MyAlbumDao.Properties.Name.eq("夏天")).list().size());
    }

    @Test
    public void deleteOrOrderThenTheButtonStartsSelectingAgain() throws Exception {
        saveAlbum("夏天");
        saveAlbum("冬天");
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class, myAlbums()).setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.gv_myalbum);
        activity.findViewById(R.id.tv_myalbum_delete).performClick();
        idle();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_hadgotlvitem_delete)).setChecked(true);
        activity.findViewById(R.id.title_txt_right).performClick();
        // Pressed right after confirming; the assert below shows selection began again.
        activity.findViewById(R.id.tv_myalbum_delete).performClick();
        assertEquals("删除", text(activity, R.id.title_txt_right));

        // Order mode uses the same checkboxes; its confirm text is 确认.
        activity.findViewById(R.id.tv_myalbum_print).performClick();
        idle();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_hadgotlvitem_delete)).setChecked(true);
        activity.findViewById(R.id.title_txt_right).performClick();
        activity.findViewById(R.id.tv_myalbum_print).performClick();
        assertEquals("确认", text(activity, R.id.title_txt_right));
    }

    // ------------------------------------------------------------------ J3

    @Test
    public void orderAPrintedAlbumPickAnAddressAndPay() throws Exception {
        // The server's Store, kept to read the orders and payments the app creates.
        final Store store = TestSupport.store();
        addAddress("张三", "13800000001");
        addAddress("李四", "13800000002");
        // Stock of gift "1" for this user, so the gift screen has a line to add from.
        store.addStock(user.getId(), "1", 2); // two roses received earlier, for the gift deduction
        saveAlbum("夏天");

        // 确认订单 with a rose as gift deduction
        SureOrderActivity sure = sureOrderOfFirstAlbum();
        // One ticked album gives one row on the confirm-order list.
        assertEquals(1, ((ListView) sure.findViewById(R.id.lv_sureorder)).getAdapter().getCount());
        sure.findViewById(R.id.ll_sureorder_lwdx).performClick();
        // The gift screen was started for a result; its intent builds it and later routes its
        // answer back.
        ShadowActivity.IntentForResult toGifts = shadowOf(sure).getNextStartedActivityForResult();
        GiftChangeActivity gifts = Robolectric.buildActivity(GiftChangeActivity.class, toGifts.intent).setup().get();
        final ListView giftList = (ListView) gifts.findViewById(R.id.lv_changegift);
        // The gift list loads from the server asynchronously, so this polls until exactly one gift
        // row is bound.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return giftList.getAdapter() != null && giftList.getChildCount() == 1;
            }
        }));
        // Adds one rose; going back returns the chosen deduction as the activity result.
        giftList.getChildAt(0).findViewById(R.id.tv_changegift_add).performClick();
        gifts.findViewById(R.id.back_title).performClick();
        shadowOf(sure).receiveResult(toGifts.intent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        // One rose is worth 10 here, which later gives 58 − 10 = 48 to pay.
        assertEquals("10", text(sure, R.id.tv_sureorder_lwdk));

        // Confirming creates the order on the server; waitForStart returns the intent that opens
        // CommitOrderActivity, and parceled passes it through a Parcel as Android would.
        sure.findViewById(R.id.tv_sureorder).performClick();
        Intent toCommit = parceled(waitForStart(sure, CommitOrderActivity.class));
        // The newest order is the one just made.
        final Store.Order order = store.orders.get(store.orders.size() - 1);
        assertEquals(user.getId(), order.userId);
        // Status 0 means not yet paid; the album's price 58 comes from the Cover saved by
        // saveAlbum.
        assertEquals(0, order.status);
        assertEquals("夏天", order.items.get(0).title);
        assertEquals(58, order.items.get(0).price);

        // 提交订单: the first address comes with the order; pick the second one
        final CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class, toCommit).setup().get();
        // With no choice made, the first address on the server is filled in.
        assertTrue(text(commit, R.id.tv_commitorder_receiver).contains("张三"));
        assertEquals("商品总价：¥58", text(commit, R.id.tv_commitorder_total));
        // Total 58 less the 10 gift deduction.
        assertEquals("实付款：¥48", text(commit, R.id.tv_commitorder_pay));
        commit.findViewById(R.id.ll_commitorder_address).performClick();
        // The address screen is started for a result, like the gift screen.
        ShadowActivity.IntentForResult toAddresses = shadowOf(commit).getNextStartedActivityForResult();
        PersonInfoAddressManageActivity addresses = Robolectric.buildActivity(PersonInfoAddressManageActivity.class,
                toAddresses.intent).setup().get();
        final RecyclerView addressList = (RecyclerView) addresses.findViewById(R.id.mine_address_recycler);
        // Both posted addresses load asynchronously into the RecyclerView.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return addressList.getChildCount() == 2;
            }
        }));
        // Tapping the second row picks it and sets this screen's result.
        addressList.getChildAt(1).performClick();
        shadowOf(commit).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        assertTrue(text(commit, R.id.tv_commitorder_receiver).contains("李四"));

        // WeChat: the stand-in sends nothing, the order stays unpaid
        final int paymentsBefore = store.payments.size();
        commit.findViewById(R.id.tv_commitorder_wechat).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return store.payments.size() == paymentsBefore + 1;
            }
        }));
        assertEquals("wechat", store.payments.get(paymentsBefore).channel);
        // No paid notification comes for WeChat, so the order stays at 0.
        assertEquals(0, order.status);

        // Alipay answers unpaid
        commit.findViewById(R.id.tv_commitorder_alipay).performClick();
        // PayTask still answers with the value set in tearDown, which the screen reports as 支付失败.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "支付失败".equals(toast());
            }
        }));
        // A failed payment leaves the order screen open.
        assertTrue(!commit.isFinishing());
        assertEquals(0, order.status);

        // paid (set from test code): the orders tab is told to show 待提交, and this screen closes
        PayTask.resultStatus = "9000";
        // Registered before the tap so the SecondEvent posted on success is caught; unregistering
        // in finally keeps the default EventBus free of it even if the wait fails.
        PaidListener listener = new PaidListener();
        EventBus.getDefault().register(listener);
        try {
            commit.findViewById(R.id.tv_commitorder_alipay).performClick();
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return commit.isFinishing();
                }
            }));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals("支付成功", toast());
        // The event carries the same text as the toast.
        assertEquals("支付成功", listener.msg);

        // Alipay's notification reaches the server: the order is paid and goes to the chosen address
        Store.Payment payment = store.payments.get(store.payments.size() - 1);
        assertEquals("alipay", payment.channel);
        // Plays the payment notification on the server; true means the trade number was found. The
        // order then moves to status 1 with the second address as receiver.
        assertTrue(store.completePayment(payment.outTradeNo));
        assertEquals(1, order.status);
        assertEquals("李四", order.receiverName);
    }

    @Test
    public void orderWithNoAddressAsksForOne() throws Exception {
        saveAlbum("秋天");
        SureOrderActivity sure = sureOrderOfFirstAlbum();

        sure.findViewById(R.id.tv_sureorder).performClick();
        CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class,
                parceled(waitForStart(sure, CommitOrderActivity.class))).setup().get();
        assertEquals("请选择收货地址", text(commit, R.id.tv_commitorder_receiver));
        commit.findViewById(R.id.tv_commitorder_alipay).performClick();
        assertEquals("请选择收货地址", toast());
        commit.findViewById(R.id.ll_commitorder_address).performClick();
        assertEquals(PersonInfoAddressManageActivity.class.getName(),
                shadowOf(commit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** 我的相册: 下单制作, tick the first album, 确认; the order screen that opens. */
    private static SureOrderActivity sureOrderOfFirstAlbum() {
        // Opens the albums screen, switches to order mode, ticks the first cell, confirms, and
        // builds the screen that was started; callers must have saved at least one album.
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class, myAlbums()).setup().get();
        idle();
        albums.findViewById(R.id.tv_myalbum_print).performClick();
        idle();
        GridView grid = (GridView) albums.findViewById(R.id.gv_myalbum);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_hadgotlvitem_delete)).setChecked(true);
        albums.findViewById(R.id.title_txt_right).performClick();
        Intent toSure = parceled(waitForStart(albums, SureOrderActivity.class));
        return Robolectric.buildActivity(SureOrderActivity.class, toSure).setup().get();
    }

    public static class PaidListener {
        String msg;

        @Subscribe
        public void onEvent(SecondEvent event) {
            msg = event.getMsg();
        }
    }

    static Intent myAlbums() {
        // Explicit intent for the albums screen, shared by every test that opens it.
        return new Intent(RuntimeEnvironment.getApplication(), MyAlbumActivity.class);
    }

    /** An album saved the way ThemeMakeActivity saves one: its cover row and a row per file, cover first. */
    private void saveAlbum(String name) throws Exception {
        // A fresh directory per call from System.nanoTime(), so two albums saved in one test do
        // not share files.
        File dir = new File(Utils.photo_dir, String.valueOf(System.nanoTime()));
        // The cover file comes first, so it is also the first page row, which the preview's 1/3
        // relies on.
        String[] files = {"cover.jpeg", "0.jpeg", "1.jpeg"};
        for (String f : files) {
            writePicture(new File(dir, f));
        }
        Cover cover = new Cover();
        // A null id lets the DAO assign one on insert.
        cover.setId(null);
        cover.setUserId(user.getId());
        cover.setName(name);
        cover.setUtl(new File(dir, "cover.jpeg").getAbsolutePath());
        // The price 58 is what the order and the totals in J3 carry.
        cover.setPrice("58");
        cover.setCaizhi("相纸");
        cover.setYeshu("3");
        cover.setSize("8寸");
        AlbumApplication.getDaoInstant().getCoverDao().insert(cover);
        // One MyAlbum row per file, all under the album's name, which is how the grid and deletion
        // find the pages.
        for (String f : files) {
            MyAlbum page = new MyAlbum();
            page.setId(null);
            page.setUserId(user.getId());
            page.setName(name);
            page.setImageUrl(new File(dir, f).getAbsolutePath());
            AlbumApplication.getDaoInstant().getMyAlbumDao().insert(page);
        }
    }

    /** A delivery address added on the server as the address screen adds one. */
    private void addAddress(String name, String mobile) {
        // Posts the same fields the address screen sends to OrderShopping/save, under this user's
        // id.
        TestSupport.post("OrderShopping/save", "userId", user.getId(), "receiverName", name,
                "receiverMobile", mobile, "receiverState", "广东省", "receiverCity", "深圳市",
                "receiverDistrict", "南山区", "receiverAddress", "科技路1号");
    }
}
