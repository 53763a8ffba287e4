/*
 * Keeps local part nomenclature and stock tables in step with the server. Each update method calls
 * the Api and, on success, replaces one table wholesale in a background task. The getters query
 * the DAOs directly on the caller's thread.
 */
package pelvivik.monitorbms.repositories

import android.content.Context

import org.jetbrains.anko.doAsync

import pelvivik.monitorbms.database.room.Part
import pelvivik.monitorbms.database.room.PartDao
import pelvivik.monitorbms.database.room.StockPart
import pelvivik.monitorbms.database.room.StockPartDao
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.util.ServerUserSettings

class PartRepository(private val api            : Api,
                     private val context        : Context,
                     internal  val partDao      : PartDao,
                     internal  val stockPartDao : StockPartDao,
                     internal  val settings     : ServerUserSettings) {


    val allParts: List<Part>
        get() = partDao.getAll()

    val stockParts: List<StockPart>
        get() = stockPartDao.getAll()


    fun updateAllParts() {
        api.pelvivik.getNomenclature(settings.nomenclatureVersion).callViewless(context) { onSuccess {
            val version = response.version
            // Only reload the nomenclature when the server reports a different version
            val needUpdate = version.isNotBlank() && !version.equals(settings.nomenclatureVersion, true)
            val data = response.data
            if (needUpdate) {
                doAsync {
                    partDao.deleteAll()
                    partDao.insertAll(data.map { Part(it.code, it.name, it.article, it.scanCode) })
                    // The version is saved only after the delete and insert finish, so a failure
                    // in either keeps the old version and a later call reloads again.
                    settings.nomenclatureVersion = version
                }
            }
        }
        }

    }

    fun updateStockParts() {
        api.pelvivik.getStock().callViewless(context) {
            onSuccess {
                doAsync {
                    // Stock has no version check, so every successful response clears and refills
                    // the table.
                    stockPartDao.deleteAll()
                    stockPartDao.insertAll(response.data.map { StockPart(it.code, it.amount) })
                }
            }
        }
    }

}
