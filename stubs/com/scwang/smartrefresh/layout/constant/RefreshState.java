/* Stand-in for SmartRefreshLayout's RefreshState. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
