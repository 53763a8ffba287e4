package ru.pelvivik.android.nfc

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import ru.pelvivik.android.lifecycle.SimpleLifecycleObserver
import ru.pelvivik.android.lifecycle.observe

/**
 * While the activity is resumed, every tag that is brought up goes to it, as an
 * ACTION_TECH_DISCOVERED intent to onNewIntent, instead of to other apps.
 */
class NfcMixin private constructor(private val activity: AppCompatActivity) {

    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)

    /**
     * False when the device has no NFC.
     */
    val isAvailable: Boolean
        get() = nfcAdapter != null

    init {
        if (nfcAdapter != null) {
            activity.observe(object : SimpleLifecycleObserver {
                override fun onResume() {
                    enableForegroundDispatch(nfcAdapter)
                }

                override fun onPause() {
                    nfcAdapter.disableForegroundDispatch(activity)
                }
            })
        }
    }

    private fun enableForegroundDispatch(nfcAdapter: NfcAdapter) {
        // The same activity on top gets the intent; the system adds the tag to it, so the pending
        // intent must stay mutable.
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        nfcAdapter.enableForegroundDispatch(
            activity,
            PendingIntent.getActivity(activity, 0, intent, flags),
            arrayOf(IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)),
            TECH_LISTS
        )
    }

    companion object {
        private val TECH_LISTS = arrayOf(
            NfcA::class.java, NfcB::class.java, NfcF::class.java, NfcV::class.java, IsoDep::class.java,
            MifareClassic::class.java, MifareUltralight::class.java, Ndef::class.java, NdefFormatable::class.java
        ).map { arrayOf(it.name) }.toTypedArray()

        fun of(activity: AppCompatActivity) = NfcMixin(activity)
    }
}
