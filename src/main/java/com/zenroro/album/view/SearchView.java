/*
 * Implements a search bar that rests collapsed, with its icon and hint centred across the full
 * width, and expands on click into an edit field with a cancel button. init() inflates and wires
 * the layout. startShowView() then measures the laid-out views once and stores the expanded
 * positions and width in fields that both animations reuse. startSearchAnimation() and
 * cancelSearchAnimation() each replace the shared AnimatorSet field, and onClick checks whether
 * that set has started so it can ignore taps mid-animation. Search and cancel events reach the
 * outside only through the optional SearchViewSearchListener.
 */
package com.zenroro.album.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.album.R;
import com.zenroro.album.utils.Utils;

public class SearchView extends RelativeLayout implements View.OnClickListener,TextWatcher,TextView.OnEditorActionListener {

    private View rootView;
    private TextView mSearchCancel;
    private LinearLayout mSearchImgLayout;
    private TextView mSearchTxt;
    private EditText mSearchKeyWord;
    private RelativeLayout mSearchLayout;

    /**
     * Full width of the inflated root, measured after layout; it is used as the collapsed width of
     * mSearchLayout.
     */
    private int width;
    private int search_layout_width;

    /**
     * Laid-out x of the icon group, which is its expanded position; the mid position below is
     * where it sits centred while collapsed.
     */
    private float search_img_layout_position;
    private float search_img_layout_mid_position;
    /**
     * Laid-out x of the cancel button; twice this value serves as its hidden position, off to the
     * right.
     */
    private float search_cancel_position;

    /**
     * The most recent animation, which stays null until the first click; onClick uses it to block
     * a new animation while one is running.
     */
    private AnimatorSet set;
    private SearchViewSearchListener zrcSearchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.zrc_search_view, null);
        addView(rootView);
        mSearchCancel = (TextView) rootView.findViewById(R.id.search_cancel);
        mSearchImgLayout = (LinearLayout) rootView.findViewById(R.id.search_img_layout);
        mSearchTxt = (TextView) rootView.findViewById(R.id.search_txt);
        setSearch_content((EditText) rootView.findViewById(R.id.search_content));
        mSearchLayout = (RelativeLayout) rootView.findViewById(R.id.search_layout);

        mSearchCancel.setOnClickListener(this);
        mSearchImgLayout.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mSearchKeyWord.addTextChangedListener(this);
        mSearchKeyWord.setOnEditorActionListener(this);
        // Kept invisible until startShowView has measured and rearranged the views, so the
        // expanded arrangement is never drawn first.
        rootView.setVisibility(INVISIBLE);
        startShowView();
    }


    private void startShowView() {
        // Posted so the code runs after layout, when getWidth and getX return measured values
        // rather than 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                width = rootView.getWidth();
                // The expanded-state width.
                search_layout_width = mSearchLayout.getWidth();
                search_img_layout_position = mSearchImgLayout.getX();
                search_cancel_position = mSearchCancel.getX();

                ViewGroup.LayoutParams layoutParams = mSearchLayout.getLayoutParams();
                // Giving mSearchLayout the full root width produces the collapsed state; the
                // expanded width was saved just above.
                layoutParams.width = width;
                // Centres the icon group. For example, with width 400 and an icon group 60 wide,
                // it is placed at 200 - 30 = 170; integer division drops any half pixel.
                search_img_layout_mid_position = ((width / 2) - mSearchImgLayout.getWidth() / 2);
                mSearchImgLayout.setX((width / 2) - mSearchImgLayout.getWidth() / 2);
                getSearch_content().setVisibility(GONE);
                mSearchCancel.setVisibility(GONE);
                rootView.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                // isStarted stays true until the set ends, so taps made during an animation are
                // ignored.
                if (set == null || !set.isStarted()) {
                    cancelSearchAnimation();
                }
                break;
            case R.id.search_layout:
            case R.id.search_img_layout:
                // Expands only from the collapsed state; a visible cancel button means the bar is
                // already expanded.
                if (set == null || !set.isStarted())
                    if (mSearchCancel.getVisibility() == View.VISIBLE) {

                    } else {
                        startSearchAnimation();
                    }
                break;
        }
    }


    /**
     * 收起动画
     */
    private void cancelSearchAnimation() {

        Utils.collapseSoftInputMethod(mSearchKeyWord);

        PropertyValuesHolder pvhTx = PropertyValuesHolder.ofFloat("x",
                mSearchImgLayout.getX(), search_img_layout_mid_position);
        set = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                mSearchImgLayout, pvhTx);

        AnimatorSet.Builder builder = set.play(animator);

        // Slides the cancel button from its position to twice that value. For example, at x 340 in
        // a 400-wide bar it ends at 680, past the right edge.
        pvhTx = PropertyValuesHolder.ofFloat("x", search_cancel_position,
                search_cancel_position * 2);
        animator = ObjectAnimator.ofPropertyValuesHolder(mSearchCancel, pvhTx);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        builder.with(animator);

        // On each frame, grows mSearchLayout from the expanded width back to the full width. Only
        // the LayoutParams width is written here.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(search_layout_width, width);
        ValueAnimator.AnimatorUpdateListener auL = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = mSearchLayout.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
            }
        };
        valueAnimator.addUpdateListener(auL);
        valueAnimator.setDuration(200);
        builder.with(valueAnimator);

        // The set's duration is applied to every child, so all three animations run for 300 ms,
        // including the value animator.
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The edit field is hidden and the hint shown at the start, so the hint travels
                // back to the centre with the icon.
                getSearch_content().setVisibility(View.GONE);
                mSearchTxt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchTxt.setVisibility(View.VISIBLE);
                mSearchCancel.setVisibility(GONE);
                // The listener is told only after the collapse finishes, and only if one has been
                // set.
                if (zrcSearchListener != null)
                    zrcSearchListener.cancelSearch();
            }

        });
        set.start();
    }

    /**
     * 展开动画
     */
    private void startSearchAnimation() {

        // Moves the icon group from wherever it currently is back to its recorded laid-out
        // position.
        PropertyValuesHolder pvhTx = PropertyValuesHolder.ofFloat("x",
                mSearchImgLayout.getX(), search_img_layout_position);
        set = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                mSearchImgLayout, pvhTx);

        AnimatorSet.Builder builder = set.play(animator);

        pvhTx = PropertyValuesHolder.ofFloat("x", search_cancel_position * 2,
                search_cancel_position);
        animator = ObjectAnimator.ofPropertyValuesHolder(mSearchCancel, pvhTx);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the cancel button off to the right and shows it just before it slides in,
                // since it stayed GONE while collapsed.
                mSearchCancel.setX(search_cancel_position * 2);
                mSearchCancel.setVisibility(VISIBLE);
            }

        });
        builder.with(animator);

        // Shrinks mSearchLayout from the full width to the measured expanded width, which makes
        // room for the cancel button.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(width, search_layout_width);
        ValueAnimator.AnimatorUpdateListener auL = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams= mSearchLayout.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
            }
        };
        valueAnimator.addUpdateListener(auL);
        builder.with(valueAnimator);

        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hint is swapped for the edit field only at the end, and the field is then
                // focused so the keyboard has a target.
                mSearchTxt.setVisibility(GONE);
                getSearch_content().setVisibility(VISIBLE);
                getSearch_content().setFocusable(true);
                getSearch_content().requestFocus();

                showKeyBoard();
            }


        });
        set.start();

    }

    /**
     * 获取焦点后调用显示软键盘
     */
    private void showKeyBoard() {
        // showSoftInput needs the field to be visible and focused, which is why this is called
        // only when the expand animation ends.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchKeyWord, 0);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Callbacks for the host. cancelSearch fires after a collapse ends, and search receives the
     * typed text when the keyboard's search action fires.
     */
    public interface SearchViewSearchListener{
        public void cancelSearch();
        public void search(String keyword);
    }

    public void setZRCSearchViewSearchListener(SearchViewSearchListener zrcSearchListener){
        this.zrcSearchListener = zrcSearchListener;
    }


    public EditText getSearch_content() {
        return mSearchKeyWord;
    }

    public void setSearch_content(EditText search_content) {
        this.mSearchKeyWord = search_content;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action is handled. With no listener set, the keyboard stays
        // open and nothing is reported.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (zrcSearchListener != null){
                Utils.collapseSoftInputMethod(mSearchKeyWord);
                zrcSearchListener.search(mSearchKeyWord.getText().toString());
            }
        }

        // Returns false even when the action was handled, so the editor still applies its default
        // action handling.
        return false;
    }
}
