// Stand-in for the RichText library (not served here): shows HTML in a TextView through
// android.text.Html. Pictures come from the image getter given (DefaultImageGetter loads them
// from the net); autoFix, scaleType and size are taken but not applied: a picture is shown at its
// own size, shrunk to the TextView's width. Only the members the app uses.
package com.zzhoujay.richtext;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.ig.DefaultImageGetter;

public class RichText {

    private final String source;
    private DefaultImageGetter imageGetter;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    /** Drops the pictures kept from earlier loads. */
    public static void recycle() {
        DefaultImageGetter.recycle();
    }

    public RichText imageGetter(DefaultImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }

    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public RichText scaleType(int scaleType) {
        return this;
    }

    public RichText size(int width, int height) {
        return this;
    }

    public void into(final TextView textView) {
        if (source == null) {
            textView.setText(null);
            return;
        }
        textView.setText(Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String imageSource) {
                return imageGetter == null ? null : imageGetter.getDrawable(imageSource, textView);
            }
        }, null));
    }
}
