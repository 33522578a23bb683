/* Stand-in for SmartRefreshLayout (not served here): pull-to-refresh handed on to the support
 * library's SwipeRefreshLayout. There is no loading-more. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Spelled out: the inherited SwipeRefreshLayout.OnRefreshListener would hide an import.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loading-more does not exist here, so both switches have nothing to change. */
    public void setEnableAutoLoadMore(boolean enabled) {
    }

    public void setEnableLoadMore(boolean enabled) {
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Shows the spinner and fires onRefresh (posted), as a pull would. */
    @Override
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            com.scwang.smartrefresh.layout.listener.OnRefreshListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onRefresh(this));
        }
    }
}
