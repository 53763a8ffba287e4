/*
 * Wraps the default shared preferences, exposes two settings as observable integers and offers a
 * reset. Construction applies the XML defaults, then converts two string-stored keys to integers
 * so that typed reads work.
 */
package pelvivik.monitorbms.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable
import pelvivik.monitorbms.R

class Preferences(
        private val context: Context,
) {

    private val sharedPreferences: SharedPreferences
    private val rxPreferences: RxSharedPreferences

    val locationRequestInterval: Observable<Int> by lazy {
        rxPreferences.getString(TAG_TIME_WORK, "").asObservable().map {
            // A missing, empty or non-numeric value such as "abc" gives 60.
            it.toIntOrNull() ?: 60
        }
    }
    val removeReportsOlderThanDays: Observable<Int> by lazy {
        rxPreferences.getInteger(PREF_STRING_DELETE_PHOTO_LIST, 7).asObservable()
    }

    init {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        rxPreferences = RxSharedPreferences.create(sharedPreferences)
        setDefaultValues()

        upgradeStringKeyToInt(PREF_STRING_DELETE_PHOTO_LIST)
        upgradeStringKeyToInt(PREF_STRING_SAVE_PHOTO_LIST)
    }

    private fun upgradeStringKeyToInt(key: String) {
        try {
            // A value already stored as an int makes getString throw ClassCastException, which is
            // caught below. A non-numeric string is removed with nothing put in its place.
            val value = sharedPreferences.getString(key, null) ?: return
            sharedPreferences.edit().also {
                it.remove(key)
                value.toIntOrNull()?.let { intValue ->
                    it.putInt(key, intValue)
                }
            }.apply()
        } catch (e: ClassCastException) {
            // Ignore
        }
    }

    fun clear() {
        sharedPreferences.edit().clear().apply()

        // Runs after the wipe so the XML defaults are written back.
        setDefaultValues()
    }

    private fun setDefaultValues() {
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false)
    }

    companion object {
        private var TAG_TIME_WORK = "timeWork"

        private const val PREF_STRING_DELETE_PHOTO_LIST = "deletePhotoList"
        private const val PREF_STRING_SAVE_PHOTO_LIST = "savePhotoList"
    }
}
