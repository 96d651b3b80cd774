/*
 * A text view that starts collapsed to two lines with an end ellipsis. setClick flips the trim
 * flag and the line limit together, and isTrim reports the current state.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文本: 默认只显示前几行, setClick() 在收起和全文之间切换。
 */
public class ExpandableTextView extends TextView {

    private static final int TRIM_LINES = 2;
    private boolean trim = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(TRIM_LINES);
    }

    public void setClick() {
        trim = !trim;
        // Integer.MAX_VALUE lifts the line limit so the full text shows.
        setMaxLines(trim ? TRIM_LINES : Integer.MAX_VALUE);
    }

    /**
     * @return true 表示当前是收起状态
     */
    public boolean isTrim() {
        return trim;
    }
}
