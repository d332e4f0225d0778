/* Stand-in for ZLoading's animation types: the two the project picks. */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    STAR_LOADING,
    DOUBLE_CIRCLE
}
