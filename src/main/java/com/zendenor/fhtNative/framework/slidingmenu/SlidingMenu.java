/*
 * Stacks a menu view under a content view and opens the menu by sliding the content right by the
 * menu width. mMenuShowing is the one flag behind visibility, translation and touch handling.
 * showMenu and showContent set it first and then animate; the touch methods read it to close the
 * menu when the exposed content strip is tapped. The menu's right margin and the content's shift
 * both come from mBehindOffset, so the menu ends exactly where the shifted content begins.
 */
package com.zendenor.fhtNative.framework.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左侧滑动菜单：菜单在内容视图下面，显示菜单时内容视图向右滑开，
 * 右边留出 behindOffset 宽的内容，点这部分内容收回菜单
 */
public class SlidingMenu extends FrameLayout {

    private static final int DURATION = 250;
    private View mMenu;
    private View mContent;
    /**
     * Defaults to 60dp: at density 3 that is 180 px, so a 1080 px wide view gets a 900 px menu.
     */
    private int mBehindOffset;
    private boolean mMenuShowing = false;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehindOffset = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setMenu(int layoutId) {
        // Inflated with this as parent only to get layout params; setMenu attaches it itself.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            // The old view is removed so only one menu is in the layout at a time.
            removeView(mMenu);
        }
        mMenu = menu;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = mBehindOffset;
        // Index 0 puts the menu below the content in drawing order, so the content hides it until
        // shifted away.
        addView(menu, 0, lp);
        // A menu set while the menu is open is shown at once, matching the current state.
        menu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setContent(int layoutId) {
        setContent(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Likewise, content set while the menu is open starts already shifted.
        content.setTranslationX(mMenuShowing ? getMenuWidth() : 0);
    }

    public View getContent() {
        return mContent;
    }

    /**
     * 菜单显示时内容视图在右边露出的宽度(px)
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        if (mMenu != null) {
            ((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
            mMenu.requestLayout();
        }
    }

    private int getMenuWidth() {
        // Clamped at 0 because before layout the width is 0 and the difference would be negative.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        if (mMenu != null) {
            mMenu.setVisibility(VISIBLE);
        }
        if (mContent != null) {
            // The menu is made visible before the slide starts, so the moving content uncovers it.
            mContent.animate().translationX(getMenuWidth()).setDuration(DURATION);
        }
    }

    public void showContent() {
        mMenuShowing = false;
        if (mContent != null) {
            mContent.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again because showMenu may have been called during the
                    // slide; hiding the menu then would leave it open but blank.
                    if (!mMenuShowing && mMenu != null) {
                        mMenu.setVisibility(INVISIBLE);
                    }
                }
            });
        } else if (mMenu != null) {
            // With no content there is nothing to animate, so the menu is hidden at once.
            mMenu.setVisibility(INVISIBLE);
        }
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The menu width depends on the view width, so an open menu's content is moved again after
        // a resize.
        if (mContent != null && mMenuShowing) {
            mContent.setTranslationX(getMenuWidth());
        }
    }

    /**
     * 菜单显示时，触到露出的内容部分由这里处理（不传给内容视图）
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The shifted content's left edge equals its translationX. Touches at or right of that
        // edge are taken from the children; touches on the menu pass through to it.
        return mMenuShowing && mContent != null && ev.getX() >= mContent.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while open keeps the rest of the gesture coming here, so lifting the
        // finger closes the menu.
        if (mMenuShowing && event.getAction() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return mMenuShowing;
    }
}
