/*
 * Three ways to ask one connectivity question: a Context property and a Context extension function
 * both call isNetworkConnected(context). Their JvmNames keep the two apart on the JVM.
 */
package pelvivik.monitorbms.network

import android.content.Context
import android.net.ConnectivityManager

val Context.isNetworkConnected: Boolean
    @JvmName("isNetworkConnectedProperty") get() = isNetworkConnected(this)

@JvmName("isNetworkConnectedExtension")
fun Context.isNetworkConnected(): Boolean = isNetworkConnected(this)

fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null active network counts as not connected.
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
