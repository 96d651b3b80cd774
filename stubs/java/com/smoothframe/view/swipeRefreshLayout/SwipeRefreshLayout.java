package com.smoothframe.view.swipeRefreshLayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the framework's refresh layout around a ListView child: a pull down while the list
 * is at its top starts a refresh (OnRefreshListener.onRefresh), a pull up while its last item is
 * shown starts a load of more (OnLoadListener.onLoad). The caller ends them with
 * setRefreshing(false) / setLoading(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private final ProgressBar progress;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshing, loading;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private ListView list() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                return (ListView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ListView list = list();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && list != null && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            int count = list.getCount();
            if (dy > touchSlop && (list.getChildCount() == 0
                    || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop())) {
                if (refreshListener != null) {
                    setRefreshing(true);
                    refreshListener.onRefresh();
                }
            } else if (dy < -touchSlop && count > 0 && list.getLastVisiblePosition() >= count - 1) {
                if (loadListener != null) {
                    setLoading(true);
                    loadListener.onLoad();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Colour resource ids; the first tints the refresh indicator. */
    public void setColor(int color1, int color2, int color3, int color4) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(color1, null)));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setLoading(boolean loading) {
        ListView list = list();
        if (list != null && loading != this.loading) {
            if (loading) {
                list.addFooterView(footer, null, false);
            } else {
                list.removeFooterView(footer);
            }
        }
        this.loading = loading;
    }
}
