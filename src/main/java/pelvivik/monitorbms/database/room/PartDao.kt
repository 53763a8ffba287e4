package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface PartDao {
    @Query("SELECT * FROM part")
    fun getAll(): List<Part>

    /**
     * A repeated code or scan code overwrites the earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(points: List<Part>)

    @Query("DELETE from part")
    fun deleteAll()
}
