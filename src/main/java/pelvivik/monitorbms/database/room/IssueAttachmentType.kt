/*
 * Room row for an attachment type, keyed by code and also Serializable.
 */
package pelvivik.monitorbms.database.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class IssueAttachmentType(
    @PrimaryKey
    val code: String,
    val name: String,
    val required: Boolean
) : Serializable {
    companion object {
        /**
         * Fallback type: photo, and not required.
         */
        val DEFAULT = IssueAttachmentType("photo", "photo", false)
    }
}
