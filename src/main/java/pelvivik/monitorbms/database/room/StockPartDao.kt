/*
 * Room access to the stock_part table: a blocking read of all rows, a bulk insert that replaces
 * rows with an existing code, and a full delete.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StockPartDao {
    @Query("SELECT * FROM stock_part")
    fun getAll(): List<StockPart>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(points: List<StockPart>)

    @Query("DELETE from stock_part")
    fun deleteAll()
}
