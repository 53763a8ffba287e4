/*
 * Point storage contract: all points as a StatefulData stream, a Maybe lookup by code, a reload,
 * and a deletion awaited through a Future.
 */
package pelvivik.monitorbms.repositories

import io.reactivex.Flowable
import io.reactivex.Maybe

import java.util.concurrent.Future

import ru.pelvivik.android.rledata.StatefulData

import pelvivik.monitorbms.database.room.Point

interface IPointRepository {

    val allPoints: Flowable<StatefulData<List<Point>>>

    fun findByCode(code: String): Maybe<Point>

    fun reloadPoints()

    fun deleteAll(): Future<Unit>
}
