/*
 * Room access to the recommended_part_reason table; getAll blocks the calling thread, insertAll
 * replaces rows whose code already exists and returns row ids, and deleteAll empties it.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecommendedPartReasonDao {
    @Query("SELECT * FROM recommended_part_reason")
    fun getAll(): List<RecommendedPartReason>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(recommendedPartReasons: List<RecommendedPartReason>): List<Long>

    @Query("DELETE from recommended_part_reason")
    fun deleteAll()
}
