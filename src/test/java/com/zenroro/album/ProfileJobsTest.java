/*
 * Robolectric tests open the profile screen and each screen it leads to, make one change per test,
 * and then check up to three places: the replacement server's Store, the user JSON saved through
 * SharePreferenceUtils, and the profile's own views. Every test begins from setUp, which prepares
 * the server and a logged-in user. The helpers click a view, read the started Intent from the
 * activity's shadow, and build the next activity from it. Server answers arrive asynchronously, so
 * the waits poll through TestSupport.waitFor rather than asserting at once. The address editor's
 * result is carried back to the list by hand with receiveResult.
 */
package com.zenroro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.album.TestSupport.idle;
import static com.zenroro.album.TestSupport.parceled;
import static com.zenroro.album.TestSupport.pick;
import static com.zenroro.album.TestSupport.text;
import static com.zenroro.album.TestSupport.writePicture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zenroro.album.activity.GenderSettingActivity;
import com.zenroro.album.activity.NickNameSettingActivity;
import com.zenroro.album.activity.PersonInfoActivity;
import com.zenroro.album.activity.PersonInfoAddressManageActivity;
import com.zenroro.album.activity.PersonInfoAddressSettingActivity;
import com.zenroro.album.activity.PersonInfoPwdSetttingActivity;
import com.zenroro.album.fragment.PersonBirthDialogFragment;
import com.zenroro.album.fragment.PersonInfoAddressDialogFragment;
import com.zenroro.album.obj.UserInfo;
import com.zenroro.album.utils.SharePreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import albumserver.Store;

/**
 * Profile jobs (K1, K3-K6, K8): the profile screen and the screens it opens, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Created fresh for each test by setUp; its id is the key for every Store lookup and for the
     * saved-prefs check.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from server() and a new logged-in user named
        // 小雨. Later assertions rely on that name and on the old password 123456 that the password
        // tests use.
        TestSupport.server();
        user = TestSupport.loggedIn("小雨");
    }

    // ------------------------------------------------------------------ K1

    @Test
    public void changeAvatarWithCameraAndCrop() throws Exception {
        PersonInfoActivity profile = startProfile();
        profile.findViewById(R.id.person_head_layout).performClick();
        idle();
        pick(profile, R.id.camera);
        // Choosing camera from the avatar menu must start an image capture for a result. The test
        // then writes a picture at the capture's EXTRA_OUTPUT path itself, standing in for the
        // camera app, before reporting RESULT_OK.
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The camera result is what makes the activity start the crop request, so this read has to
        // come after the receiveResult above.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // An empty Intent with RESULT_OK stands for a crop that wrote its output file, which is
        // the step that leads to the upload.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // the uploaded picture becomes the user's avatar, and the profile's image view asks for it
        final Store.User stored = TestSupport.store().user(user.getId());
        final SimpleDraweeView head = (SimpleDraweeView) profile.findViewById(R.id.person_img);
        // Polls until the server has stored an avatar url and the drawee's controller refers to
        // it. The length check matters: contains("") is true for any string, so without it the
        // condition would already hold while the url is still empty.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return stored.url.length() > 0 && head.getController().toString().contains(stored.url);
            }
        }));
    }

    @Test
    public void galleryPickMakesTheImageFolderTheCropWritesTo() throws Exception {
        // Deletes the picture folder first, so the isDirectory assertion below can only pass if
        // picking the album option created it again.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(com.zenroro.album.utils.Utils.path));
        PersonInfoActivity profile = startProfile();
        profile.findViewById(R.id.person_head_layout).performClick();
        idle();
        pick(profile, R.id.album);
        assertTrue(new File(com.zenroro.album.utils.Utils.path).isDirectory());
    }

    @Test
    public void profileOfAUserWithoutAvatarOpens() {
        // Clears the stored avatar url before the profile loads. There is no assertion here: the
        // test passes as long as nothing throws while the profile opens and its pending server
        // answers are handled.
        TestSupport.store().user(user.getId()).url = null;
        startProfile();
        TestSupport.waitForAnswers();
    }

    // ------------------------------------------------------------------ K3

    @Test
    public void changeNicknameUpdatesServerStoredUserAndProfile() {
        PersonInfoActivity profile = startProfile();
        assertEquals("我的资料", text(profile, R.id.title_txt));
        assertEquals("小雨", text(profile, R.id.nick_name_txt));

        // next() checks that the click opened NickNameSettingActivity and builds it from the same
        // Intent, so the screen starts with whatever extras the profile sent.
        NickNameSettingActivity screen = next(profile, R.id.person_nickname_layout, NickNameSettingActivity.class);
        assertEquals("昵称", text(screen, R.id.title_txt));
        ((EditText) screen.findViewById(R.id.nick_name_txt)).setText("小雪");
        screen.findViewById(R.id.submit).performClick();
        // The submit goes through the server; the screen only finishes after the answer arrives,
        // so the toast and store checks must wait for this.
        waitFinished(screen);

        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // The same new name is checked on the server, in the saved prefs copy, and on the
        // still-open profile, which must have refreshed on its own.
        assertEquals("小雪", TestSupport.store().user(user.getId()).username);
        assertEquals("小雪", storedUser().getUsername());
        assertEquals("小雪", text(profile, R.id.nick_name_txt));
    }

    @Test
    public void emptyNicknameIsRefused() {
        // Built directly, with no Intent and no typing, so submit is pressed on an empty nickname
        // field.
        NickNameSettingActivity screen = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
        screen.findViewById(R.id.submit).performClick();
        idle();

        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the server record unchanged.
        assertEquals("小雨", TestSupport.store().user(user.getId()).username);
    }

    // ------------------------------------------------------------------ K4

    @Test
    public void changeGender() {
        PersonInfoActivity profile = startProfile();
        GenderSettingActivity screen = next(profile, R.id.person_sex_layout, GenderSettingActivity.class);
        assertEquals("性别", text(screen, R.id.title_txt));
        ((RadioGroup) screen.findViewById(R.id.group)).check(R.id.female);
        screen.findViewById(R.id.submit).performClick();
        waitFinished(screen);

        // As with the nickname, the change is confirmed by the toast, then by the store, the prefs
        // copy and the profile's sex label.
        assertEquals("修改性别成功", ShadowToast.getTextOfLatestToast());
        assertEquals("女", TestSupport.store().user(user.getId()).gender);
        assertEquals("女", storedUser().getGender());
        assertEquals("女", text(profile, R.id.sex_txt));
    }

    // ------------------------------------------------------------------ K5

    @Test
    public void changeBirthday() {
        PersonInfoActivity profile = startProfile();
        profile.findViewById(R.id.person_birth_layout).performClick();
        idle();
        // The birthday dialog is looked up by its class's simple name, which is the tag this test
        // expects the profile to use.
        final DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager()
                .findFragmentByTag(PersonBirthDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        ((DatePicker) dialog.getView().findViewById(R.id.birth_date)).updateDate(1995, 4, 20);
        // DatePicker months count from zero, so updateDate(1995, 4, 20) means 20 May and the
        // expected text is 1995-05-20.
        dialog.getView().findViewById(R.id.submit).performClick();
        // The dialog dismisses itself once the server has answered, so waiting until it is no
        // longer added is what makes the checks below safe.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return !dialog.isAdded();
            }
        }));

        assertEquals("1995-05-20", TestSupport.store().user(user.getId()).birthDate);
        assertEquals("1995-05-20", storedUser().getBirthDate());
        assertEquals("1995-05-20", text(profile, R.id.birthday_txt));
    }

    // ------------------------------------------------------------------ K6

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        PersonInfoActivity profile = startProfile();
        PersonInfoPwdSetttingActivity screen = next(profile, R.id.person_pwd_layout, PersonInfoPwdSetttingActivity.class);
        assertEquals("修改密码", text(screen, R.id.title_txt));
        // 123456 is the logged-in user's current password; the matching new pair is what passes
        // the screen's own check.
        typePasswords(screen, "123456", "abc789", "abc789");
        waitFinished(screen);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc789", TestSupport.store().user(user.getId()).password);
        String stored = SharePreferenceUtils.getInstance(screen).getUserInfo();
        // The saved user JSON must still belong to this user and must not contain the new password
        // in plain text. The JSON is passed as the assertion message so a failure shows it.
        assertTrue(stored, stored.contains(user.getId()) && !stored.contains("abc789"));
        // Logs in straight against the server with the new password; "result":0 in the reply is
        // what counts as a successful login.
        String login = TestSupport.post("FyjjController/yy", "pone", user.getPhone(), "password", "abc789");
        assertTrue(login, login.contains("\"result\":0"));
    }

    @Test
    public void differentNewPasswordsOrAWrongOldPasswordAreRefused() {
        PersonInfoPwdSetttingActivity screen = Robolectric.buildActivity(PersonInfoPwdSetttingActivity.class).setup().get();
        // The two new passwords differ, and idle() alone is enough to see the refusal toast.
        typePasswords(screen, "123456", "abc789", "abc788");
        idle();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // Same screen, now with matching new passwords but a wrong old one. The refusal comes from
        // the server, so the test waits for the toast, then checks that the stored password and
        // the open screen are both unchanged.
        typePasswords(screen, "000000", "abc789", "abc789");
        assertTrue(TestSupport.waitFor(TestSupport.toastIs("原密码错误")));
        assertEquals("123456", TestSupport.store().user(user.getId()).password);
        assertTrue(!screen.isFinishing());
    }

    // ------------------------------------------------------------------ K8

    @Test
    public void addTwoAddressesEditOneDeleteOne() {
        PersonInfoActivity profile = startProfile();
        final PersonInfoAddressManageActivity manage = next(profile, R.id.person_address_layout,
                PersonInfoAddressManageActivity.class);
        assertEquals("地址管理", text(manage, R.id.title_txt));

        // The region wheel indices 2, 1, 1 on province, city and area produce the row text 广东省 深圳市
        // 南山区 asserted next. The second address uses 0, 0, 0.
        saveAddress(manage, openEditor(manage, R.id.title_right_layout), "王芳", "13812345678", 2, 1, 1, "科技园1号");
        assertEquals("广东省 深圳市 南山区", rowText(manage, 0, R.id.address_str_tv));
        saveAddress(manage, openEditor(manage, R.id.title_right_layout), "李雷", "13987654321", 0, 0, 0, "长安街2号");
        assertEquals(2, addresses(user.getId()).size());

        // edit the first row: its fields come prefilled
        PersonInfoAddressSettingActivity edit = openEditor(manage, row(manage, 0).findViewById(R.id.revise_tv));
        // Opening a row's edit button must prefill the editor with that row's saved street.
        assertEquals("科技园1号", ((EditText) edit.findViewById(R.id.address_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("王芳芳");
        save(manage, edit);
        assertEquals("王芳芳", rowText(manage, 0, R.id.address_name_tv));

        // delete mode, select the second row, tap again to delete
        manage.findViewById(R.id.title_right_layout1).performClick();
        idle();
        row(manage, 1).findViewById(R.id.address_select_img).performClick();
        manage.findViewById(R.id.title_right_layout1).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Both parts are needed: the toast shows the server answered, and the adapter
                // count of 1 shows the list has reloaded.
                return "删除成功".equals(ShadowToast.getTextOfLatestToast()) && recycler(manage).getAdapter().getItemCount() == 1;
            }
        }));
        List<Store.Address> left = addresses(user.getId());
        assertEquals(1, left.size());
        assertEquals("王芳芳", left.get(0).receiverName);
        // The address left is the edited one, and its district from the first save survived the
        // edit.
        assertEquals("南山区", left.get(0).receiverDistrict);
    }

    // ------------------------------------------------------------------ helpers

    private static PersonInfoActivity startProfile() {
        // setup() runs the activity through create, start and resume; idle() then runs work it
        // posted, such as loading the profile.
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        idle();
        return profile;
    }

    /** Clicks a view and starts the screen it opened with the intent it was opened with. */
    private static <T extends Activity> T next(Activity from, int clickId, Class<T> type) {
        from.findViewById(clickId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the click opened a different screen, before that screen is built with the
        // parceled Intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, parceled(intent)).setup().get();
        idle();
        return screen;
    }

    /** Taps add (or a row's 修改) once the province list is loaded; starts the editor it opens. */
    private static PersonInfoAddressSettingActivity openEditor(Activity manage, int clickId) {
        return openEditor(manage, manage.findViewById(clickId));
    }

    /**
     * The add and edit buttons only open the editor once the province list has loaded, so the
     * click is repeated inside the polled condition until a for-result start shows up. peek leaves
     * that request queued, so save() can take it later with getNextStartedActivityForResult.
     */
    private static PersonInfoAddressSettingActivity openEditor(final Activity manage, final View button) {
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                button.performClick();
                return shadowOf(manage).peekNextStartedActivityForResult() != null;
            }
        }));
        Intent intent = shadowOf(manage).peekNextStartedActivityForResult().intent;
        PersonInfoAddressSettingActivity editor = Robolectric.buildActivity(PersonInfoAddressSettingActivity.class,
                parceled(intent)).setup().get();
        idle();
        return editor;
    }

    /** Fills a new address, picks the region on the wheels and saves it. */
    private static void saveAddress(Activity manage, PersonInfoAddressSettingActivity editor, String name, String phone,
                                    int province, int city, int area, String street) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        ((EditText) editor.findViewById(R.id.phone)).setText(phone);
        // Opens the region wheel dialog; its submit fills the editor's region before the street is
        // typed.
        editor.findViewById(R.id.address_layout).performClick();
        idle();
        Fragment wheel = editor.getSupportFragmentManager()
                .findFragmentByTag(PersonInfoAddressDialogFragment.class.getSimpleName());
        ((WheelView) wheel.getView().findViewById(R.id.province)).setCurrentItem(province);
        ((WheelView) wheel.getView().findViewById(R.id.city)).setCurrentItem(city);
        ((WheelView) wheel.getView().findViewById(R.id.area)).setCurrentItem(area);
        wheel.getView().findViewById(R.id.submit).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.address_edt)).setText(street);
        save(manage, editor);
    }

    /** Taps 保存 and hands the editor's result back to the address list, which reloads. */
    private static void save(Activity manage, PersonInfoAddressSettingActivity editor) {
        editor.findViewById(R.id.title_right_layout).performClick();
        waitFinished(editor);
        // Takes the request that openEditor left queued and delivers the finished editor's result
        // code and Intent to the list, doing what the framework would do between two real
        // activities.
        ShadowActivity.IntentForResult request = shadowOf(manage).getNextStartedActivityForResult();
        shadowOf(manage).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // the list shows its loading dialog until the reloaded list came
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The latest dialog is the list's loading dialog; once it is hidden, the reloaded
                // rows are in place.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
    }

    /** The addresses the server holds for a user. */
    private static List<Store.Address> addresses(String userId) {
        // Filters the server's address list to one user. Calling equals on userId means a stored
        // address with a null userId is simply skipped.
        List<Store.Address> mine = new ArrayList<Store.Address>();
        for (Store.Address a : TestSupport.store().addresses) {
            if (userId.equals(a.userId)) {
                mine.add(a);
            }
        }
        return mine;
    }

    private static RecyclerView recycler(Activity manage) {
        return (RecyclerView) manage.findViewById(R.id.mine_address_recycler);
    }

    private static View row(Activity manage, int position) {
        RecyclerView list = recycler(manage);
        // A RecyclerView only creates view holders during layout, so it is measured and laid out
        // at 480×800 first; without this pass there would be no holder to find for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity manage, int position, int id) {
        return ((TextView) row(manage, position).findViewById(id)).getText().toString();
    }

    /**
     * Also presses submit, so callers only type the three values and then wait or check.
     */
    private static void typePasswords(Activity screen, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.pwd_old)).setText(old);
        ((EditText) screen.findViewById(R.id.pwd_new)).setText(pwd);
        ((EditText) screen.findViewById(R.id.pwd_new_confirm)).setText(confirm);
        screen.findViewById(R.id.submit).performClick();
    }

    private static void waitFinished(final Activity screen) {
        // Polls isFinishing because screens finish only after their server call returns.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        }));
    }

    private static UserInfo storedUser() {
        // Parses the user JSON saved in prefs through the application context, which is the copy
        // the app keeps after each change.
        return new Gson().fromJson(SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(),
                UserInfo.class);
    }
}
