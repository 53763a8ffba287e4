package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface StockPartDao {
    @Query("SELECT * FROM stock_part")
    fun getAll(): List<StockPart>

    /**
     * An existing code is overwritten, so repeated inserts keep one row per part.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(points: List<StockPart>)

    @Query("DELETE from stock_part")
    fun deleteAll()
}
