package com.zenroro.album;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.obj.UserInfoObj;
import com.zenroro.album.utils.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        String code = new Gson().fromJson(post("FyjjController/my", "pone", phone), CodeAnswer.class).data;
        post("FyjjController/ma", "pone", phone, "ma", code);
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

    private static class CodeAnswer {
        String data;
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
