package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * lat and lon are nullable, so a point may lack coordinates.
 */
@Entity(tableName = "point")
data class Point(
    @PrimaryKey
    val code: String,
    val name: String,
    val address: String,
    val lat: Double?,
    val lon: Double?
)
