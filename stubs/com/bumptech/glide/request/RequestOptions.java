/* Stand-in for Glide's RequestOptions: the placeholder shown until the image arrives. */
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions {
    public int placeholderId;
    public Drawable placeholder;

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    /**
     * Leaves placeholderId set, so into() applies both; in Glide the later placeholder call
     * replaces the earlier.
     */
    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }
}
