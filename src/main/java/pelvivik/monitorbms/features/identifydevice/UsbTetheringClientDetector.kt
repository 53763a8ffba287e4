/*
 * Finds local IPv4 interfaces whose address starts with a fixed prefix, then looks for a peer on
 * that subnet by probing addresses one by one. findTetheringInterfaces pairs each matching
 * interface with its address, and detectClientAddress takes one pair and returns the first other
 * address that answers, or null.
 */
package pelvivik.monitorbms.features.identifydevice

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

object UsbTetheringClientDetector {

    fun findTetheringInterfaces(): List<TetheringInterface> {
        val ans = mutableListOf<TetheringInterface>()
        val filter: (Inet4Address) -> Boolean = { it.hostAddress.startsWith("192.168.42") }
        for (en in NetworkInterface.getNetworkInterfaces()) {
            for (ia in en.inetAddresses) {
                if (ia is Inet4Address && filter.invoke(ia)) {
                    ans.add(TetheringInterface(en, ia))
                }
            }
        }
        return ans
    }

    fun detectClientAddress(tetheringInterface: TetheringInterface): InetAddress? =
        detectClientAddress(tetheringInterface.networkInterface, tetheringInterface.hostAddress)

    private fun detectClientAddress(
        tetheringNetworkInterface: NetworkInterface,
        tetheringHostAddress: Inet4Address
    ): Inet4Address? {
        val bytes = tetheringHostAddress.address
        for (i in (1..254)) {
            val thisHostAddress = Inet4Address.getByAddress(byteArrayOf(bytes[0], bytes[1], bytes[2], i.toByte())) as Inet4Address
            if (thisHostAddress == tetheringHostAddress) {
                // this is not client, it's host itself
                continue
            }
            // Each probe is bound to this interface with TTL 2 and a 5 ms timeout, so a scan of
            // 253 silent addresses spends about 1.3 s waiting.
            if (thisHostAddress.isReachable(tetheringNetworkInterface, 2, 5)) {
                return thisHostAddress
            }
        }
        return null
    }

    class TetheringInterface(
        val networkInterface: NetworkInterface,
        val hostAddress: Inet4Address
    )
}
