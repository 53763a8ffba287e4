package pelvivik.monitorbms.jobs.misc

import android.widget.Button
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.command.CommandFactory
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.features.identifydevice.IdentifyDeviceActivity
import pelvivik.monitorbms.features.identifydevice.Ssh
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class IdentifyDeviceTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    @get:Rule val files = TemporaryFolder()

    @Test
    fun withoutUsbTetheringTheScreenSaysSo() {
        val screen = openSection<IdentifyDeviceActivity>("vera", R.id.nav_identify_device)
        screen.findViewById<Button>(R.id.continue_button).performClick()
        // The search runs off the main thread; with no 192.168.42.x interface here it probes no address.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == screen.getString(R.string.could_not_detect_usb_tethering) }
    }

    /**
     * The tethered device: an SSH server on this machine's loopback, on the port the code uses (22),
     * whose /proc/cpuinfo is a file of the test.
     */
    @Test
    fun theIdentificationCommandReadsTheDevicesSerial() {
        val cpuinfo = files.newFile("cpuinfo").apply {
            writeText("processor\t: 0\nmodel name\t: ARMv7 Processor rev 4 (v7l)\nHardware\t: BCM2835\nRevision\t: a02082\nSerial\t\t: 00000000c0ffee42\n")
        }
        val device = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            port = 22
            keyPairProvider = SimpleGeneratorHostKeyProvider(files.root.toPath().resolve("host.key"))
            passwordAuthenticator = PasswordAuthenticator { user, password, _ -> user == "id" && password == "SSH_PASSWORD_PLACEHOLDER" }
            commandFactory = CommandFactory { channel, command ->
                ProcessShellFactory("sh", "sh", "-c", command.replace("/proc/cpuinfo", cpuinfo.path)).createShell(channel)
            }
            start()
        }
        try {
            assertEquals("00000000c0ffee42\n", Ssh.executeCommand("127.0.0.1", "id", "SSH_PASSWORD_PLACEHOLDER",
                    "cat /proc/cpuinfo | grep Serial | cut -d ' ' -f 2"))
        } finally {
            device.stop(true)
        }
    }
}
