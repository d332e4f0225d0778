/* Stand-in for FlycoTabLayout's CustomTabEntity (obfuscated a): a = title, b = selected icon, c = unselected icon. */
package com.flyco.tablayout.a;

public interface a {
    String a();

    int b();

    int c();
}
