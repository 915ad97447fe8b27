// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), not the real library: the login analytics event with its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public LoginEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "{type:\"login\", customAttributes:" + attributes + "}";
    }
}
