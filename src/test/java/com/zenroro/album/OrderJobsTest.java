/*
 * Runs the order tab of MainTabActivity against the in-process server. Orders are created and
 * advanced by posting the requests the app itself posts (order, paid, done) or by editing the
 * Store's order directly (inProduction, shipped). Each helper returns its order, so calls nest in
 * lifecycle order: order, paid, inProduction, shipped, done. openOrders taps the fourth tab and
 * waits for the orders fragment's four-page ViewPager. page selects one state page, waits for its
 * list to hold items, and lays it out tall so that every row exists. texts then gathers the
 * visible text views with a given id. The Config installs TestSupport's tab shadows so the TabHost
 * switches tabs, and tearDown waits for outstanding answers before destroying the activity.
 */
package com.zenroro.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroro.album.activity.CommitOrderActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.OrderInfoActivity;
import com.zenroro.album.activity.PhotoPublishActivity;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.obj.ReceiveAddress;
import com.zenroro.album.obj.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order jobs (issue 10): orders by state in the 订单 tab (J4), uploading a paid order's album pages
 * (J5), tracking a shipment (J6), confirming receipt (J7), an order's details and 'order again'
 * (J8), and the way back from the payment screen to the tab's 待提交 page. Shipping is what the
 * printer's side does, so the tests set it in the server (Store.shipOrder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class OrderJobsTest {

    // ViewPager page indices, in the title order checked in the first test.
    private static final int DONE = 0;
    private static final int MAKING = 1;
    private static final int SHIPPING = 2;
    private static final int TO_SUBMIT = 3;

    private UserInfo me;
    // Set by start(), so tearDown can wind down whichever MainTabActivity a test opened.
    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        me = TestSupport.loggedIn("买家");
        // Every test gets one delivery address on the server before any order is made.
        TestSupport.post("OrderShopping/save", "userId", me.getId(), "receiverName", "张三", "receiverMobile",
                "13800000000", "receiverState", "广东省", "receiverCity", "深圳市", "receiverDistrict", "南山区",
                "receiverAddress", "科技路1号");
    }

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
        // Tests that never open the main screen leave controller null, and only then is teardown
        // skipped.
        if (controller != null) {
            // Lets answers still in flight finish before the activity is paused, stopped and
            // destroyed.
            TestSupport.waitForAnswers();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void ordersTabShowsOrdersByState() {
        // Each order is advanced to a different state; a paid order that has no pages yet lands on
        // 待提交.
        paid(order("待提交的相册"));
        inProduction(paid(order("制作中的相册")));
        shipped(inProduction(paid(order("派送中的相册"))));
        done(shipped(inProduction(paid(order("已完成的相册")))));
        ViewPager pager = openOrders(start(new Intent()));

        assertEquals(Arrays.asList("已完成", "制作中", "派送中", "待提交"), Arrays.asList(
                (String) pager.getAdapter().getPageTitle(0), (String) pager.getAdapter().getPageTitle(1),
                (String) pager.getAdapter().getPageTitle(2), (String) pager.getAdapter().getPageTitle(3)));
        assertEquals(Collections.singletonList("已完成的相册"), texts(page(pager, DONE), R.id.magazine_name));
        assertEquals(Collections.singletonList("制作中的相册"), texts(page(pager, MAKING), R.id.magazine_name));
        assertEquals(Collections.singletonList("派送中的相册"), texts(page(pager, SHIPPING), R.id.magazine_name));
        assertEquals(Collections.singletonList("待提交的相册"), texts(page(pager, TO_SUBMIT), R.id.magazine_name));
    }

    @Test
    public void ordersOfTwoAlbumsTheLastWithNoMaterialShowInEveryState() {
        // Every order except 制作中丙 carries a second album with a title only. 制作中丙 makes the 制作中
        // page hold two orders, so rows of different orders are checked for mixing.
        paid(withAlbum(order("待提交甲"), "待提交乙"));
        inProduction(paid(withAlbum(order("制作中甲"), "制作中乙")));
        inProduction(paid(order("制作中丙")));
        shipped(inProduction(paid(withAlbum(order("派送中甲"), "派送中乙"))));
        done(shipped(inProduction(paid(withAlbum(order("已完成甲"), "已完成乙")))));
        ViewPager pager = openOrders(start(new Intent()));

        assertEquals(Arrays.asList("已完成甲", "已完成乙"), texts(page(pager, DONE), R.id.magazine_name));
        assertEquals(Arrays.asList("派送中甲", "派送中乙"), texts(page(pager, SHIPPING), R.id.magazine_name));
        assertEquals(Arrays.asList("待提交甲", "待提交乙"), texts(page(pager, TO_SUBMIT), R.id.magazine_name));
        RecyclerView making = page(pager, MAKING);
        // Two children, one per order; each has its own inner ListView, which must count that
        // order's single row only.
        assertEquals(2, making.getChildCount());
        for (int i = 0; i < 2; i++) {
            // each order's own list holds that order only
            assertEquals(1, ((ListView) making.getChildAt(i).findViewById(R.id.lv_orderdoing)).getAdapter().getCount());
        }
    }

    @Test
    public void uploadsPaidOrdersAlbumPages() throws Exception {
        Store.Order order = paid(withAlbum(order("毕业旅行"), "毕业聚会"));
        File dir = Files.createTempDirectory("album").toFile();
        // Five page files: indexes 0 to 2 are saved under 毕业旅行 and 3 to 4 under 毕业聚会, so the first
        // album has three pages.
        for (int i = 0; i < 5; i++) {
            File page = new File(dir, i + ".jpeg");
            // Copies a PNG under a .jpeg name; only the file's bytes and path are used.
            Files.copy(new File("stubs/server/data/img/page_a.png").toPath(), page.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            AlbumApplication.getDaoInstant().getMyAlbumDao().insert(
                    new MyAlbum(null, me.getId(), i < 3 ? "毕业旅行" : "毕业聚会", page.getAbsolutePath()));
        }
        final ViewPager pager = openOrders(start(new Intent()));

        View toSubmit = page(pager, TO_SUBMIT);
        TextView upload = (TextView) find(toSubmit, R.id.tv_upload);
        ProgressBar progress = (ProgressBar) find(toSubmit, R.id.pb_tosubmit);
        upload.performClick();
        assertTrue(TestSupport.waitFor(toastIs("上传成功")));
        assertEquals("上传完成", upload.getText().toString());
        assertEquals(100, progress.getProgress());
        // Uploading moves the order to status 2, the same status inProduction sets.
        assertEquals(2, order.status);
        // the pages of the row tapped (the first album's three), not of the row bound last
        assertEquals(3, order.pages.size());
        // The order now shows under 制作中, with its album titles joined by a comma.
        assertEquals("毕业旅行,毕业聚会", texts(page(pager, MAKING), R.id.magazine_name).get(0));
    }

    @Test
    public void tracksShipment() {
        shipped(inProduction(paid(order("路上的相册"))));
        ViewPager pager = openOrders(start(new Intent()));

        // The query button shows a popup filled with the carrier and tracking number that
        // shipped() stored.
        find(page(pager, SHIPPING), R.id.order_send_query).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("物流公司：顺丰速运", text(popup.getContentView(), R.id.order_transfer_company));
        assertEquals("快递单号：SF1234567890", text(popup.getContentView(), R.id.order_transfer_id));
    }

    @Test
    public void confirmsReceipt() {
        final Store.Order order = shipped(inProduction(paid(order("收到的相册"))));
        final ViewPager pager = openOrders(start(new Intent()));

        // Confirming receipt sets status 4 on the server, and the order then appears on the 已完成
        // page.
        find(page(pager, SHIPPING), R.id.order_send_confirm).performClick();
        assertTrue(TestSupport.waitFor(toastIs("已确认收货")));
        assertEquals(4, order.status);
        assertEquals(Collections.singletonList("收到的相册"), texts(page(pager, DONE), R.id.magazine_name));
    }

    @Test
    public void confirmingAnOrderReceivedAlreadySaysSo() {
        Store.Order order = shipped(inProduction(paid(order("早已收到的相册"))));
        ViewPager pager = openOrders(start(new Intent()));
        View confirm = find(page(pager, SHIPPING), R.id.order_send_confirm);
        // Changed on the server after the page is bound, so the app still offers the button, but
        // the server's answer makes it show 订单已确认收货.
        order.status = 4; // confirmed meanwhile on another phone

        confirm.performClick();
        assertTrue(TestSupport.waitFor(toastIs("订单已确认收货")));
    }

    @Test
    public void showsOrderDetailsAndOrdersAgain() {
        // The order's price 88 comes from order(); its details screen is opened by tapping its
        // row.
        Store.Order order = done(shipped(inProduction(paid(order("看详情的相册")))));
        MainTabActivity activity = start(new Intent());
        ListView albums = (ListView) find(page(openOrders(activity), DONE), R.id.mLv_orderdone);

        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), intent.getComponent().getClassName());
        final OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // The details load asynchronously, so this polls until the order number text is shown.
        final String number = "订单编号：" + order.orderId;
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return number.equals(text(info.getWindow().getDecorView(), R.id.orderInfo_code));
            }
        }));
        View screen = info.getWindow().getDecorView();
        assertEquals("¥88", text(screen, R.id.orderInfo_price_all));
        assertEquals("物流状态：已送达", text(screen, R.id.orderInfo_shippingType));
        assertEquals("付款时间：" + order.paymentTime, text(screen, R.id.orderInfo_pay_time));
        assertEquals("看详情的相册", ((TextView) ((ListView) info.findViewById(R.id.lv_orderinfo)).getAdapter()
                .getView(0, null, null).findViewById(R.id.orderInfo_name)).getText().toString());

        // Ordering again opens PhotoPublishActivity.
        info.findViewById(R.id.orderInfo_make_copy).performClick();
        assertEquals(PhotoPublishActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsDetailsOfAnOrderWhoseLastAlbumHasNoMaterial() {
        // Adds a second item with only a title, then opens the details screen straight from the
        // extras orderId and state. The list must still reach two rows.
        Store.Order order = done(shipped(inProduction(paid(order("第一本")))));
        Store.OrderItem second = new Store.OrderItem();
        second.title = "第二本";
        order.items.add(second);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra("orderId", String.valueOf(order.id)).putExtra("state", "已完成");
        final OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                ListView items = (ListView) info.findViewById(R.id.lv_orderinfo);
                return items.getAdapter() != null && items.getAdapter().getCount() == 2;
            }
        }));
    }

    @Test
    public void paymentLeadsToOrdersToSubmit() {
        Store.Order order = order("刚付款的相册");
        Intent toCommit = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class);
        toCommit.putParcelableArrayListExtra("commit", new ArrayList<Cover>(Collections.singletonList(
                new Cover(null, me.getId(), "刚付款的相册", "", "88", "布面", "10", "8寸", true))));
        toCommit.putStringArrayListExtra("orderId", new ArrayList<String>(Collections.singletonList(order.orderId)));
        toCommit.putExtra("receiveaddress", new ReceiveAddress(order.receiverId, "张三", "", "13800000000",
                "广东省", "深圳市", "南山区", "科技路1号", ""));
        toCommit.putExtra("totalprice", 88);
        toCommit.putExtra("lwdx", "0");
        final CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class, toCommit).setup().get();

        // The success answer; after it, the screen closes and starts MainTabActivity.
        PayTask.resultStatus = "9000";
        commit.findViewById(R.id.tv_commitorder_alipay).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return commit.isFinishing();
            }
        }));
        Intent toMain = shadowOf(commit).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());
        // what Alipay's notification does once the user has paid
        Store store = TestSupport.store();
        // Mirrors the payment notification using the trade number of the payment just made, which
        // sets status 1.
        TestSupport.post("alipay/notify", "out_trade_no", store.payments.get(store.payments.size() - 1).outTradeNo);
        assertEquals(1, order.status);

        MainTabActivity main = start(toMain);
        // Started from the payment screen's intent, the main screen opens on tab 3 (订单) and its
        // pager moves to 待提交.
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        final ViewPager pager = orderPager(main);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return pager.getCurrentItem() == TO_SUBMIT;
            }
        }));
        assertEquals(Collections.singletonList("刚付款的相册"), texts(page(pager, TO_SUBMIT), R.id.magazine_name));
    }

    // ------------------------------------------------------------------ helpers

    private MainTabActivity start(Intent intent) {
        // setClass makes any passed intent, including a bare new Intent(), target MainTabActivity
        // while its extras are kept.
        intent.setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        return controller.get();
    }

    /** An order of one album, made as the confirm-order screen makes it (Order/showCarById). */
    private Store.Order order(String title) {
        // Posts one album as order[0].* form fields. The answer's data.data.list[0].orderId is the
        // order number, which is then looked up in the Store.
        String answer = TestSupport.post("Order/showCarById", "userId", me.getId(), "order[0].num", "1",
                "order[0].price", "88", "order[0].totalFee", "88", "order[0].style", "8寸", "order[0].title", title,
                "order[0].buyerMessage", "布面");
        JsonObject data = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("data");
        return TestSupport.store().orderByNumber(
                data.getAsJsonArray("list").get(0).getAsJsonObject().get("orderId").getAsString());
    }

    /** A second album with no material in the order, so its joined buyer message ends in an empty part. */
    private static Store.Order withAlbum(Store.Order order, String title) {
        // The item has a title and no other field, which gives the empty trailing part described
        // above.
        Store.OrderItem item = new Store.OrderItem();
        item.title = title;
        order.items.add(item);
        return order;
    }

    /** Paid with Alipay: the payment is started and Alipay's notification reaches the server. */
    private Store.Order paid(Store.Order order) {
        // Order/OrderBuy answers with the trade number in "data". Posting it to alipay/notify
        // marks the order paid, checked as status 1.
        String answer = TestSupport.post("Order/OrderBuy", "userId", me.getId(), "orderId", order.orderId);
        TestSupport.post("alipay/notify", "out_trade_no",
                new JsonParser().parse(answer).getAsJsonObject().get("data").getAsString());
        assertEquals(1, order.status);
        return order;
    }

    /** As uploading the album pages (Order/addAlbum) leaves an order. */
    private static Store.Order inProduction(Store.Order order) {
        Store store = TestSupport.store();
        // The three fields are set under the store's monitor, so any code that synchronizes on the
        // store sees them together.
        synchronized (store) {
            order.pages.add("img/page_a.png");
            order.picPath = "img/page_a.png";
            order.status = 2;
        }
        return order;
    }

    /** What the printer's side does when the album ships. */
    private static Store.Order shipped(Store.Order order) {
        Store store = TestSupport.store();
        synchronized (store) {
            // The carrier, tracking number and note are what tracksShipment reads back; false
            // would mean the order was not shipped.
            assertTrue(store.shipOrder(order.id, "顺丰速运", "SF1234567890", "深圳转运中心已发出"));
        }
        return order;
    }

    /** Receipt confirmed (Order/doTransfer). */
    private static Store.Order done(Store.Order order) {
        // Posts the receipt confirmation by the order's numeric id; the server sets status 4.
        TestSupport.post("Order/doTransfer", "id", String.valueOf(order.id));
        assertEquals(4, order.status);
        return order;
    }

    /** Taps the 订单 tab and waits for its state pages. */
    private static ViewPager openOrders(MainTabActivity activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3 is the orders tab; clicking its view switches the TabHost.
        return orderPager(activity);
    }

    private static ViewPager orderPager(MainTabActivity activity) {
        final FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The orders fragment is tagged 订单; it is ready once its pager's adapter reports
                // all four state pages.
                Fragment orders = fragments.findFragmentByTag("订单");
                ViewPager pager = orders == null || orders.getView() == null ? null
                        : (ViewPager) orders.getView().findViewById(R.id.viewpager);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
            }
        }));
        return (ViewPager) fragments.findFragmentByTag("订单").getView().findViewById(R.id.viewpager);
    }

    /**
     * Shows one state page, waits for its orders (they are loaded again on every page change) and
     * lays the list out on a tall screen, so that every order and album row exists.
     */
    private static RecyclerView page(ViewPager pager, int index) {
        // Each page change reloads that page's orders, so waitForAnswers runs before the list is
        // polled for items.
        pager.setCurrentItem(index);
        final Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        TestSupport.waitForAnswers();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                if (fragment.getView() == null) {
                    return false;
                }
                RecyclerView.Adapter adapter = ((RecyclerView) fragment.getView().findViewById(R.id.list)).getAdapter();
                return adapter != null && adapter.getItemCount() > 0;
            }
        }));
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list);
        // Exactly 1080 by 8000 pixels, tall enough that the RecyclerView binds every order and
        // album row rather than only those that fit a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    /** The texts of the shown views with this id, in screen order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // Hidden subtrees are skipped entirely, so views present but not shown are never counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checks the view before its children (depth-first, pre-order), which gives the texts in
        // screen order.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static View find(View root, int id) {
        View view = root.findViewById(id);
        // Fails here, at the lookup, when the id is missing, rather than later at the click.
        assertNotNull(view);
        return view;
    }
}
