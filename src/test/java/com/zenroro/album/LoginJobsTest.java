/*
 * Drives the login-side screens in Robolectric against the server that TestSupport.server()
 * starts, and clears stored preferences before each test so no user carries over between tests.
 * The helpers type into and click views of the activity held in the login field, idle the main
 * looper after each click, and poll through TestSupport.waitFor for a started activity, a toast
 * text or a stored user, because server answers arrive asynchronously. The stored user JSON from
 * SharePreferenceUtils is the state most tests check, and null means nobody is logged in.
 * openLogin, or a test setting login itself, must come before type, click or opened, since they
 * all read that field.
 */
package com.zenroro.album;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenroro.album.activity.AboutUsActivity;
import com.zenroro.album.activity.AddPwdForOtherLoginActivity;
import com.zenroro.album.activity.LoginActivity;
import com.zenroro.album.activity.MainTabActivity;
import com.zenroro.album.activity.ResetPwdActivity;
import com.zenroro.album.activity.SettingActivity;
import com.zenroro.album.activity.SplashActivity;
import com.zenroro.album.activity.XieYiActivity;
import com.zenroro.album.auto.LoginListener;
import com.zenroro.album.auto.QQLogin;
import com.zenroro.album.auto.WeiBoLogin;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1-A7 and L2: log in, register, the agreement, reset the password, third-party login, the start
 * screen's routing, logging out and about us, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class LoginJobsTest {

    // Set by openLogin, or directly by tests that build the screen themselves; type, click and
    // opened all read it.
    private LoginActivity login;

    // The server must be up before any TestSupport.register call, and the preferences must be
    // cleared so that storedUser starts out null.
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetPreferences();
    }

    private LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist before the helpers look them up.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    // Searches the whole activity, so it also finds fields inside whichever fragment is showing.
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Unlike type, looks the id up in the top fragment's view, because stacked steps can hold
        // buttons with the same id.
        top(login).findViewById(id).performClick();
        // Runs work the click posted to the main thread, such as fragment transactions and local
        // toasts, before the test goes on; server answers may still be pending, which is why the
        // polling helpers exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the fragment on top: the register and reset steps stack over each other. */
    private static View top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list counts as the top one; with no fragments,
        // get(-1) throws IndexOutOfBoundsException.
        return fragments.get(fragments.size() - 1).getView();
    }

    private boolean opened(final Class<?> screen) {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // peek leaves the intent queued, so a later getNextStartedActivity call can still
                // take it and build the next screen from it.
                Intent next = shadowOf(login).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    private static String storedUser() {
        // Returns null when no user is stored, which the refusal and logout tests assert on.
        return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    private static boolean toast(final String text) {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Compares against the latest toast only, so an earlier toast with the same text
                // does not count once a newer one has shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = TestSupport.newPhone();
        // The account is created directly on the server, so only the login form itself is under
        // test.
        UserInfo user = TestSupport.register(phone, "小林", "secret1");
        openLogin();
        type(R.id.user_name, phone);
        type(R.id.pwd_txt, "secret1");
        click(R.id.btn_login);
        assertTrue(opened(MainTabActivity.class));
        // Only the id is compared, so other fields in the stored JSON may differ from the
        // registered user.
        assertEquals(user.getId(), new Gson().fromJson(storedUser(), UserInfo.class).getId());
        // The login screen finishes itself once it has routed to the main tabs.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "小林", "secret1");
        openLogin();
        // With both fields empty, the refusal is a local toast that is already shown after click's
        // idle, so it is checked without polling.
        click(R.id.btn_login);
        assertEquals(login.getString(R.string.info_miss), ShadowToast.getTextOfLatestToast());
        type(R.id.user_name, phone);
        type(R.id.pwd_txt, "wrong");
        click(R.id.btn_login);
        // This toast depends on the server's answer, so it is polled for.
        assertTrue(toast("密码错误"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(storedUser());
    }

    @Test
    public void registerWithCodeThenNicknameAndPassword() {
        String phone = TestSupport.newPhone();
        openLogin();
        click(R.id.register_id);
        type(R.id.phonenumber, phone);
        click(R.id.btn_get_code);
        assertTrue(toast("验证码已发送"));
        // the code reaches the phone, not the app
        assertEquals("", ((EditText) login.findViewById(R.id.code)).getText().toString());
        // The code is read from the server's store, keyed by phone number, because the app never
        // shows it.
        type(R.id.code, TestSupport.store().codes.get(phone).code);
        click(R.id.btn_register);
        // The nickname and password step is a later fragment that appears only after the server
        // accepts the code.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return login.findViewById(R.id.nick_name_id) != null;
            }
        }));
        type(R.id.nick_name_id, "新朋友");
        type(R.id.password_setting_id, "pw123456");
        // The confirmation deliberately differs by one character, which triggers the local
        // mismatch toast and no request.
        type(R.id.password_confirm_id, "pw1234567");
        click(R.id.btn_register);
        assertEquals(login.getString(R.string.pwd_not_equal), ShadowToast.getTextOfLatestToast());
        type(R.id.password_confirm_id, "pw123456");
        click(R.id.btn_register);
        assertTrue(opened(MainTabActivity.class));
        assertEquals("新朋友", new Gson().fromJson(storedUser(), UserInfo.class).getUsername());
    }

    @Test
    public void readTheUserAgreement() {
        openLogin();
        click(R.id.register_id);
        click(R.id.rb_register);
        assertTrue(opened(XieYiActivity.class));
        // Only checks that the agreement screen builds and has a content view.
        assertNotNull(Robolectric.buildActivity(XieYiActivity.class).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void resetScreenRecreatedShowsOneForm() {
        org.robolectric.android.controller.ActivityController<ResetPwdActivity> reset =
                Robolectric.buildActivity(ResetPwdActivity.class).setup();
        // Recreating the activity restores its saved fragments, so exactly one fragment means no
        // second form is added on top of the restored one.
        reset.recreate();
        assertEquals(1, reset.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "小林", "oldpass");
        openLogin();
        click(R.id.foget_pwd_id);
        assertTrue(opened(ResetPwdActivity.class));
        // From here on the reset screen is driven directly, built from the intent the login screen
        // started.
        login = null;
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.phonenumber)).setText(phone);
        reset.findViewById(R.id.btn_get_code).performClick();
        assertTrue(toast("验证码已发送"));
        assertEquals("", ((EditText) reset.findViewById(R.id.code)).getText().toString());
        ((EditText) reset.findViewById(R.id.code)).setText(TestSupport.store().codes.get(phone).code);
        reset.findViewById(R.id.btn_register).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return reset.findViewById(R.id.password_setting_id) != null;
            }
        }));
        ((EditText) reset.findViewById(R.id.password_setting_id)).setText("newpass");
        ((EditText) reset.findViewById(R.id.password_confirm_id)).setText("newpass");
        // The code step and the password step both have a btn_register, so the button is taken
        // from the top fragment.
        top(reset).findViewById(R.id.btn_register).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // A stored user marks the reset as finished.
                return storedUser() != null;
            }
        }));
        // Logs in straight against the server: the old password must now get result -1 and the new
        // one 0.
        assertEquals(-1, new JSONObject(TestSupport.post("FyjjController/yy", "pone", phone, "password", "oldpass")).getInt("result"));
        assertEquals(0, new JSONObject(TestSupport.post("FyjjController/yy", "pone", phone, "password", "newpass")).getInt("result"));
    }

    @Test
    public void thirdPartySignInIsCancelledAndANewAccountSetsItsPassword() throws Exception {
        openLogin();
        // The test expects the QQ sign-in to end cancelled here, showing the cancel toast and
        // storing nothing.
        click(R.id.login_by_qq);
        assertTrue(toast("授权取消"));
        assertNull(storedUser());

        // what the app sends once a provider has signed the user in: a new account answers 1
        JSONObject answer = new JSONObject(TestSupport.post("FyjjController/QQ", "qqId", "qq-" + TestSupport.newPhone(), "urlStr", ""));
        assertEquals(1, answer.getInt("result"));
        // Builds the intent as the app would after result 1, using the new account's id from the
        // answer's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPwdForOtherLoginActivity.class)
                .putExtra("userId", answer.getJSONObject("data").getString("id"))
                .putExtra("otherId", "qq-x").putExtra("loginType", 1);
        final AddPwdForOtherLoginActivity add = Robolectric.buildActivity(AddPwdForOtherLoginActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.password_setting_id)).setText("qqpass");
        ((EditText) add.findViewById(R.id.password_confirm_id)).setText("qqpass");
        add.findViewById(R.id.btn_register).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return storedUser() != null;
            }
        }));
        // JsonUser reads only loginType from the stored JSON; 1 matches the loginType extra put
        // into the intent.
        assertEquals(1, new Gson().fromJson(storedUser(), JsonUser.class).loginType);
        assertEquals(MainTabActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy graphics make a picture of any bytes
    public void lateThirdPartyAnswersAndASharedNonPictureCrashNothing() throws Exception {
        // Filled by the listeners from noting; it is read on the test thread while callbacks may
        // add to it.
        final List<String> said = new ArrayList<String>();
        LoginActivity first = openLogin();
        // a Weibo share cancelled while its picture fails to download
        WeiBoLogin gone = new WeiBoLogin(first, noting(said));
        // The test relies on the none.png path not existing on the server, so the picture download
        // fails.
        gone._weiboShare("相册", TestSupport.server() + "img/none.png", "", "");
        gone.cancle();
        QQLogin qq = new QQLogin(first, noting(said));
        qq.login();
        // what QQ hands back once signed in; the user info is asked for, then the helper cancelled
        qq.getIUListener().onComplete(new JSONObject("{\"ret\":0,\"openid\":\"5F3C\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}"));
        qq.getUserInfo();
        qq.cancle();
        // Weibo sign-in tapped, then the login screen closes before its (cancelled) answer comes
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
        top(login).findViewById(R.id.login_by_sina).performClick();
        // The screen is destroyed while the Weibo sign-in is still outstanding.
        screen.destroy();
        // Lets pending callbacks for the destroyed screen run, so any crash in them surfaces
        // within this test.
        TestSupport.idle();
        // a Weibo share whose picture address answers with what is no picture
        new WeiBoLogin(first, noting(said))._weiboShare("相册", TestSupport.server() + "catalog.json", "", "");
        // The non-picture share must end with this message in the list, added by whichever
        // listener callback receives it.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return said.contains("微博分享图片获取失败");
            }
        }));
    }

    // Records every callback into the list: the success text, the error's message, or cancel.
    private static LoginListener noting(final List<String> said) {
        return new LoginListener() {
            @Override
            public void success(String s) {
                said.add(s);
            }

            @Override
            public void error(Throwable e) {
                said.add(e.getMessage());
            }

            @Override
            public void cancle() {
                said.add("cancel");
            }
        };
    }

    @Test
    public void startRoutesToLoginOrToTheMainTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With preferences cleared in setUp, no user is stored, so the splash screen routes to
        // login.
        assertEquals(LoginActivity.class.getName(), waitForNext(splash).getComponent().getClassName());

        TestSupport.loggedIn("小林");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNext(splash);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The main tabs intent carries the extra aaa with the value b.
        assertEquals("b", next.getStringExtra("aaa"));
    }

    @Test
    public void logOutClearsTheStoredUserAndAboutUsOpens() {
        TestSupport.loggedIn("小林");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                TestSupport.waitForStart(settings, AboutUsActivity.class)).setup().get();
        assertEquals("关于我们", TestSupport.text(about, R.id.title_txt));
        settings.findViewById(R.id.login_out_tv).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login screen starts a new task in place of the logged-out user's screens
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags means other flags on the intent do not affect the check.
        assertEquals(clearTask, login.getFlags() & clearTask);
        assertNull(storedUser());
        // A fresh splash screen now routes to login, which confirms the logout cleared the stored
        // user.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
    }

    private static Intent waitForNext(final SplashActivity splash) {
        final Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Takes, rather than peeks at, the next intent on each poll, so each call consumes
                // one started activity; the one-element array carries it out of the anonymous
                // class.
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        assertFalse(next[0] == null);
        return next[0];
    }

    // Holds only the stored field that the third-party test checks, so the rest of the JSON is
    // ignored.
    private static class JsonUser {
        int loginType;
    }
}
