/*
 * Finds a device attached over USB tethering, reads its CPU serial number over SSH and shows it in
 * a dialog that can copy it to the clipboard. The continue button starts runIdentification, which
 * shows the progress bar and searches for tethering interfaces and a client address on a
 * background thread. It then runs the remote command in a second background task. Each outcome
 * posts to the main thread, hides the progress bar and shows either an error or the serial number.
 * Both the settings button and the no-tethering dialog open the wireless settings screen.
 */
package pelvivik.monitorbms.features.identifydevice

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.arch.core.executor.ArchTaskExecutor

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import kotterknife.bindView

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.app

import ru.pelvivik.android.threading.postToMainThread

import timber.log.Timber

class IdentifyDeviceActivity: TopActivity(R.id.nav_identify_device) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the toolbar is used, because bindView looks views up only
        // on first access.
        setContentView(R.layout.activity_identify_device)
        setSupportActionBar(toolbar)
        title = getString(R.string.identify_device)


        continueButton.onClick {
            runIdentification()
        }

        openTetheringSettingsButton.onClick {
            openWirelessSettings()
        }

        // The image callback is tied to this lifecycle. It builds a Fresco controller with
        // auto-play so the help GIF animates on its own.
        app.imageLoader.getImage(lifecycle, "help_ident.gif") { uri ->
            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build()
            backgroundImageView.controller = controller
        }
    }

    private fun openWirelessSettings()
    {
        startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    private fun runIdentification() {
        // This is a local helper used by both exception paths and the no-address path. Its OK
        // button only dismisses the dialog.
        fun errorAlert(errorMessage: String) = alert {
            titleResource = R.string.error
            message = errorMessage
            positiveButton(android.R.string.ok) {  }
        }.show()

        progressBar.visibility = View.VISIBLE

        // The first lambda handles any exception thrown by the background block. It logs the
        // exception and shows it on the main thread, using toString when localizedMessage is null.
        doAsync({ e ->
            Timber.wtf(e)
            postToMainThread {
                progressBar.visibility = View.GONE
                errorAlert(e.localizedMessage ?: e.toString())
            }
        }) {
            val tetheredInterfaces = UsbTetheringClientDetector.findTetheringInterfaces()
            // With no tethered interface, the dialog offers the settings screen. return@doAsync
            // ends only this background block, so no address lookup is tried.
            if (tetheredInterfaces.isEmpty())
            {
                postToMainThread {
                    progressBar.visibility = View.GONE
                    alert {
                        titleResource = R.string.error
                        messageResource = R.string.could_not_detect_usb_tethering
                        positiveButton(R.string.open_wireless_settings) {
                            openWirelessSettings()
                        }
                        negativeButton(R.string.close) {  }
                    }.show()
                }
                return@doAsync
            }

            // Every interface is probed, even after one has answered. Null results are dropped and
            // the first address left wins, so [null, a, b] yields a.
            val clientAddresses = tetheredInterfaces.map { ti ->
                UsbTetheringClientDetector.detectClientAddress(ti)
            }

            val clientAddress = clientAddresses.filterNotNull().firstOrNull()
            postToMainThread {
                if (clientAddress == null)
                {
                    progressBar.visibility = View.GONE
                    errorAlert(getString(R.string.could_not_find_usb_device))
                }
                else
                {
                    // Runs on the outer async context
                    doAsync {
                        var serialNumber: String? = null
                        try {
                            // The whole grep and cut pipeline runs on the remote host. Its output
                            // string is shown as the dialog message without further checks. A
                            // failure here goes to the catch block rather than to doAsync's
                            // handler.
                            serialNumber = Ssh.executeCommand(clientAddress.hostAddress, "id", "SSH_PASSWORD_PLACEHOLDER",
                                    "cat /proc/cpuinfo | grep Serial | cut -d ' ' -f 2")
                            ArchTaskExecutor.getInstance().postToMainThread {
                                progressBar.visibility = View.GONE
                                alert {
                                    titleResource = R.string.serial_number
                                    message = serialNumber
                                    neutralPressed(R.string.copy_to_clipboard) {
                                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                        val clip = ClipData.newPlainText("Serial number", serialNumber)
                                        // The !! throws if the clipboard service was not returned.
                                        clipboard!!.primaryClip = clip
                                    }
                                    negativeButton(R.string.close) {
                                    }
                                }.show()
                            }
                        }
                        catch (e: Exception)
                        {
                            Timber.wtf(e)
                            ArchTaskExecutor.getInstance().postToMainThread {
                                progressBar.visibility = View.GONE
                                errorAlert(e.localizedMessage ?: e.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These views are bound lazily and resolved from the layout set in onCreate on first use.
     */
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val backgroundImageView by bindView<SimpleDraweeView>(R.id.background_image_view)
    private val progressBar by bindView<ProgressBar>(R.id.progress_bar)
    private val openTetheringSettingsButton by bindView<Button>(R.id.open_wireless_settings_button)
    private val continueButton by bindView<Button>(R.id.continue_button)
}
