/* Stand-in for SmartRefreshLayout (not served here): the layout as its listener sees it. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void autoRefresh();
}
