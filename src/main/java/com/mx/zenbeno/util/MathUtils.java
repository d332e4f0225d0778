package com.mx.zenbeno.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数值计算：两位小数的除法与乘法、比例、显示格式
 */
public class MathUtils {

    /** a / b to two decimals; 0 when b is 0. */
    public static double divide(double a, double b) {
        // BigDecimal.valueOf keeps the decimal text of the double, and HALF_UP rounds. For
        // example, divide(2, 3) gives 0.67.
        return b == 0 ? 0 : BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double multiply(double a, double b) {
        // Rounded only after the full product. For example, multiply(0.05, 3) gives exactly 0.15.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The share a of b, between 0 and 1; 0 when b is 0. */
    public static double percent(double a, double b) {
        // Neither rounded nor clamped. When a is greater than b the result is above 1.
        return b == 0 ? 0 : a / b;
    }

    /** At most two decimals, without trailing zeros: 1.5 gives "1.5". */
    public static String format(double value) {
        // For example, 2.0 gives "2" and 0.125 gives "0.12", since DecimalFormat rounds half-even.
        return new DecimalFormat("0.##").format(value);
    }
}
