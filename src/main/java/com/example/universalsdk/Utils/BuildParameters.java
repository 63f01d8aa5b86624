/*
 * Keeps one shared map of common request fields and merges it into each request's own fields.
 */
package com.example.universalsdk.Utils;

import java.util.HashMap;

/**
 * Holds the common fields (device, channel) that go with every request.
 */
public class BuildParameters {

    private static BuildParameters instance;

    private final HashMap<String, String> localMap = new HashMap<>();

    public static BuildParameters getInstance() {
        if (instance == null) {
            instance = new BuildParameters();
        }
        return instance;
    }

    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public HashMap<String, String> startBuild(HashMap<String, String> extra) {
        // Copies the shared map first, so it is never altered and the extra keys win on a clash:
        // shared {a:1} with extra {a:2,b:3} gives {a:2,b:3}.
        HashMap<String, String> params = new HashMap<>(localMap);
        params.putAll(extra);
        return params;
    }
}
