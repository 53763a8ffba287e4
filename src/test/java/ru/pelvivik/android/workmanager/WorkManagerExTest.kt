/*
 * Checks that executeWhenNetworkAvailable runs its body once a network is reported. The test makes
 * the shadowed ConnectivityManager report a connected, validated Wi-Fi network and initializes
 * WorkManager. It then schedules the body with Exponential(0) backoff and waits until the body has
 * counted down the latch.
 */
package ru.pelvivik.android.workmanager

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import pelvivik.monitorbms.waitUntil
import ru.pelvivik.android.network.BackoffStrategy

@RunWith(RobolectricTestRunner::class)
class WorkManagerExTest {

    @Test
    fun theBodyRunsWithTheNetwork() {
        val context = RuntimeEnvironment.getApplication()
        // A connected, validated network, and WorkManager started in the app's process.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // The true argument marks the network info as available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(context.packageName).build())

        val ran = CountDownLatch(1)
        // The body's only effect is counting down the latch.
        WorkManagerEx.executeWhenNetworkAvailable(context, BackoffStrategy.Companion.Exponential(0)) { ran.countDown() }
        // The latch reaches 0 only after the body has run.
        waitUntil { ran.count == 0L }
    }
}
