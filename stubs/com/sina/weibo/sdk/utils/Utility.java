// Stand-in for the old Weibo SDK's Utility: makes the ids of share objects. Only the members the
// app uses.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
