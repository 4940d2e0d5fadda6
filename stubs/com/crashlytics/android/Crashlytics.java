// Stand-in for Crashlytics, the crash-reporting kit that Fabric starts (see Fabric.java).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
