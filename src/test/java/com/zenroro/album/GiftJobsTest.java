/*
 * Drives the diamond and gift screens against the in-process album server. Its Store holds each
 * user's credit, gift stock, payments, withdrawals and history. Each test seeds the Store for a
 * freshly logged-in user, opens a screen with Robolectric, clicks views, and then waits through
 * TestSupport.waitFor for a toast or list contents before checking both the screen and the Store.
 * Screens that another screen starts are built from the intent that screen actually started. Every
 * read or write of the Store here locks the store object.
 */
package com.zenroro.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenroro.album.activity.GiftChangeActivity;
import com.zenroro.album.activity.MineCreditActivity;
import com.zenroro.album.activity.MineGiftActivity;
import com.zenroro.album.activity.MineGiftBuyActivity;
import com.zenroro.album.activity.MineGiftExchangeActivity;
import com.zenroro.album.activity.MineGiftHistoryActivity;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.ServerUrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import albumserver.AlbumServer;
import albumserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.layOut;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.toastIs;
import static com.zenroro.album.TestSupport.waitForText;
import static org.robolectric.Shadows.shadowOf;

/**
 * Diamonds and gifts (issue 6): balance and packages, recharge, my gifts, buying and cashing out
 * gifts, the history, and gift deduction for an order; and the refusals (too few diamonds,
 * cashing out more than I own). Catalogue: gift 1 玫瑰 10 diamonds, gift 2 蛋糕 66; packages 60钻/6元 ...
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /**
     * Every Store helper below reads or writes this user's records, by id.
     */
    private UserInfo me;

    @Before
    public void setUp() {
        // The server is set up before logging in, so the new user is in the same Store that the
        // tests then read.
        TestSupport.server();
        me = TestSupport.loggedIn("小美");
    }

    /** G1 */
    @Test
    public void showsBalanceAndRechargePackages() {
        // The balance must be set before opening the screen, because openCredit copies the current
        // credit into the intent.
        setCredit(250);
        MineCreditActivity activity = openCredit();

        assertTrue(waitForText(activity, R.id.mine_credit_tv, "250"));
        // The first row is the first package in the store's list: 60 diamonds for 6 yuan.
        View first = row(list(activity), 0);
        assertEquals("60钻", text(first, R.id.credit_pay_item_title));
        assertEquals("6元", text(first, R.id.credit_pay_item_content));
        // There is one row per package in the store.
        assertEquals(TestSupport.store().payPackages.size(), list(activity).getAdapter().getItemCount());
    }

    /** G2: the payment stand-ins answer unpaid, so no diamonds are credited. */
    @Test
    public void rechargeUnpaidKeepsBalance() {
        MineCreditActivity activity = openCredit();
        assertTrue(waitForText(activity, R.id.mine_credit_tv, "0"));
        // Choosing the first package means each payment below is for 60 diamonds.
        row(list(activity), 0).findViewById(R.id.credit_pay_item_layout).performClick();

        // The Alipay choice ends in a failure toast. The WeChat choice is checked by waiting until
        // two payments exist for this user.
        payWith(activity, R.id.ll_recharge_zhifubao);
        assertTrue(TestSupport.waitFor(toastIs("支付失败")));
        payWith(activity, R.id.ll_recharge_wechat);
        final Store store = TestSupport.store();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return myPayments(store).size() == 2;
            }
        }));

        // Nothing posts a payment notification here, unlike in the history test, so both payments
        // stay "created" and the credit stays 0.
        assertEquals(0, credit());
        for (Store.Payment p : myPayments(store)) {
            assertEquals(60, p.credit);
            assertEquals("created", p.status);
        }
        assertEquals("0", text(activity, R.id.mine_credit_tv));
    }

    /** G3 */
    @Test
    public void showsMyGifts() {
        // Three roses give the single row "3个".
        addStock("1", 3);
        MineGiftActivity activity = openMyGifts(1);

        assertEquals("3个", text(row(list(activity), 0), R.id.mine_gift_num_tv));
    }

    /** G4 */
    @Test
    public void buysGiftWithDiamonds() {
        // With 100 diamonds and 1 rose, the buy screen asks for 2 roses at 10 each. So the balance
        // should fall to 100 - 20 = 80, stock should rise to 1 + 2 = 3, and the history should
        // gain type "2".
        setCredit(100);
        addStock("1", 1);
        MineGiftBuyActivity buy = openBuyScreen();

        buy.findViewById(R.id.exchange_tv).performClick();
        assertTrue(TestSupport.waitFor(toastIs("购买成功")));
        assertEquals(80, credit());
        assertEquals(3, stock("1"));
        assertEquals("2", lastHistory().type);
    }

    /** G4 refused by the server: the price of two roses is more than the balance. */
    @Test
    public void refusesBuyWithTooFewDiamonds() {
        // A balance of 15 is below the price of 20, so the server refuses and neither the balance
        // nor the stock changes.
        setCredit(15);
        addStock("1", 1);
        MineGiftBuyActivity buy = openBuyScreen();

        buy.findViewById(R.id.exchange_tv).performClick();
        assertTrue(TestSupport.waitFor(toastIs("钻石不足")));
        assertEquals(15, credit());
        assertEquals(1, stock("1"));
    }

    /** G5: cash out two of my three cakes. */
    @Test
    public void cashesOutGifts() {
        // A rose (10) and three cakes (66) give two rows. The screen opens on the cake row at its
        // full count: 3 × 66 = 198.
        addStock("1", 1);
        addStock("2", 3);
        MineGiftExchangeActivity exchange = openExchangeScreen(2, "3个");
        assertEquals("198", text(exchange, R.id.exchange_all_num_tv));

        // Reducing by one leaves 2 cakes, so the total becomes 2 × 66 = 132. That is the amount
        // the withdrawal must carry.
        row(list(exchange), 0).findViewById(R.id.exchange_reduce_img).performClick();
        assertEquals("132", text(exchange, R.id.exchange_all_num_tv));
        confirmCashOut(exchange, "pay@example.com");

        assertTrue(TestSupport.waitFor(toastIs("提现申请已提交")));
        Store.Withdrawal w = myWithdrawals().get(0);
        assertEquals("pay@example.com", w.account);
        assertEquals(132, w.amount);
        // Cakes drop from 3 to 2 given up, leaving 1. Roses are untouched, and the history gains
        // type "4".
        assertEquals(1, stock("2"));
        assertEquals(1, stock("1"));
        assertEquals("4", lastHistory().type);
    }

    /** G5 refused: the screen stops at the count I own, and the server refuses more than I own now. */
    @Test
    public void refusesCashingOutMoreThanOwned() {
        // The screen opens at the owned count of 2 roses, 20 in total, so pressing add hits the
        // limit toast and the total stays 20.
        addStock("1", 2);
        MineGiftExchangeActivity exchange = openExchangeScreen(1, "2个");

        row(list(exchange), 0).findViewById(R.id.exchange_add_img).performClick();
        assertEquals("已达兑换上限", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(exchange, R.id.exchange_all_num_tv));

        // The stock falls to 1 after the screen read 2, so the server receives a request for 2
        // against 1 owned. It refuses, records no withdrawal and leaves the stock at 1.
        addStock("1", -1);   // one rose left the stock after the screen was opened
        confirmCashOut(exchange, "pay@example.com");
        assertTrue(TestSupport.waitFor(toastIs("礼物数量不足")));
        assertEquals(1, stock("1"));
        assertTrue(myWithdrawals().isEmpty());
    }

    /** G5: an answer that is not JSON ends the wait with a message, not a crash. */
    @Test
    public void cashOutWithUnreadableAnswer() {
        addStock("1", 1);
        MineGiftExchangeActivity exchange = openExchangeScreen(1, "1个");
        // The handler returns null for this route, and the withdraw URL is pointed at it, so the
        // screen receives an answer it cannot parse.
        AlbumServer.shared().route("test/nothing", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return null;
            }
        });
        // URL_GIFT_WITHDRAW is a static field shared with other tests, so it is restored in
        // finally even when the wait fails.
        String withdraw = ServerUrl.URL_GIFT_WITHDRAW;
        ServerUrl.URL_GIFT_WITHDRAW = ServerUrl.BASE_URL + "test/nothing";
        try {
            confirmCashOut(exchange, "pay@example.com");
            assertTrue(TestSupport.waitFor(toastIs("数据异常")));
        } finally {
            ServerUrl.URL_GIFT_WITHDRAW = withdraw;
        }
    }

    /** G6: a record for a paid recharge, a purchase, a cash-out and a gift from a friend. */
    @Test
    public void showsGiftAndDiamondHistory() throws Exception {
        // The order info starts with out_trade_no=<number>&…. Splitting on "&" and stripping the
        // prefix leaves the trade number, and the notify post marks that trade paid, adding 60
        // diamonds.
        String orderInfo = new JSONObject(TestSupport.post("alipay/trade/create", "total_amount", "0.01",
                "userId", me.getId(), "integral", "60")).getString("orderInfo");
        // what Alipay's notification does once the user has paid
        TestSupport.post("alipay/notify", "out_trade_no", orderInfo.split("&")[0].substring("out_trade_no=".length()));
        // Buying 2 roses for 20 of those 60 diamonds gives the row "-2 钻石换礼物20".
        TestSupport.post("Gift/LIWUBuy", "userId", me.getId(), "credit", "20", "gifts[0].id", "1", "gifts[0].num", "2");
        // Cashing out one of the 2 roses for 10 gives "-1 微信提现10".
        TestSupport.post("Gift/withdraw", "userId", me.getId(), "gifts[0].id", "1", "gifts[0].num", "1",
                "phone", "pay@example.com", "amount", "10", "pname", "小美");
        // The friend is given exactly 66 diamonds to buy one cake, and the present call then names
        // both users and that cake.
        UserInfo friend = TestSupport.register(TestSupport.newPhone(), "阿杰", "123456");
        Store store = TestSupport.store();
        synchronized (store) {
            store.user(friend.getId()).credit = 66;
        }
        TestSupport.post("Gift/LIWUBuy", "userId", friend.getId(), "credit", "66", "gifts[0].id", "2", "gifts[0].num", "1");
        TestSupport.post("Gift/present", "sendId", me.getId(), "userId", friend.getId(), "gifts[0].id", "2",
                "gifts[0].num", "1", "gifts[0].title", "蛋糕");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineGiftHistoryActivity.class);
        intent.putExtra("userId", me.getId());
        MineGiftHistoryActivity activity = Robolectric.buildActivity(MineGiftHistoryActivity.class, intent).setup().get();
        // The four calls above make four rows. Their order is not checked, only that each line is
        // present.
        assertTrue(waitForItems(list(activity), 4));
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            View row = row(list(activity), i);
            types.add(text(row, R.id.history_score_tv) + " " + text(row, R.id.history_type_tv));
        }
        assertTrue(types.toString(), types.contains("+60 换钻石60"));
        assertTrue(types.toString(), types.contains("-2 钻石换礼物20"));
        assertTrue(types.toString(), types.contains("-1 微信提现10"));
        assertTrue(types.toString(), types.contains("-1 好友阿杰赠送"));
    }

    /** G8: owned gifts pay part of an order, capped at the order price; the total goes back. */
    @Test
    public void giftDeductionCappedAtPrice() {
        // 2 roses at 10 and 1 cake at 66, against an order price of 30.
        addStock("1", 2);
        addStock("2", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftChangeActivity.class);
        intent.putExtra("price", 30);
        GiftChangeActivity activity = Robolectric.buildActivity(GiftChangeActivity.class, intent).setup().get();
        final ListView gifts = (ListView) activity.findViewById(R.id.lv_changegift);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2;
            }
        }));
        // Rows are found by the count they show, because their positions are not fixed.
        View rose = rowShowing(gifts, R.id.mine_gift_num_tv, "2个");
        View cake = rowShowing(gifts, R.id.mine_gift_num_tv, "1个");

        // Two roses make 20, shown as a toast. Adding the cake would make 20 + 66 = 86 > 30, so it
        // is refused and the rose count stays 2.
        rose.findViewById(R.id.tv_changegift_add).performClick();
        rose.findViewById(R.id.tv_changegift_add).performClick();
        assertEquals("20", ShadowToast.getTextOfLatestToast());
        cake.findViewById(R.id.tv_changegift_add).performClick();
        assertEquals("已超过总价格", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(rose, R.id.tv_changegift_num));
        // bound again (a scroll), each gift keeps its own count
        List<String> counts = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            // With a null convertView each row is bound from scratch, so the counts must come from
            // per-gift state: "2个2" and "1个0".
            View again = gifts.getAdapter().getView(i, null, gifts);
            counts.add(text(again, R.id.mine_gift_num_tv) + text(again, R.id.tv_changegift_num));
        }
        assertTrue(counts.toString(), counts.contains("2个2") && counts.contains("1个0"));

        // Going back finishes the screen with result code 22 and the chosen total, 20.
        activity.findViewById(R.id.back_title).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(22, shadowOf(activity).getResultCode());
        assertEquals(20, shadowOf(activity).getResultIntent().getIntExtra("total", -1));
    }

    // ---------------------------------------------------------------- screens

    private MineCreditActivity openCredit() {
        // as MineFragment's integralLayout starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCreditActivity.class);
        // The balance shown comes from the Store at this moment, which is why setCredit has to run
        // first.
        intent.putExtra("userId", me.getId());
        intent.putExtra("mineCredit", String.valueOf(credit()));
        MineCreditActivity activity = Robolectric.buildActivity(MineCreditActivity.class, intent).setup().get();
        // Returns only once there is one row per package.
        assertTrue(waitForItems(list(activity), TestSupport.store().payPackages.size()));
        return activity;
    }

    /**
     * way is the id of a payment option inside the popup that pay_tv opens.
     */
    private static void payWith(Activity activity, int way) {
        activity.findViewById(R.id.pay_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(way).performClick();
    }

    /** My gifts, as MineFragment's giftLayout starts it, once its list shows the given rows. */
    private MineGiftActivity openMyGifts(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineGiftActivity.class);
        intent.putExtra("userId", me.getId());
        MineGiftActivity activity = Robolectric.buildActivity(MineGiftActivity.class, intent).setup().get();
        assertTrue(waitForItems(list(activity), rows));
        return activity;
    }

    /** My gifts → the row's "购买" → the buy screen, with one more rose chosen (2 x 10). */
    private MineGiftBuyActivity openBuyScreen() {
        MineGiftActivity gifts = openMyGifts(1);
        row(list(gifts), 0).findViewById(R.id.mine_gift_pay_tv).performClick();
        // The buy screen is built from the intent the gifts screen started, so it gets exactly the
        // extras that screen passed.
        MineGiftBuyActivity buy = Robolectric.buildActivity(MineGiftBuyActivity.class,
                next(gifts, MineGiftBuyActivity.class)).setup().get();
        // One add takes the chosen roses from 1 to 2, so the total is 2 × 10 = 20.
        row(list(buy), 0).findViewById(R.id.exchange_add_img).performClick();
        assertEquals("20", text(buy, R.id.exchange_all_num_tv));
        return buy;
    }

    /** My gifts → "兑换" on the row showing the count → the cash-out screen. */
    private MineGiftExchangeActivity openExchangeScreen(int rows, String count) {
        MineGiftActivity gifts = openMyGifts(rows);
        rowShowing(list(gifts), R.id.mine_gift_num_tv, count).findViewById(R.id.mine_gift_exchange_tv).performClick();
        return Robolectric.buildActivity(MineGiftExchangeActivity.class,
                next(gifts, MineGiftExchangeActivity.class)).setup().get();
    }

    /** "兑换" → the dialog asking for the account → confirm. */
    private static void confirmCashOut(Activity exchange, String account) {
        exchange.findViewById(R.id.exchange_tv).performClick();
        // The dialog's confirm button reuses the exchange_tv id, so it is looked up inside the
        // dialog, not in the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_exchange_edt)).setText(account);
        dialog.findViewById(R.id.exchange_tv).performClick();
    }

    /**
     * Takes the next started intent, failing if none was started or if it targets a class other
     * than expected.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // ---------------------------------------------------------------- views

    private static RecyclerView list(Activity activity) {
        // All these screens use the same recycler id, so one lookup serves each of them.
        return (RecyclerView) activity.findViewById(R.id.mine_credit_recycler);
    }

    /**
     * Waits until the adapter exists and has exactly count items. The result is false if that
     * never happens.
     */
    private static boolean waitForItems(final RecyclerView list, final int count) {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * The list is laid out first so its children exist. position is a child index, so it matches
     * the adapter position only while every row is on screen.
     */
    private static View row(ViewGroup list, int position) {
        layOut(list);
        return list.getChildAt(position);
    }

    /**
     * Compares the text of each laid-out child and throws an AssertionError when no row shows it.
     */
    private static View rowShowing(ViewGroup list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    // ---------------------------------------------------------------- server state

    private void setCredit(int credit) {
        Store store = TestSupport.store();
        synchronized (store) {
            store.user(me.getId()).credit = credit;
        }
    }

    private int credit() {
        Store store = TestSupport.store();
        synchronized (store) {
            return store.user(me.getId()).credit;
        }
    }

    /**
     * n may be negative to take stock away, as the refusal test does after the screen has opened.
     */
    private void addStock(String giftId, int n) {
        Store store = TestSupport.store();
        synchronized (store) {
            store.addStock(me.getId(), giftId, n);
        }
    }

    private int stock(String giftId) {
        Store store = TestSupport.store();
        synchronized (store) {
            return store.stockCount(me.getId(), giftId);
        }
    }

    /**
     * Returns the last of this user's entries in Store order, or null if there are none.
     */
    private Store.History lastHistory() {
        Store store = TestSupport.store();
        synchronized (store) {
            Store.History last = null;
            for (Store.History h : store.history) {
                if (h.userId.equals(me.getId())) {
                    last = h;
                }
            }
            return last;
        }
    }

    /**
     * The store is passed in because this is also called from inside a waitFor condition that
     * holds a final reference to it.
     */
    private List<Store.Payment> myPayments(Store store) {
        synchronized (store) {
            List<Store.Payment> mine = new ArrayList<Store.Payment>();
            for (Store.Payment p : store.payments) {
                if (me.getId().equals(p.userId)) {
                    mine.add(p);
                }
            }
            return mine;
        }
    }

    private List<Store.Withdrawal> myWithdrawals() {
        Store store = TestSupport.store();
        synchronized (store) {
            List<Store.Withdrawal> mine = new ArrayList<Store.Withdrawal>();
            for (Store.Withdrawal w : store.withdrawals) {
                if (me.getId().equals(w.userId)) {
                    mine.add(w);
                }
            }
            return mine;
        }
    }
}
