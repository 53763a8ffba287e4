/*
 * Stores per-user values that come from the server in a private SharedPreferences file named after
 * this class. It holds three version or hash strings and three sets (hidden navigation menu items,
 * hidden point-activity tabs and allowed permissions), with each set kept as a Gson JSON string.
 * Every property getter reads straight from preferences and every setter commits synchronously, so
 * a value written through one instance is seen at once by any other instance. Creating an instance
 * logs every stored entry, and arePermitted checks requested permissions against the decoded
 * permission set.
 */
package pelvivik.monitorbms.util

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.NavigationMenuItem
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.permissions.PointActivityTab

import timber.log.Timber

class ServerUserSettings(private val context: Context) {

    companion object {
        private const val TAG_NOMENCLATURE_VERSION = "TAG_NOMENCLATURE_VERSION"
        private const val TAG_WORKS_VERSION = "TAG_WORKS_VERSION"
        private const val TAG_HASH_ACTS_TEMPLATES = "TAG_HASH_ACTS_TEMPLATES"
        private const val TAG_VERTICAL_MENU_TO_SHOW = "TAG_VERTICAL_MENU_TO_SHOW"
        private const val TAG_HORIZONTAL_MENU_TO_SHOW = "TAG_HORIZONTAL_MENU_TO_SHOW"
        private const val TAG_ALLOW_PERMISSIONS = "TAG_ALLOW_PERMISSIONS"
    }

    /**
     * The getter runs on every access and fetches the preferences by name each time; the file name
     * is the class's fully qualified name plus "_preference".
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences("${ServerUserSettings::class.java.name}_preference", Context.MODE_PRIVATE)

    init {
        // Logs each stored key and value at info level under log_tag when an instance is created.
        with(Timber.tag(log_tag)) {
            sharedPreferences.all.forEach {
                i("${it.key}: ${it.value}")
            }
        }
    }

    var worksVersion: String?
        set(value) {
            // commit writes synchronously and its boolean result is ignored; the getter returns
            // null until a value has been stored.
            sharedPreferences.edit().putString(TAG_WORKS_VERSION, value).commit()
        }
        get() = sharedPreferences.getString(TAG_WORKS_VERSION, null)

    var templatesHash: String?
        set(value) {
            sharedPreferences.edit().putString(TAG_HASH_ACTS_TEMPLATES, value).commit()
        }
        get() = sharedPreferences.getString(TAG_HASH_ACTS_TEMPLATES, null)

    var nomenclatureVersion: String?
        set(value) {
            sharedPreferences.edit().putString(TAG_NOMENCLATURE_VERSION, value).commit()
        }
        get() = sharedPreferences.getString(TAG_NOMENCLATURE_VERSION, null)

    /**
     * Stored as a JSON array; a missing key or JSON that fails to parse gives an empty set.
     */
    var hiddenVerticalMenuItems: Set<NavigationMenuItem>
        set(value) {
            sharedPreferences.edit().putString(TAG_VERTICAL_MENU_TO_SHOW, Gson().toJson(value)).commit()
        }
        get() {
            return sharedPreferences.getString(TAG_VERTICAL_MENU_TO_SHOW, null)
                ?.fromJsonSafe()
                ?: emptySet()
        }

    /**
     * Decoded the same way as hiddenVerticalMenuItems, so missing or unreadable data gives an
     * empty set.
     */
    var hiddenPointActivityTabs: Set<PointActivityTab>
        set(value) {
            sharedPreferences.edit().putString(TAG_HORIZONTAL_MENU_TO_SHOW, Gson().toJson(value)).commit()
        }
        get() {
            return sharedPreferences.getString(TAG_HORIZONTAL_MENU_TO_SHOW, null)
                ?.fromJsonSafe()
                ?: emptySet()
        }

    var allowPermissions: Set<AllowPermission>
        set(value) {
            sharedPreferences.edit().putString(TAG_ALLOW_PERMISSIONS, Gson().toJson(value)).commit()
        }
        get() {
            return sharedPreferences.getString(TAG_ALLOW_PERMISSIONS, null)
                ?.fromJsonSafe()
                ?: emptySet()
        }

    /**
     * Because T is reified, the anonymous TypeToken captures the full generic type, such as
     * Set<AllowPermission>, so Gson decodes the elements as that type; any parse exception becomes
     * null, which the getters turn into an empty set.
     */
    private inline fun <reified T : Any> String.fromJsonSafe(): T? {
        return try {
            Gson().fromJson(this, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Decodes the stored JSON on each call and returns true only if every argument is in the set:
     * with {A, B} stored, (A) gives true and (A, C) gives false, while no arguments at all gives
     * true.
     */
    fun arePermitted(vararg permissions: AllowPermission): Boolean {
        return allowPermissions.containsAll(permissions.asList())
    }

}
