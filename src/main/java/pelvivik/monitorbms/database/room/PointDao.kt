/*
 * Room access to the point table: a list of all points that re-emits on change, a lookup by code
 * that completes empty when nothing matches, a replacing bulk insert and a full delete.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface PointDao {
    @Query("SELECT * FROM point")
    fun getAll(): Flowable<List<Point>>

    @Query("SELECT * FROM point WHERE code = :code LIMIT 1")
    fun findByCode(code: String): Maybe<Point>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(points: List<Point>)

    @Query("DELETE from point")
    fun deleteAll()
}
