// Stand-in for ftp4j's FTPDataTransferListener (it.sauronsoftware.ftp4j, not served here): the
// progress callbacks of FTPClient.upload.
package it.sauronsoftware.ftp4j

interface FTPDataTransferListener {
    fun started()

    /** length is the byte count of the chunk just sent, not a running total. */
    fun transferred(length: Int)

    fun completed()

    fun aborted()

    fun failed()
}
