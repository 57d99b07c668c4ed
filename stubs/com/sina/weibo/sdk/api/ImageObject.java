// Stand-in for the old Weibo SDK's ImageObject: a picture for a Weibo share. Only the members the
// app uses.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
