package com.mx.zenbeno.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one in-process event bus: post() hands the payload, on the caller's thread, to every
 * callback registered under the event's name. The registered type is the payload's type as the
 * caller names it; it is not checked.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    /**
     * CopyOnWriteArrayList lets post iterate while callbacks are being added.
     */
    private final Map<String, List<ResultCallback>> callbacks = new ConcurrentHashMap<>();

    public static Analytics getInstance() {
        return instance;
    }

    public void register(String event, Class<?> type, ResultCallback callback) {
        // type is ignored. A callback registered twice is called twice.
        callbacks.computeIfAbsent(event, name -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public void remove(String event) {
        // Drops every callback of the event; there is no way to remove just one.
        callbacks.remove(event);
    }

    @SuppressWarnings("unchecked")
    public void post(String event, Object payload) {
        List<ResultCallback> list = callbacks.get(event);
        if (list == null) return;
        for (ResultCallback callback : list) {
            // An exception from one callback stops the rest and reaches the caller of post.
            callback.onResult(payload);
        }
    }

    public void clear() {
        callbacks.clear();
    }
}
