package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Keyed by code; inserting a repeated code replaces the earlier row.
 */
@Entity(tableName = "recommended_part_reason")
data class RecommendedPartReason(
    @PrimaryKey
    val code: String,
    val name: String
)
