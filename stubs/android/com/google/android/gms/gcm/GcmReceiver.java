// Stand-in for GCM's GcmReceiver (com.google.android.gms.gcm, not served here): GCM push is a hosted
// service that is not rebuilt, so this is only the BroadcastReceiver base that subclasses extend.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;

public abstract class GcmReceiver extends BroadcastReceiver {
}
