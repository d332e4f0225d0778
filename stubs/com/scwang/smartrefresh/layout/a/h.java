/* Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated name h): the type the listener gets. */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
