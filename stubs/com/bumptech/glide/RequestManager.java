/* Stand-in for Glide's RequestManager: load() starts a request; h() and i() (obfuscated pause and clear) stop delivering results. */
package com.bumptech.glide;

public class RequestManager {
    volatile boolean stopped;

    public RequestBuilder load(String url) {
        return new RequestBuilder(this, url);
    }

    public void h() {
        stopped = true;
    }

    public void i() {
        stopped = true;
    }
}
