// Stand-in for Fabric (io.fabric.sdk.android, not served here), the start-up of a hosted crash-reporting
// service that is not rebuilt: it only notes the kits in the local log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName() + " (local stand-in)");
        }
    }
}
