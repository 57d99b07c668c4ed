package com.zenroro.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.zenroro.album.fragment.PhotoSelectedFragment;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.obj.UserInfoObj;
import com.zenroro.album.utils.HttpUtil;
import com.zenroro.album.utils.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import albumserver.AlbumServer;
import albumserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the replacement server in this JVM, users registered on it, a logged-in
 * user stored the way the login screen stores it, and waiting for answers on the main looper.
 */
public final class TestSupport {

    public interface Condition {
        boolean holds();
    }

    private static int counter;

    /** Requests of the app's HTTP client that are sent and whose answer is not yet posted. */
    private static final AtomicInteger pending = new AtomicInteger();

    static {
        // The client's own pool counts a request that it hands to an idle thread as neither queued
        // nor active for a moment, so waitForAnswers counts requests itself. The client also hands
        // every request one HttpContext, where two requests at once can take each other's connection
        // and one fails ("Connection has been shut down"); here each gets a context over that one.
        try {
            final Field context = AsyncHttpRequest.class.getDeclaredField("context");
            context.setAccessible(true);
            Field field = HttpUtil.class.getDeclaredField("mClient");
            field.setAccessible(true);
            ((AsyncHttpClient) field.get(null)).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
                @Override
                protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
                    try {
                        context.set(request, new BasicHttpContext((HttpContext) context.get(request)));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return super.newTaskFor(request, value);
                }

                @Override
                public void execute(Runnable request) {
                    pending.incrementAndGet();
                    super.execute(request);
                }

                @Override
                protected void afterExecute(Runnable request, Throwable thrown) {
                    pending.decrementAndGet();
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private TestSupport() {
    }

    /** Starts the server once per JVM (it sets "album.server", which ServerUrl.BASE_URL reads). */
    public static String server() {
        return AlbumServer.startShared();
    }

    public static Store store() {
        server();
        return AlbumServer.shared().store();
    }

    /** A phone number no other test used. */
    public static synchronized String newPhone() {
        counter++;
        return String.valueOf(13900000000L + System.nanoTime() % 1000000 * 100 + counter);
    }

    /** Registers a user as the register screens do (code, check, nickname and password) and logs in. */
    public static UserInfo register(String phone, String name, String password) {
        post("FyjjController/my", "pone", phone);
        post("FyjjController/ma", "pone", phone, "ma", store().codes.get(phone).code);
        post("FyjjController/mima", "name", name, "pone", phone, "password", password);
        return new Gson().fromJson(post("FyjjController/yy", "pone", phone, "password", password),
                UserInfoObj.class).getData();
    }

    /** Registers a new user and stores it as the logged-in user, as LoginFragment does after "yy". */
    public static UserInfo loggedIn(String name) {
        UserInfo user = register(newPhone(), name, "123456");
        storeUser(user);
        return user;
    }

    public static void storeUser(UserInfo user) {
        resetPreferences();
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtils.getInstance(context).saveUserInfo(new Gson().toJson(user));
    }

    /**
     * SharePreferenceUtils keeps the first Application's preferences in static fields; each test has
     * a new Application, so the tests drop that instance before they start.
     */
    public static void resetPreferences() {
        try {
            Field field = SharePreferenceUtils.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds (10 s at most); false if it never did. */
    public static boolean waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Idles the main looper until no request of the app's HTTP client is on its way and every
     * answer has been handled (for answers that change nothing a test can wait for).
     */
    public static void waitForAnswers() {
        if (!waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        })) {
            throw new AssertionError("requests still on their way");
        }
    }

    /** Runs what the main looper has due in the next 100 ms (short animations, fragment changes). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static Condition toastIs(final String expected) {
        return new Condition() {
            @Override
            public boolean holds() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static boolean waitForText(final Activity activity, final int id, final String expected) {
        return waitFor(new Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Measures and lays out a view as a tall screen would, so that all its rows exist. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Types into the comment popup that is showing and presses Enter. */
    public static void typeIntoLatestPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            throw new AssertionError("no popup");
        }
        EditText input = (EditText) popup.getContentView().findViewById(R.id.et_pinglun_dongtaixiangqing);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps a row of the photo source picker (camera or album) and lets its closing animation end. */
    public static void pick(FragmentActivity activity, int id) {
        PhotoSelectedFragment selected = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoSelectedFragment) {
                selected = (PhotoSelectedFragment) f;
            }
        }
        if (selected == null) {
            throw new AssertionError("no photo source picker");
        }
        selected.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A small real picture, where the camera, the gallery or the crop app would write it. */
    public static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x * 4 << 16 | y * 5 << 8 | 0x80);
            }
        }
        ImageIO.write(image, "png", file);
    }

    /** The intent as the system hands it to the next screen (written to a parcel and read back). */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Waits until this screen has started that one and returns the intent it used. */
    public static Intent waitForStart(final Activity from, final Class<?> screen) {
        final Intent[] found = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                Intent next;
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        if (found[0] == null) {
            throw new AssertionError(screen.getSimpleName() + " not started");
        }
        return found[0];
    }

    /** A post with two pictures, stored on the server as publishing stores it. */
    public static String newPost(String userId, String type, String text) {
        Store store = TestSupport.store();
        synchronized (store) {
            Store.Magazine m = new Store.Magazine();
            m.id = String.valueOf(store.nextId("magazine"));
            m.userId = userId;
            m.type = type;
            m.magazinetextcontent = text;
            m.magazineurlcontent = "img/page_a.png,img/page_c.png";
            m.created = Store.now();
            store.magazines.put(m.id, m);
            return m.id;
        }
    }

    /** Drags the refreshable view up from its end, as a finger pulling for more. */
    public static void pullUp(PullToRefreshBase view) {
        View content = view.getRefreshableView();
        if (content instanceof ScrollView) {
            content.scrollTo(0, Integer.MAX_VALUE / 2);
        } else {
            // a screen tall enough for every row, so the list shows its end
            layOut(view);
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** A form POST to the server, as a person would send it; returns the answer's text. */
    public static String post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Robolectric's own TabHost and TabSpec shadows keep the tab indicators out of the TabWidget
     * (MainTabActivity then finds no tab views). A test that shows MainTabActivity lets the real
     * framework code run with @Config(shadows = {TestSupport.RealTabHost.class,
     * TestSupport.RealTabSpec.class}): these shadows implement nothing.
     */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
