/*
 * Room access to the IssueAttachmentType table: a read that re-emits whenever the table changes, a
 * bulk insert that replaces rows with clashing keys and returns row ids, and a full delete.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface IssueAttachmentTypesDao {
    @Query("SELECT * FROM IssueAttachmentType")
    fun getAll(): Flowable<List<IssueAttachmentType>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(issueAttachmentTypes: List<IssueAttachmentType>): List<Long>

    @Query("DELETE from IssueAttachmentType")
    fun deleteAll()
}
