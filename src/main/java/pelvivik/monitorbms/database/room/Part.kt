/*
 * Room entity for a part, keyed by code, with a unique scan_code index and a plain index on name.
 */
package pelvivik.monitorbms.database.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "part",
    indices = [
        Index(value = ["scan_code"], unique = true),
        Index(value = ["name"])]
)
data class Part(
    @PrimaryKey
    val code: String,
    val name: String,
    val article: String,
    @ColumnInfo(name = "scan_code")
    val scanCode: String
) {
    /**
     * Keeps only letters and digits, so "AB-12 3" becomes "AB123".
     */
    val clearArticle: String
        get() = article.filter { it.isLetterOrDigit() }
}
