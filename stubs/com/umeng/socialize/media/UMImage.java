/* Stand-in for Umeng share's UMImage: an image by its URL, the shared page's thumb (a text share carries none). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
