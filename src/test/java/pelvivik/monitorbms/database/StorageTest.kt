package pelvivik.monitorbms.database

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import pelvivik.monitorbms.dao.model.Works
import pelvivik.monitorbms.database.greendao.BaseDBService
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.database.greendao.LocationDBService
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.database.greendao.WorksDBService
import pelvivik.monitorbms.database.room.AppDatabase
import pelvivik.monitorbms.database.room.IssueAttachmentType
import pelvivik.monitorbms.database.room.Part
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.database.room.StockPart
import ru.pelvivik.monitorbms.client.IssueSummary

/** The app's own stores, opened as App opens them. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // Answers the calls App makes at its start; the stores themselves need no server.
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    private val app = RuntimeEnvironment.getApplication()
    private inline fun <reified T : BaseDBService<*>> service() = DaoServiceFactory.getInstance().getService(T::class.java)
    private fun photo(name: String) = File(app.filesDir, name).apply { writeText("jpeg") }

    @Test
    fun photoReportIsListedByStatusAndDeletedWithItsImages() {
        val reports = service<ReportsDBService>()
        val images = service<ImageDBService>()
        val now = System.currentTimeMillis() / 1000
        val id = reports.saveItemReturnId(Reports(null, 0, "", "Shelf", 101, 2, now, 1, null, 0, null))
        val files = listOf(photo("a.jpg"), photo("b.jpg"))
        images.saveAll(files.map { Image(null, id, 0, it.toURI().toString(), 55.7, 37.6, now, 0, 0, null, 2) })
        // A new report of no type and with no images is dropped when the unsent list is read.
        val empty = reports.saveItemReturnId(Reports(null, 1, "", "Empty", 101, 0, now, 0, null, 0, null))

        // Reading the list marks a new report as unsent.
        assertEquals(listOf(id, empty), reports.loadListData(101).map { it.id })
        assertEquals(listOf(id), reports.loadListData().filter { it.id == id }.map { it.id })
        assertEquals(listOf(id), reports.loadListDataNoSend().map { it.id })
        assertNull(reports.readById(empty))
        reports.updateStatusById(id, 3)
        assertEquals(listOf(id), reports.loadListDataToSend().map { it.id })
        assertTrue(reports.loadListDataNoSend().isEmpty())

        reports.deleteReport(app, id)
        reports.clear()
        assertTrue(reports.readAll().isEmpty())
        assertTrue(images.loadImageByReportId(id).isEmpty())
        assertFalse(files.any { it.exists() })
    }

    @Test
    fun issueDraftReadsBackAndIsDeletedWithItsPhotos() {
        val orders = service<LocalOrderDBService>()
        val summary = Gson().fromJson("""{"issueID":"77","statusID":2,"description":"Leaks"}""", IssueSummary::class.java)
        val file = photo("part.jpg")
        orders.save(LocalOrder(null, "77", null, 1L, "101", "Station North", "1 North Road", true).apply {
            parsedData = LocalIssueData(summary, signCode = "card-5", images = listOf(OrderImage(file, 0, "photo")))
        })
        orders.clear()

        val draft = orders.findAll("101")["77"]!!.parsedData
        assertEquals("Leaks", draft.summary.description)
        assertEquals("card-5", draft.signCode)
        assertEquals(file.path, draft.images.single().uri.path)
        assertTrue(orders.findAll("102").isEmpty())

        orders.delete("77", app)
        assertNull(orders.findByIssueId("77"))
        assertFalse(file.exists())
    }

    @Test
    fun locationFixesAreKeptUntilSentAndOnlySentOldOnesRemoved() {
        val locations = service<LocationDBService>()
        val now = System.currentTimeMillis() / 1000
        locations.addLocation(55.70, 37.60, now - 3 * 86400)
        locations.addLocation(55.71, 37.61, now)
        // A second fix of the same second replaces the first.
        locations.addLocation(55.72, 37.62, now)

        val unsent = locations.getUnsentLocations()
        assertEquals(listOf(55.70, 55.72), unsent.map { it.lat }.sorted())
        locations.markLocationsSent(unsent)
        locations.addLocation(55.73, 37.63, now - 4 * 86400)
        assertEquals(listOf(55.73), locations.getUnsentLocations().map { it.lat })

        locations.removeOldLocation()
        locations.clear()
        assertEquals(listOf(55.72, 55.73), locations.readAll().map { it.lat }.sorted())
    }

    @Test
    fun rackCodesAndWorksAreReplacedByANewList() {
        val codes = service<QRCodeInfoDBService>()
        val works = service<WorksDBService>()
        codes.saveAll(listOf(QRCodeInfo(null, "R-1", "", "Rack one", "101", "Station North")))
        works.saveAll(listOf(Works(null, "w1", "Descaling")))

        codes.deleteAll()
        codes.saveAll(listOf(QRCodeInfo(null, "A17-B", "", "Rack two", "102", "Station South")))
        works.deleteAll()
        works.saveAll(listOf(Works(null, "w2", "Check valve replacement"), Works(null, "w3", "Pump check")))

        assertNull(codes.findByNumber("R-1"))
        assertNull(codes.findByNumber("A17-B", "101"))
        assertEquals("Rack two", codes.findByNumber("A17-B", "102").name)
        assertEquals(listOf("A17-B"), codes.filter("A1 7").map { it.code })
        assertEquals(listOf("w2"), works.filter("valve check", false).map { it.code })
        assertEquals(listOf("w3", "w2"), works.filter(" ", false).map { it.code })
    }

    @Test
    fun roomDatabaseUpgradesFromItsFirstVersionAndKeepsItsRows() {
        // A version 1 install held the points alone.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("room-database").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE point (code TEXT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL, lat REAL, lon REAL, PRIMARY KEY(code))")
            it.execSQL("INSERT INTO point VALUES ('101', 'Station North', '1 North Road', 55.75, 37.61)")
            it.version = 1
        }
        val db = AppDatabase.build(app)
        // Room refuses queries on the main thread, which the test runs on.
        Executors.newSingleThreadExecutor().submit {
            assertEquals(Point("101", "Station North", "1 North Road", 55.75, 37.61), db.pointDao.findByCode("101").blockingGet())
            db.pointDao.insertAll(listOf(Point("102", "Station South", "9 South Road", null, null)))
            assertEquals(listOf("101", "102"), db.pointDao.getAll().blockingFirst().map { it.code })

            // The scan code is unique: a part with a taken one replaces its holder.
            db.partDao.insertAll(listOf(Part("p1", "Pump", "AB-12", "46"), Part("p2", "Valve", "CD-3", "47")))
            db.partDao.insertAll(listOf(Part("p3", "Pump 2", "AB-13", "46")))
            assertEquals(listOf("p2", "p3"), db.partDao.getAll().map { it.code }.sorted())
            db.stockPartDao.insertAll(listOf(StockPart("p2", 0.5)))
            assertEquals(0.5, db.stockPartDao.getAll().single().count, 0.0)
            db.issueAttachmentTypesDao.insertAll(listOf(IssueAttachmentType("act", "Signed act", true)))
            assertEquals(listOf(IssueAttachmentType("act", "Signed act", true)), db.issueAttachmentTypesDao.getAll().blockingFirst())
            db.close()
        }.get()
    }
}
