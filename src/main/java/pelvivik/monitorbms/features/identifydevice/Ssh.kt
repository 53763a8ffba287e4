/*
 * Runs one command over SSH with password login and returns its whole output as a UTF-8 string. A
 * session is opened, then an exec channel on it, and nested finally blocks disconnect the channel
 * before the session, even if reading throws.
 */
package pelvivik.monitorbms.features.identifydevice

import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import java.io.IOException
import java.io.InputStreamReader
import kotlin.io.readText
import kotlin.text.Charsets

object Ssh {

    @Throws(JSchException::class, IOException::class)
    fun executeCommand(host: String, username: String, password: String, command: String): String {
        val jSch = JSch()
        // This is a static JSch setting, so it applies to every later session in the process, not
        // just this one.
        JSch.setConfig("StrictHostKeyChecking", "no")
        val session = jSch.getSession(username, host)
        session.setPassword(password)
        session.connect()
        try {

        val channelExec = session
            .openChannel("exec") as ChannelExec
        try {

        // The stream is taken before connect so that output produced right after the command
        // starts is captured.
        val `in` = channelExec.inputStream
        channelExec.setCommand(command)
        channelExec.connect()

        // readText blocks until the remote side closes the stream, so this waits for the command
        // to finish.
        val commandOutput = InputStreamReader(`in`, Charsets.UTF_8).readText()

        return commandOutput
        } finally {
            channelExec.disconnect()
        }
        } finally {
            session.disconnect()
        }
    }

}
