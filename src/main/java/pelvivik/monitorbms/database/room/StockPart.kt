package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * count is a Double, so fractional quantities are kept.
 */
@Entity(tableName = "stock_part")
data class StockPart(
    @PrimaryKey
    val code: String,
    val count: Double
)
