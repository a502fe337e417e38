package com.welvaren.net;

import java.util.ArrayList;

/**
 * Ordered key/value list for request parameters. Adding a key that is already there replaces its
 * value in place; values may be null.
 */
public class WelvarenParameters {
    private final ArrayList<String> mKeys = new ArrayList<String>();
    private final ArrayList<String> mValues = new ArrayList<String>();

    public void add(String key, String value) {
        int index = mKeys.indexOf(key);
        if (index >= 0) {
            mValues.set(index, value);
        } else {
            mKeys.add(key);
            mValues.add(value);
        }
    }

    /** The value of key, or null when the key is absent. */
    public String getValue(String key) {
        int index = mKeys.indexOf(key);
        return index < 0 ? null : mValues.get(index);
    }

    public int size() {
        return mKeys.size();
    }

    public String getKey(int index) {
        return mKeys.get(index);
    }

    public String getValue(int index) {
        return mValues.get(index);
    }
}
