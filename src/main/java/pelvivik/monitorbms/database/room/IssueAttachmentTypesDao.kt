package pelvivik.monitorbms.database.room

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.reactivex.Flowable

@Dao
interface IssueAttachmentTypesDao {
    /**
     * Room re-emits this list on every table change, including deleteAll.
     */
    @Query("SELECT * FROM issue_attachment_types")
    fun getAll(): Flowable<List<IssueAttachmentType>>

    /**
     * Returns row ids in input order; a repeated code keeps the last row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(issueAttachmentTypes: List<IssueAttachmentType>): List<Long>

    @Query("DELETE from issue_attachment_types")
    fun deleteAll()
}
