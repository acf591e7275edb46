// Stand-in for Huawei HMS ads-identifier (com.huawei.hms:ads-identifier is not served by any
// registry). Only what the app calls: getAdvertisingIdInfo(Context).getId(). Like the real client
// it needs HMS Core on the device and fails otherwise; with HMS Core present it hands out one id
// per installation.
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    private static final String PREFS = "hms_ads_identifier";
    private static final String KEY_ID = "oaid";

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("HMS Core is not installed", e);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id, false);
    }
}
