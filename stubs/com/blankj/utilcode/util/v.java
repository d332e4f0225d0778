/* Stand-in for AndroidUtilCode's RegexUtils under its obfuscated name v: a(s) checks a mobile number. */
package com.blankj.utilcode.util;

public final class v {
    /** 11 digits starting with 1. */
    public static boolean a(CharSequence input) {
        return input != null && input.toString().matches("1\\d{10}");
    }
}
