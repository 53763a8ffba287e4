/*
 * Room entity for a point keyed by code; lat and lon are nullable, so a point may have no
 * coordinates.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "point")
data class Point(
    @PrimaryKey
    val code: String,
    val name: String,
    val address: String,
    val lat: Double?,
    val lon: Double?
)
