/* Stand-in for the Taobao open-platform SDK's StringUtils: areNotEmpty tells that no value is null or "". */
package com.taobao.api.internal.util;

public abstract class StringUtils {
    public static boolean areNotEmpty(String... values) {
        if (values == null || values.length == 0) return false;
        for (String value : values) {
            if (value == null || value.isEmpty()) return false;
        }
        return true;
    }
}
