/*
 * Checks the app's local stores as App opens them under Robolectric: greenDAO services looked up
 * through DaoServiceFactory, and the Room AppDatabase upgraded from a hand-made version 1 file.
 * Each test gets a fresh App and its own greenDAO store, while the StandIn server runs for the
 * whole class.
 */
package pelvivik.monitorbms.database

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.issues.LocalIssueData
import pelvivik.monitorbms.activities.point.issues.photo.OrderImage
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.dao.model.LocalOrder
import pelvivik.monitorbms.dao.model.QRCodeInfo
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.BaseDBService
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.database.greendao.LocationDBService
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.database.room.AppDatabase
import pelvivik.monitorbms.database.room.IssueAttachmentType
import pelvivik.monitorbms.database.room.Part
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.database.room.StockPart
import ru.pelvivik.monitorbms.client.IssueSummary

/** The app's own stores, opened as App opens them. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    /**
     * Drops static state before each test and destroys the greenDAO store after it, so no rows
     * carry over between tests.
     */
    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // Answers the calls App makes at its start; the stores themselves need no server.
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Looks the greenDAO service up by its class in the factory's singleton, which this test's App
     * opened.
     */
    private inline fun <reified T : BaseDBService<*>> service() = DaoServiceFactory.getInstance().getService(T::class.java)
    /**
     * Writes a small file under filesDir and returns it, so deletes can be checked against a file
     * that really exists.
     */
    private fun photo(name: String) = File(app.filesDir, name).apply { writeText("jpeg") }

    @Test
    fun anUnsentReportOfNoTypeWithoutImagesIsDroppedWhenTheListIsRead() {
        val reports = service<ReportsDBService>()
        val now = System.currentTimeMillis() / 1000
        // saveItemReturnId hands back the new row's id, which the image below points to and the
        // assert expects.
        val shelf = reports.saveItemReturnId(Reports(null, 1, "", "Shelf", 101, 1, now, 0, null, 0, null))
        service<ImageDBService>().saveAll(listOf(Image(null, shelf, 0, photo("a.jpg").toURI().toString(), 55.7, 37.6, now, 0, 0, null, 2)))
        val empty = reports.saveItemReturnId(Reports(null, 1, "", "Empty", 101, 0, now, 0, null, 0, null))

        // The unsent list is read first: that read is expected to drop the report with no images,
        // which readById then no longer finds.
        assertEquals(listOf(shelf), reports.loadListDataNoSend().map { it.id })
        assertNull(reports.readById(empty))
    }

    @Test
    fun deletingAnIssueDraftDeletesItsPhotoFiles() {
        val orders = service<LocalOrderDBService>()
        val summary = Gson().fromJson("""{"issueID":"77","statusID":2,"description":"Leaks"}""", IssueSummary::class.java)
        val file = photo("part.jpg")
        // The photo file is tied to the draft only through parsedData's image list, next to a
        // summary built from JSON by Gson.
        orders.save(LocalOrder(null, "77", null, 1L, "101", "Station North", "1 North Road", true).apply {
            parsedData = LocalIssueData(summary, images = listOf(OrderImage(file, 0, "photo")))
        })

        orders.delete("77", app)
        assertNull(orders.findByIssueId("77"))
        assertFalse(file.exists())
    }

    @Test
    fun aSecondFixOfTheSameSecondReplacesTheFirst() {
        val locations = service<LocationDBService>()
        val now = System.currentTimeMillis() / 1000
        locations.addLocation(55.71, 37.61, now)
        locations.addLocation(55.72, 37.62, now)
        // Both fixes share one second, so only the later latitude is expected among the unsent
        // ones.
        assertEquals(listOf(55.72), locations.getUnsentLocations().map { it.lat })
    }

    @Test
    fun rackCodesAreFoundAtTheirPointAndFilteredByEveryTypedWord() {
        val codes = service<QRCodeInfoDBService>()
        codes.saveAll(listOf(QRCodeInfo(null, "R-1", "", "Rack one", "101", "Station North"),
                QRCodeInfo(null, "A17-B", "", "Rack two", "102", "Station South")))

        // Lookup by number is scoped to a point: A17-B is stored at point 102, so asking at 101
        // finds nothing.
        assertNull(codes.findByNumber("A17-B", "101"))
        assertEquals("Rack two", codes.findByNumber("A17-B", "102").name)
        // Each typed word must appear, not side by side: A1 and 7 both occur in A17-B, while R-1
        // holds neither.
        assertEquals(listOf("A17-B"), codes.filter("A1 7").map { it.code })
    }

    @Test
    fun roomDatabaseUpgradesFromItsFirstVersionAndKeepsItsRows() {
        // A version 1 install held the points alone.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("room-database").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE point (code TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, lat REAL, lon REAL, PRIMARY KEY(code))")
            it.execSQL("INSERT INTO point VALUES ('101', 'Station North', '1 North Road', 55.75, 37.61)")
            // Sets the SQLite user_version, which Room reads to choose the migrations to run from
            // 1.
            it.version = 1
        }
        // Room opens and migrates the file on the first query; the block below runs on a worker,
        // and its trailing get() waits and rethrows any assertion failure from there.
        val db = AppDatabase.build(app)
        // Room refuses queries on the main thread, which the test runs on.
        Executors.newSingleThreadExecutor().submit {
            // The version 1 row is expected intact after the upgrade, coordinates included.
            assertEquals(Point("101", "Station North", "1 North Road", 55.75, 37.61), db.pointDao.findByCode("101").blockingGet())
            db.pointDao.insertAll(listOf(Point("102", "Station South", "9 South Road", null, null)))
            assertEquals(listOf("101", "102"), db.pointDao.getAll().blockingFirst().map { it.code })

            // The scan code is unique: a part with a taken one replaces its holder.
            db.partDao.insertAll(listOf(Part("p1", "Pump", "AB-12", "46"), Part("p2", "Valve", "CD-3", "47")))
            // p3 shares the value 46 with p1, so p1 is replaced while p2 stays; sorting keeps the
            // check free of row order.
            db.partDao.insertAll(listOf(Part("p3", "Pump 2", "AB-13", "46")))
            assertEquals(listOf("p2", "p3"), db.partDao.getAll().map { it.code }.sorted())
            db.stockPartDao.insertAll(listOf(StockPart("p2", 0.5)))
            // A fractional count of 0.5 is kept exactly, hence the zero tolerance.
            assertEquals(0.5, db.stockPartDao.getAll().single().count, 0.0)
            db.issueAttachmentTypesDao.insertAll(listOf(IssueAttachmentType("act", "Signed act", true)))
            assertEquals(listOf(IssueAttachmentType("act", "Signed act", true)), db.issueAttachmentTypesDao.getAll().blockingFirst())
            db.close()
        }.get()
    }
}
