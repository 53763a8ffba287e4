/*
 * Room entity storing a Double count against a code key, so counts may be fractional.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stock_part")
data class StockPart(
    @PrimaryKey
    val code: String,
    val count: Double
)
