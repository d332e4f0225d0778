/* Stand-in for OkGo 3.x's Response (obfuscated name b): e() is its body. */
package com.lzy.okgo.model;

public class b<T> {
    private final T body;

    public b(T body) {
        this.body = body;
    }

    public T e() {
        return body;
    }
}
