package com.garmedor.translate.service.trans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network modules by name: each module registers its OnNetworkNoticeListener once, and its
 * requests and observers look it up by the same name.
 */
public class Network {
    private static final Network instance = new Network();

    private final Map<String, OnNetworkNoticeListener> listeners = new ConcurrentHashMap<>();

    private Network() {
    }

    public static Network getInstance() {
        return instance;
    }

    public void initNetworkNoticeListener(String moduleName, OnNetworkNoticeListener listener) {
        listeners.put(moduleName, listener);
    }

    public OnNetworkNoticeListener getOnNetworkNoticeListener(String moduleName) {
        return listeners.get(moduleName);
    }
}
