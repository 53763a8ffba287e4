/*
 * Loads parts from a repository on a background thread and publishes the visible subset as
 * LiveData. Changing the filter or the stock-only flag reruns the load. The list holds either
 * stock parts joined to their catalog entries by code, with counts, or the whole catalog, and is
 * then narrowed by the search words.
 */
package pelvivik.monitorbms.activities.point.issues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import pelvivik.monitorbms.database.room.Part
import pelvivik.monitorbms.database.room.RecommendedPartReason
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository
import pelvivik.monitorbms.database.room.StockPart
import pelvivik.monitorbms.repositories.PartRepository

class AddPartViewModel @Inject constructor(
    private val partRepository: PartRepository,
    private val recommendedPartReasonRepository: RecommendedPartReasonRepository
) {
    internal val visiblePartsImpl = MutableLiveData<List<PartViewModel>>()

    private lateinit var recommendedReasons: List<RecommendedPartReason>

    init {
        doAsync {
            recommendedReasons = recommendedPartReasonRepository.getAll()
        }
        partRepository.updateStockParts()
        updateVisibleParts()
    }

    /**
     * Each assignment, even of an unchanged value, starts a new background load and recomputation.
     */
    var filter: String = ""
        set(value) {
            field = value
            updateVisibleParts()
        }
    var showOnlyStockParts: Boolean = true
        set(value) {
            field = value
            updateVisibleParts()
        }

    internal var allParts: List<PartViewModel> = emptyList()

    val visibleParts: LiveData<List<PartViewModel>> = visiblePartsImpl

    fun getAllParts(): List<PartViewModel> = allParts

    private fun updateVisibleParts() {
        doAsync {
            val allParts = partRepository.allParts
            val stockParts = partRepository.stockParts
            // allParts is replaced off the UI thread with entries that carry no stock count, while
            // the visible list is posted on the UI thread.
            this@AddPartViewModel.allParts = allParts.map { PartViewModel(it) }
            uiThread {
                this@AddPartViewModel.visiblePartsImpl.value = calculateVisibleParts(allParts, stockParts)
            }
        }
    }

    /**
     * Returns empty when the catalog is null, or when only stock parts are wanted and the stock
     * list is null.
     */
    internal fun calculateVisibleParts(
        allParts: List<Part>?,
        stockParts: List<StockPart>?
    ): List<PartViewModel> {
        if (allParts == null) return emptyList()
        var visibleParts: List<PartViewModel> =
            if (showOnlyStockParts) {
                if (stockParts == null) {
                    emptyList()
                } else {
                    // Stock entries whose code matches no catalog part are dropped, and the first
                    // matching catalog part wins. For example, stock codes A and B with a catalog
                    // holding only B give one entry for B with B's stock count.
                    stockParts.mapNotNull { stockPart ->
                        allParts.firstOrNull { it.code == stockPart.code }?.let { part ->
                            PartViewModel(
                                part,
                                stockPart.count
                            )
                        }
                    }
                }
            } else allParts.map { PartViewModel(it) }

        if(filter.isNotBlank()) {
            // every word of the filter must occur in the name, article, clear article or code
            val filterWords = filter.toLowerCase().trim { it <= ' ' }.split("\\s+".toRegex())
                .dropLastWhile { it.isEmpty() }
            visibleParts = visibleParts.filter{ part ->
                filterWords.all { word ->
                    listOf(
                        part.part.name,
                        part.part.article,
                        part.part.clearArticle,
                        part.part.code
                    ).any { it.toLowerCase().contains(word) }
                }
            }
        }

        return visibleParts
    }

    /**
     * With the private primary constructor, a part gets either a null stock count or a non-null
     * one.
     */
    class PartViewModel private constructor(val part: Part, val stockCount: Double?) {
        constructor(part: Part): this(part, null)
        constructor(part: Part, stockCount: Double): this(part, stockCount as Double?)
        val presentableText: String get() = part.article + "/" + part.name
    }

    companion object {
        val SPECIAL_PART_OTHER_CODE = "47062610"
    }
}
