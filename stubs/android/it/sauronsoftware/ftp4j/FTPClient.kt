// Stand-in for ftp4j's FTPClient (it.sauronsoftware.ftp4j, not served here), handing on to Apache
// commons-net's FTPClient.
package it.sauronsoftware.ftp4j

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPReply
import java.io.File
import java.io.IOException
import org.apache.commons.net.ftp.FTPClient as CommonsFtpClient

class FTPClient {
    private val client = CommonsFtpClient()

    var isPassive: Boolean = false
        set(value) {
            field = value
            if (value) client.enterLocalPassiveMode() else client.enterLocalActiveMode()
        }

    /** Connects to port 21 of host. */
    fun connect(host: String) {
        client.connect(host)
        if (!FTPReply.isPositiveCompletion(client.replyCode)) {
            client.disconnect()
            throw IOException("FTP server refused connection: ${client.replyString}")
        }
    }

    val isConnected: Boolean get() = client.isConnected

    /** Sends QUIT first when quit is true, then closes the connection. */
    fun disconnect(quit: Boolean) {
        try {
            if (quit) client.logout()
        } finally {
            client.disconnect()
        }
    }

    fun login(username: String, password: String) {
        if (!client.login(username, password)) throw IOException("FTP login failed: ${client.replyString}")
    }

    /** The entries of the current directory. */
    fun list(): Array<FTPFile> =
        client.listFiles().filterNotNull().map { FTPFile(it.name, it.size) }.toTypedArray()

    /**
     * Stores file under its own name in the current directory, in binary mode, sending from byte
     * restartAt on (the server appends from there). Throws if the transfer can't be started; once
     * started, a failure is reported to listener.failed() only.
     */
    fun upload(file: File, restartAt: Long, listener: FTPDataTransferListener) {
        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) throw IOException("FTP TYPE I failed: ${client.replyString}")
        client.restartOffset = restartAt
        file.inputStream().use { input ->
            if (input.skip(restartAt) != restartAt) throw IOException("$file is shorter than $restartAt bytes")
            val output = client.storeFileStream(file.name)
                ?: throw IOException("FTP upload refused: ${client.replyString}")
            listener.started()
            val succeeded = try {
                output.use {
                    val buffer = ByteArray(8192)
                    while (true) {
                        val length = input.read(buffer)
                        if (length < 0) break
                        output.write(buffer, 0, length)
                        listener.transferred(length)
                    }
                }
                client.completePendingCommand()
            } catch (e: IOException) {
                false
            }
            if (succeeded) listener.completed() else listener.failed()
        }
    }
}
