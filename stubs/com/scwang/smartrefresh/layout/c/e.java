/* Stand-in for SmartRefreshLayout's refresh and load-more listener (obfuscated e: a = refresh, b = load more). */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface e {
    void a(h refreshlayout);

    void b(h refreshlayout);
}
