/*
 * Room entity for a recommended part reason: a name keyed by code.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recommended_part_reason")
data class RecommendedPartReason(
    @PrimaryKey
    val code: String,
    val name: String
)
