// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// serves. A small working replacement: setDefaultsAsync takes the defaults (the app reads them from
// its XML resource), getString/getBoolean read the active values (defaults until something was
// fetched and activated), fetch and activate complete through the Task API of
// play-services-tasks. There is no remote config service to fetch from, so a fetch brings no
// new values and activate reports that nothing changed.
package com.google.firebase.remoteconfig;


import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Map<FirebaseApp, FirebaseRemoteConfig> instances = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    private static synchronized FirebaseRemoteConfig getInstance(FirebaseApp app) {
        FirebaseRemoteConfig config = instances.get(app);
        if (config == null) {
            config = new FirebaseRemoteConfig();
            instances.put(app, config);
        }
        return config;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** Completes at once: no remote service is reachable, so nothing new is fetched. */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true when there were any. */
    public Task<Boolean> activate() {
        synchronized (defaults) {
            boolean changed = !fetched.isEmpty();
            active.putAll(fetched);
            fetched.clear();
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (defaults) {
            if (active.containsKey(key)) {
                return active.get(key);
            }
            String value = defaults.get(key);
            return value != null ? value : "";
        }
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }
}
