/*
 * Room access to the part table: a blocking read of every row, a bulk insert where a conflicting
 * row is replaced, and a full delete.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PartDao {
    @Query("SELECT * FROM part")
    fun getAll(): List<Part>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(points: List<Part>)

    @Query("DELETE from part")
    fun deleteAll()
}
