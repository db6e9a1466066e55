/*
 * Holds app-wide static settings; RegExpTask overwrites urlPattern at runtime, and it is re-read
 * on every match.
 */
package com.miribex.openloadco;

import android.app.Application;

public class App extends Application {

    public static String privacyPolicyUrl = "https://sites.google.com/view/sample-app/home/privacy";
    public static String urlPattern = "([a-zA-Z0-9-_]{11}~[0-9]{10}~[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}~[a-zA-Z0-9-_]{8})";

}
