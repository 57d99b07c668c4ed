// Stand-in for AndroidUtilCode's ScreenUtils (old package com.blankj.utilcode.utils, not served
// here): status bar settings of an activity's window. Only the members the app uses.
package com.blankj.utilcode.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /** Makes the status bar translucent, so the content is drawn under it. */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Hides the status bar (full screen window). */
    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
