// Stand-in for the RichText library's DefaultImageGetter: loads each http(s) picture of the HTML
// on a background thread and, on the main thread, puts it into the text's place for it and
// lays the text out again. Loaded pictures are kept until RichText.recycle(). Only the members
// the app uses.
package com.zzhoujay.richtext.ig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultImageGetter {

    private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

    public DefaultImageGetter() {
    }

    public static void recycle() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    /** Called by RichText for each picture of the text it shows in textView. */
    public Drawable getDrawable(final String source, final TextView textView) {
        final LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, 0, 0);
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return holder;
        }
        Bitmap cached;
        synchronized (CACHE) {
            cached = CACHE.get(source);
        }
        if (cached != null) {
            show(holder, cached, textView);
            return holder;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(source).openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (CACHE) {
                        CACHE.put(source, bitmap);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(holder, bitmap, textView);
                            // Lays the text out again with the picture's size.
                            textView.setText(textView.getText());
                        }
                    });
                } catch (Exception e) {
                    // The picture stays empty.
                }
            }
        }).start();
        return holder;
    }

    private static void show(LevelListDrawable holder, Bitmap bitmap, TextView textView) {
        Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        holder.addLevel(1, 1, drawable);
        holder.setBounds(0, 0, width, height);
        holder.setLevel(1);
    }
}
