// Stand-in for ftp4j's FTPFile (it.sauronsoftware.ftp4j, not served here): one entry of FTPClient.list().
package it.sauronsoftware.ftp4j

class FTPFile(val name: String, val size: Long)
