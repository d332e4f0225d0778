/*
 * Stand-in for OkGo 3.x's StringCallback (obfuscated name e): a(...) is its onSuccess, handed the
 * response with the body as a String on the main thread.
 */
package com.lzy.okgo.b;

import com.lzy.okgo.model.b;

public abstract class e {
    public abstract void a(b<String> response);
}
