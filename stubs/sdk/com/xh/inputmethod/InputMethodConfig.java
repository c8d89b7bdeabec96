/*
 * Stand-in for the tablet keyboard's settings service: keeps the values it is given.
 */
package com.xh.inputmethod;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InputMethodConfig {

    private static InputMethodConfig instance;

    private final Map<String, Boolean> config = new HashMap<>();

    public static synchronized InputMethodConfig getInstance(Context context) {
        if (instance == null) {
            instance = new InputMethodConfig();
        }
        return instance;
    }

    public void updateConfig(String key, boolean value) {
        config.put(key, value);
    }
}
