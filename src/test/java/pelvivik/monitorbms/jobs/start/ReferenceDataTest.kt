/*
 * Checks that starting the points screen as a logged-in user stores reference data in the greenDAO
 * services, the Room tables and shared preferences, and that a second start leaves data with an
 * unchanged version alone. After the first launch the test polls until every store holds its
 * expected rows, then compares each stored value. It then adds rows of its own, launches again,
 * waits for stock to be replaced plus half a second, and checks that the stored versions were sent
 * back and the added works and part rows survived.
 */
package pelvivik.monitorbms.jobs.start

import android.content.Context
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.dao.model.Works
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService
import pelvivik.monitorbms.database.greendao.WorksDBService
import pelvivik.monitorbms.database.room.AppDatabase
import pelvivik.monitorbms.database.room.Part
import pelvivik.monitorbms.database.room.StockPart
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class ReferenceDataTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // Requests made during all tests of this class are recorded by this rule, and the
        // assertions read them by path.
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
    }

    /** Room refuses the main thread, which the test runs on. */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Submits the query to the single io thread and blocks on get(), so the test waits for the
     * result and a failure in the query comes back wrapped in an ExecutionException.
     */
    private fun <T> room(query: AppDatabase.() -> T): T = io.submit<T> { db.query() }.get()
    /**
     * Lazy, so the database is first built inside room(), on the io thread.
     */
    private val db by lazy { AppDatabase.build(app) }

    @Test
    fun referenceDataIsStoredAndUnchangedVersionsAreNotRewritten() {
        logIn("ivan", "ivan123")
        launch<StartActivity>(pointsScreen())

        val works = DaoServiceFactory.getInstance().getService(WorksDBService::class.java)
        val codes = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService::class.java)
        val equipmentTypes = app.getSharedPreferences("equipment_types", Context.MODE_PRIVATE)
        // The stores fill asynchronously, so the test polls until there are two works, one row in
        // each Room table and the equipment-types key; blockingFirst takes the first list the DAO
        // emits.
        waitUntil {
            works.readAll().size == 2 && room { partDao.getAll().size == 1 && stockPartDao.getAll().size == 1 &&
                    recommendedPartReasonDao.getAll().size == 1 && issueAttachmentTypesDao.getAll().blockingFirst().size == 1 } &&
                    equipmentTypes.contains("equipment_types")
        }
        assertEquals(listOf("w1 Descaling", "w2 Pump check"), works.readAll().map { "${it.code} ${it.name}" })
        assertEquals("Rack one", codes.findByNumber("R-1", "101").name)
        assertEquals(listOf(Part("p1", "Pump", "AB-12", "4600001")), room { partDao.getAll() })
        assertEquals(listOf(StockPart("p1", 2.5)), room { stockPartDao.getAll() })
        assertEquals("Worn", room { recommendedPartReasonDao.getAll() }.single().name)
        assertTrue(room { issueAttachmentTypesDao.getAll().blockingFirst() }.single().required)
        assertEquals("drinks", EquipmentTypes(app)["coffee"]!!.screens.single())
        // These stored versions are what the second start must send back, as checked below.
        assertEquals("5", app.serverUserSettings.worksVersion)
        assertEquals("3", app.serverUserSettings.nomenclatureVersion)

        // Rows of this device mark what a rewrite would drop.
        works.save(Works(null, "mine", "Kept"))
        // Stock gets a local row so its removal signals the second start; the part row shows parts
        // are kept when the nomenclature version is unchanged.
        room { partDao.insertAll(listOf(Part("mine", "Kept", "", "1"))); stockPartDao.insertAll(listOf(StockPart("mine", 1.0))) }
        launch<StartActivity>(pointsScreen())

        // Stock is replaced on every start; once it is, the versioned answers have been seen too.
        waitUntil { room { stockPartDao.getAll().none { it.code == "mine" } } }
        // waitUntil on a deadline serves as a 500 ms pause, letting the versioned requests finish.
        val settled = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settled }
        // The trailing & keeps a longer number such as 50 from matching version=5.
        assertTrue(server.requests("/us/Main/getWorks.php").last().contains("version=5&"))
        assertTrue(server.requests("/us/Main/getNomenclature.php").last().contains("version=3&"))
        // Two works from the server plus "mine" make 3; dropping local rows would leave 2.
        assertEquals(3, works.readAll().size)
        // One server part plus "mine" make 2.
        assertEquals(2, room { partDao.getAll() }.size)
    }
}
