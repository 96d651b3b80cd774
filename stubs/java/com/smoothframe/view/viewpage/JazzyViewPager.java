package com.smoothframe.view.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the framework's animated ViewPager; the app uses it as a plain ViewPager.
 */
public class JazzyViewPager extends ViewPager {

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
