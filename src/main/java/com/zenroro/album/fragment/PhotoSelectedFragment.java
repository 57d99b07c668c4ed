/*
 * Shows a bottom panel with camera, album and cancel choices. The panel slides up when the view is
 * created and slides back down before the chosen action is reported. createView hides the panel
 * and waits until layout has measured it before starting the entrance animation. onClick and
 * onBackPressed both animate the panel off screen and call the PhotoClickListener only from the
 * animation's end callback, so the host hears of the choice after the panel is gone. The listener
 * is optional and is set from outside through setListener.
 */
package com.zenroro.album.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.utils.Utils;

public class PhotoSelectedFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout;
    private TextView album, camera, cancel;
    /**
     * Receives the three choices; when it is null, a tap only plays the exit animation.
     */
    private PhotoClickListener listener;

    public PhotoClickListener getListener() {
        return listener;
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_photo_selected, container, false);
        layout = (LinearLayout) convertView.findViewById(R.id.layout);
        camera = (TextView) convertView.findViewById(R.id.camera);
        album = (TextView) convertView.findViewById(R.id.album);
        cancel = (TextView) convertView.findViewById(R.id.cancel);

        // Hidden so the panel does not flash in its final place before the entrance animation has
        // moved it down.
        layout.setVisibility(View.INVISIBLE);

        // Posted so it runs after layout, when getY and getHeight hold measured values instead of
        // zero.
        layout.post(new Runnable() {
            @Override
            public void run() {
                float y = layout.getY();
                int h = layout.getHeight();
                // Pushes the panel down by its own height, then animates it back to the original
                // y; with y = 1000 and h = 300 it moves from 1300 to 1000 over 400 ms.
                layout.setY(y + h);
                ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "Y", layout.getY(), y);
                animator.setDuration(400);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        layout.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });

        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // Moves the panel down by its height plus an extra 20 dp so it ends fully below its
        // starting place, taking 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "Y", layout.getY(), layout.getY() + layout.getHeight() + Utils.dp2px(context, 20));
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // v is final so this callback, which fires once the slide-out ends, can still tell
                // which of the three views was tapped.
                switch (v.getId()) {
                    case R.id.cancel:
                        if (listener != null) {
                            listener.onViewCancelClick();
                        }
                        break;
                    case R.id.camera:
                        if (listener != null) {
                            listener.onViewCameraClick();
                        }
                        break;
                    case R.id.album:
                        if (listener != null) {
                            listener.onViewAlbumClick();
                        }
                        break;
                }
            }
        });
        animator.start();
    }

    public void onBackPressed() {
        // Same exit as a cancel tap but without the 20 dp margin and with the longer 400 ms
        // duration; the listener's cancel callback runs when it ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "Y", layout.getY(), layout.getY() + layout.getHeight());
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onViewCancelClick();
                }
            }
        });
        animator.start();
    }

    /**
     * Callbacks the host implements for the three choices; each one is invoked only after an exit
     * animation finishes.
     */
    public interface PhotoClickListener {
        void onViewCancelClick();
        void onViewCameraClick();
        void onViewAlbumClick();
    }
}
