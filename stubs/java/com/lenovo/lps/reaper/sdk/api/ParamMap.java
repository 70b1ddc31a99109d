package com.lenovo.lps.reaper.sdk.api;

import java.util.TreeMap;

/**
 * Stand-in for the vendor analytics SDK's parameter map: numbered slots of key and value.
 */
public class ParamMap {
    private final TreeMap<Integer, String> mSlots = new TreeMap<Integer, String>();

    public void put(int slot, String key, String value) {
        mSlots.put(slot, key + "=" + value);
    }

    @Override
    public String toString() {
        return mSlots.toString();
    }
}
