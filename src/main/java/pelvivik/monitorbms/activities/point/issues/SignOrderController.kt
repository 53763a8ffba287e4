/*
 * Turns a floating button into an NFC signing control. A click arms signing, and the next NFC
 * intent the activity delivers while armed gives the tag id as an uppercase hex code. That code is
 * stored in signCode, passed to listener and shown as the button title. On devices without NFC the
 * button only shows a toast.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Parcelable
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.getbase.floatingactionbutton.FloatingActionButton

import ru.pelvivik.android.activities.ActivityListener
import ru.pelvivik.android.nfc.NfcMixin

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.util.toHexString

class SignOrderController private constructor(
    activity: BaseActivity,
    private val signButton: FloatingActionButton,
    private val listener: (code: String) -> Unit
) {
    companion object {
        /**
         * Construction alone wires the button and the activity listener in init, so nothing else
         * needs calling.
         */
        fun addTo(activity: BaseActivity, signButton: FloatingActionButton, listener: (code: String) -> Unit): SignOrderController {
            return SignOrderController(activity, signButton, listener)
        }
    }

    var signCode: String? = null
        private set
    /**
     * Gates handleIntent so NFC intents that arrive before a click are ignored. It is cleared once
     * a code has been read.
     */
    private var isSigning = false

    init {
        signButton.setTitle(activity.resources.getString(R.string.signature))

        if (!NfcMixin.of(activity as AppCompatActivity).isAvailable) {
            signButton.setOnClickListener {
                Toast.makeText(
                    activity,
                    R.string.nfc_not_supported,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            signButton.setOnClickListener {
                isSigning = true
                signButton.setTitle(activity.resources.getString(R.string.bring_up_key))
            }

            activity.addActivityListener(object : ActivityListener {
                override fun handleIntent(intent: Intent) {
                    if (!isSigning) return
                    val id =
                        (intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as Tag).id
                    // An empty id leaves signing armed, so the next tap is tried again.
                    if (id.isEmpty()) return
                    signCode = id.toHexString().uppercase()
                    listener(signCode!!)
                    // Disarms, so later taps do not replace the code until the button is clicked
                    // again.
                    isSigning = false
                    signButton.setTitle(signCode)
                }
            })
        }
    }
}
