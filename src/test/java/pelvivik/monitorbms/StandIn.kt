package pelvivik.monitorbms

import org.junit.rules.ExternalResource
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in server of stubs/server in a process of its own, with a test's own data file
 * (a resource under src/test/resources), for the length of a test class. Its request log tells
 * what the app sent.
 */
class StandIn(private val data: File) : ExternalResource() {

    constructor(testData: String) : this(File("src/test/resources/$testData"))

    private lateinit var process: Process
    lateinit var dir: File
        private set
    private val log get() = File(dir, "requests.log")

    override fun before() = start()

    override fun after() = stop()

    fun start() {
        dir = Files.createTempDirectory("standin").toFile()
        val classPath = "target/classes" + File.pathSeparator + File("target/classpath.txt").readText().trim()
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "-cp", classPath, "standin.server.StandInServer", data.absolutePath,
                "--keystore", "target/standin.p12", "--storepass", "changeit",
                "--files", File(dir, "files").path, "--log", log.path)
                .redirectError(File(dir, "stderr.txt"))
                .start()
        val ready = process.inputStream.bufferedReader().readLine()
        check(ready == "READY") { "stand-in server did not start: " + File(dir, "stderr.txt").readText() }
    }

    fun stop() {
        process.destroy()
        process.waitFor(10, TimeUnit.SECONDS)
    }

    /** Every request the server has seen so far: "METHOD /path?query | fields". */
    fun requests(): List<String> = if (log.exists()) log.readLines() else emptyList()

    fun requests(path: String) = requests().filter { it.substringBefore('?').substringBefore(" |").endsWith(path) }
}
