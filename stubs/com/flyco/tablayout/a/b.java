/* Stand-in for FlycoTabLayout's OnTabSelectListener (obfuscated b): a = a tab selected, b = the current tab tapped again. */
package com.flyco.tablayout.a;

public interface b {
    void a(int position);

    void b(int position);
}
