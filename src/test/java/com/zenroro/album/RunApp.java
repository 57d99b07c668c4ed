/*
 * Follows the app from screen to screen and prints each one. run resolves the launch intent and
 * builds the activity it names. It waits for that activity to start another and prints what is on
 * screen, collected by collect. It then repeats with the started intent until none comes or five
 * screens have run.
 */
package com.zenroro.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host here runs it: under Robolectric, from the manifest's launcher
 * activity, against the server at -Dalbum.server (default http://127.0.0.1:8080/spring/), and
 * prints each screen that shows with its visible texts. Not part of the test suite: run it with
 * -Dtest=RunApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class RunApp {

    @Test
    public void run() throws Exception {
        // The default applies only when the property is absent, so a value given on the command
        // line wins.
        if (System.getProperty("album.server") == null) {
            System.setProperty("album.server", "http://127.0.0.1:8080/spring/");
        }
        System.out.println("server: " + System.getProperty("album.server"));
        // The launch intent is null when the package declares no launcher activity, and then the
        // loop body never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cap of five ends a chain of screens that keep starting one another; a null intent
        // ends the chain earlier.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            final Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            final Intent[] next = new Intent[1];
            // The result of waitFor is not checked: if no activity starts, next[0] stays null, the
            // screen is still printed and the loop stops.
            TestSupport.waitFor(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    next[0] = shadowOf(activity).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            StringBuilder texts = new StringBuilder();
            // Texts are gathered after the wait, so they show the screen as it stands once it
            // moved on or the wait gave up.
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
            intent = next[0];
        }
    }

    // Walks the tree depth-first and puts each visible non-empty text on its own indented line; a
    // view that is not VISIBLE is skipped together with its whole subtree.
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText contributes its hint instead; the hint can be null, which the next
            // check covers.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
