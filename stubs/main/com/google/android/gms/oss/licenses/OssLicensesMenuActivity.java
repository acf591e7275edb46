// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (no registry serves that
// library). Only what the app calls: the static title set before start, and a screen that lists
// the licences of the bundled libraries.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {

    /** The screen title; the app sets it before it starts this activity. */
    public static String n0;

    private static final String[] LIBRARIES = {
            "AndroidX (Apache License 2.0)",
            "Kotlin standard library and kotlinx (Apache License 2.0)",
            "OkHttp and Retrofit (Apache License 2.0)",
            "RxJava and RxAndroid (Apache License 2.0)",
            "Glide (BSD, MIT and Apache License 2.0)",
            "Lottie (Apache License 2.0)",
            "Butterknife (Apache License 2.0)",
            "libphonenumber (Apache License 2.0)"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (n0 != null) {
            setTitle(n0);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
