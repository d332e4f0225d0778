/* Stand-in for Glide 4 (served only as an AAR): with() gives a RequestManager that loads images into ImageViews. */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class Glide {
    /**
     * A new manager on every call, not tied to the activity's lifecycle as Glide's is.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
