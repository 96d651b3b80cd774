package com.smoothframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the framework's sliding menu: exactly two children, the menu first (laid out on the
 * left, 80% of the width) and the content second, drawn over it; toggle() slides the content right
 * to show the menu, or back to hide it. isOpen tells which.
 */
public class SlidingMenu extends ViewGroup {

    public boolean isOpen;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int menuWidth() {
        return getMeasuredWidth() * 4 / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY), hs);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, menuWidth(), b - t);
        View content = getChildAt(1);
        content.layout(0, 0, r - l, b - t);
        content.setTranslationX(isOpen ? menuWidth() : 0);
    }

    public void toggle() {
        isOpen = !isOpen;
        getChildAt(1).animate().translationX(isOpen ? menuWidth() : 0).setDuration(250).start();
    }
}
