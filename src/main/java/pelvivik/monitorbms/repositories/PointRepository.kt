/*
 * Streams the stored point list from the Room table and refreshes that table from the API.
 * allPoints runs the table's Flowable through a shared state provider, and reloadPoints drives
 * that provider's state: Loading while the fetch runs, then Error on failure or Ready after the
 * fetched points are inserted.
 */
package pelvivik.monitorbms.repositories

import android.content.Context

import io.reactivex.Flowable
import io.reactivex.Maybe

import java.util.concurrent.Future

import org.jetbrains.anko.doAsync

import ru.pelvivik.android.arch.subscribeWithArchIO
import ru.pelvivik.android.rledata.DataState
import ru.pelvivik.android.rledata.FlowableRleStateProvider
import ru.pelvivik.android.rledata.StatefulData
import ru.pelvivik.android.rledata.mapData
import ru.pelvivik.android.threading.archIo
import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.database.room.PointDao
import pelvivik.monitorbms.network.callViewless

class PointRepository(
  private val pelvivikApi: PelvivikApi,
  private val context: Context,
  private val pointDao: PointDao
) : IPointRepository {

  /**
   * Shared by allPoints and reloadPoints: reloadPoints writes its state and allPoints applies it
   * through compose.
   */
  private val stateProvider = FlowableRleStateProvider<List<Point>>()

  // Empty point lists are exposed as no data
  override val allPoints: Flowable<StatefulData<List<Point>>> = pointDao.getAll()
    .retry()
    .compose(stateProvider)
    .mapData { if (it.isNullOrEmpty()) null else it }

  override fun findByCode(code: String): Maybe<Point> =
    pointDao.findByCode(code).subscribeWithArchIO()

  override fun deleteAll(): Future<Unit> =
    doAsync {
      pointDao.deleteAll()
    }

  override fun reloadPoints() {
    stateProvider.state = DataState.Loading
    pelvivikApi.getAllPoints().callViewless(context) {
      // The Error state carries a retry action that reruns the whole reload, setting Loading
      // again.
      onFailure { stateProvider.state = DataState.Error(t, errorMessage) { reloadPoints() } }
      onSuccess {
        archIo {
          pointDao.insertAll(
            response.points.map {
              // Coordinates arrive as optional strings; a missing or unparsable value becomes null
              // instead of failing the batch.
              Point(
                code = it.code,
                name = it.name,
                address = it.address,
                lat = it.lat?.toDoubleOrNull(),
                lon = it.lon?.toDoubleOrNull()
              )
            }
          )
          // Ready is set only after insertAll has returned, on the same background block.
          stateProvider.state = DataState.Ready
        }
      }
    }
  }
}
