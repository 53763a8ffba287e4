/*
 * Shows the app's settings screen: the activity hosts a preference fragment built from an XML
 * resource, and listeners on its list entries show the choice as the summary and copy some choices
 * into the default SharedPreferences under separate integer keys. Picking a language with a
 * different language code relaunches this activity with a marker extra, and the back handler uses
 * that marker to choose how StartActivity is opened. Other entries mark issues as viewed through
 * the API, reset the password, request location permissions or open a Huawei system screen.
 */
package pelvivik.monitorbms.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.UserManager
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import java.io.IOException
import java.util.Locale

import kotterknife.bindView

import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.permissions.Authentication
import pelvivik.monitorbms.util.settings
import pelvivik.monitorbms.util.locale.LocaleHelper
import pelvivik.monitorbms.util.processResponse

import timber.log.Timber

class PreferencesActivity : TopActivity(R.id.nav_preferences) {

    companion object {
        /**
         * Intent extra key, put on the relaunch intent by setLocale and read back by getIntentData
         * into localeChanged.
         */
        private const val PREFERENCES_LOCALE_CHANGED = "PREFERENCES_LOCALE_CHANGED"
    }

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * Assigned only on a first creation, when no saved state exists; nothing else in this class
     * reads it.
     */
    private lateinit var preferenceFragment: MyPreferencesFragment

    class MyPreferencesFragment : PreferenceFragment() {

        /**
         * The lookups are lazy because findPreference only works after addPreferencesFromResource
         * has run in onCreate; the cast throws if a key is missing from the XML or has another
         * preference type.
         */
        private val listPlace: ListPreference by lazy {
            findPreference("photo_storage_location") as ListPreference
        }
        private val listDel: ListPreference by lazy {
            findPreference("photoreports_pruning_interval") as ListPreference
        }
        private val listWork: ListPreference by lazy {
            findPreference("timeWork") as ListPreference
        }
        private val listLang: ListPreference by lazy {
            findPreference("language") as ListPreference
        }
        private val viewedIssuesPrefs: Preference by lazy {
            findPreference("mark_all_issues_as_viewed") as Preference
        }
        private val addBattery: Preference by lazy {
            findPreference("honor_add_to_protected_apps") as Preference
        }
        private val btnAddPermission: Preference by lazy {
            findPreference("honor_request_permissions") as Preference
        }
        private val resetPassword: Preference by lazy {
            findPreference("reset_password") as Preference
        }

        /**
         * Serial number of the current user profile, passed as the --user argument of the shell
         * command in huaweiProtectedApps.
         */
        private val userSerial by lazy {
            val manager = activity.getSystemService(Context.USER_SERVICE) as UserManager
            manager.getSerialNumberForUser(android.os.Process.myUserHandle())
        }

        /**
         * Runs the body with a context holding the new value; the listener returns
         * updatePreference, so the preference stores the value unless the body sets it to false,
         * which no body here does.
         */
        private inline fun onChange(preference: Preference, crossinline body: PreferenceOnChangeContext.() -> Unit) = preference.setOnPreferenceChangeListener(object  :Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
                val context = PreferenceOnChangeContext(newValue)
                context.body()
                return context.updatePreference
            }
        })

        /**
         * apply() sits in finally, so puts made before an exception in body are still applied.
         */
        private fun editPreferences(body: SharedPreferences.Editor.() -> Unit){
            val applicationContext: Context = activity.applicationContext
            val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            try {
                body(editor)
            } finally {
                editor.apply()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.preferences)

            // Only "1" and "2" are mirrored into the savePhotoList int; any other value is stored
            // by the ListPreference alone and leaves the summary unchanged.
            onChange(listPlace) {

                when (newValue.toString()) {
                    "1" -> {
                        listPlace.setSummary(R.string.in_gallery)
                        editPreferences{
                            this.putInt("savePhotoList",1)
                        }
                    }
                    "2" -> {
                        listPlace.setSummary(R.string.inside_app)
                        editPreferences{
                            this.putInt("savePhotoList",2)
                        }
                    }
                }
            }

            onChange(listLang) {
                // Only Serbian gets a country, giving sr_RS; every other code becomes a
                // language-only locale, e.g. "de" gives Locale("de").
                val locale: Locale = when (newValue){
                    "sr" -> Locale(newValue.toString(), "RS")
                    else -> Locale(newValue.toString())
                }
                setLocale(locale)
            }

            onChange(listDel) {
                // A non-numeric value would make toInt throw after the summary is set; the editor
                // is then applied without deletePhotoList.
                editPreferences {
                    listDel.setSummary(resources.getString(R.string.in_days_template, newValue.toString()))
                    this.putInt("deletePhotoList", newValue.toString().toInt())
                }
            }

            // Returning true marks the click as handled; the confirmation dialog calls
            // sendViewedIssues only on the positive button.
            viewedIssuesPrefs.setOnPreferenceClickListener {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_issues_title)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ -> sendViewedIssues(); })
                    .show()
                true
            }

            onChange(listWork) {

                // Only "60" and "300" have summary strings; any other value keeps the previous
                // summary.
                when (newValue.toString()) {
                    "60" -> listWork.setSummary(R.string.every_minute)
                    "300" -> listWork.setSummary(R.string.every_five_minutes)
                }
            }

            // This fires when the preference's value changes, not on a plain click, and the
            // listener still returns true.
            onChange(btnAddPermission) {showPermissions() }

            addBattery.setOnPreferenceClickListener {
                ifHuaweiAlert()
                true
            }

            resetPassword.setOnPreferenceClickListener {
                Authentication.resetPassword(activity, activity.app.authentication.getLogin())
                true
            }

            // Runs after the listeners are set; the programmatic setValueIndex calls it makes do
            // not go through the change listeners.
            setSummary()
        }

        class PreferenceOnChangeContext(val newValue: Any){
            var updatePreference = true
        }

        /**
         * Compares only the language part, ignoring case, so a locale with the same language does
         * nothing. Otherwise it stores the new locale, relaunches the activity's own intent with
         * the marker extra in a cleared task, resets two version strings in settings to empty and
         * finishes this instance.
         */
        fun setLocale(locale: Locale) {
            activity.run {
                val applicationContext: Context = applicationContext
                if (!(LocaleHelper.getLanguage(applicationContext)).equals(locale.language, true)) {
                    LocaleHelper.setLocale(this, locale.language, locale.country)
                    intent.putExtra(PREFERENCES_LOCALE_CHANGED, true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    settings.nomenclatureVersion = ""
                    settings.worksVersion = ""
                    finish()
                }
            }
        }

        /**
         * Maps the stored language to a list index and a fixed native name; the indices assume the
         * entries are ordered Russian, English, German, Serbian, and any unknown language falls
         * back to index 0.
         */
        private fun setSummary() {
            val applicationContext: Context = activity.applicationContext
            val lang = LocaleHelper.getLanguage(applicationContext)

            when (lang) {
                "de" -> this@MyPreferencesFragment.listLang.run {
                    val strListLang = "Deutsch"
                    this.setValueIndex(2)
                    this.setSummary(strListLang)
                }
                "en" -> this@MyPreferencesFragment.listLang.run {
                    val strListLang = "English"
                    this.setValueIndex(1)
                    this.setSummary(strListLang)
                }
                "sr" -> this@MyPreferencesFragment.listLang.run {
                    val strListLang = "Srpski"
                    this.setValueIndex(3)
                    this.setSummary(strListLang)
                }
                else -> this@MyPreferencesFragment.listLang.run {
                    val strListLang = "Русский"
                    this.setValueIndex(0)
                    this.setSummary(strListLang)
                }
            }
            this.preferenceManager.sharedPreferences.run {
                // The double negation is true only when savePhotoList equals 2; a missing key
                // reads as 1, so 1, 3 or no value all show in_gallery.
                if (!(getInt("savePhotoList", 1) !in listOf(2))) {
                    listPlace.setSummary(R.string.inside_app)
                } else {
                    listPlace.setSummary(R.string.in_gallery)
                }
                // Uses the label of the currently selected entry, which is null when the stored
                // value matches no entry.
                listDel.setSummary(listDel.entry)
                // timeWork is read as a string because the ListPreference stores strings; a
                // missing key yields "" and changes no summary.
                when (getString("timeWork", "")) {
                    "60" -> listWork.setSummary(R.string.every_minute)
                    "300" -> listWork.setSummary(R.string.every_five_minutes)
                }
            }
        }

        fun showPermissions() {
            // Requests coarse and fine location with request code 0; the result goes to the
            // hosting activity.
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                    "android.permission.ACCESS_FINE_LOCATION"), 0)
        }

        /**
         * The intent names one exact component; if no activity resolves for it on this device,
         * nothing is shown.
         */
        fun ifHuaweiAlert() {
            val intent = Intent()
            intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity")

            if (isCallable(intent)) {
                val appName = getString(R.string.app_name)

                AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Huawei Protected Apps")
                    .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", appName))
                    .setPositiveButton(("Protected Apps"), DialogInterface.OnClickListener { _, _ -> huaweiProtectedApps() })
                    .setNegativeButton(android.R.string.cancel, null).show()
            }
        }

        private fun isCallable(intent: Intent): Boolean {
            // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, the
            // ones startActivity could launch.
            val list = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return list.isNotEmpty()
        }

        private fun huaweiProtectedApps() {
            try {
                // Starts the screen through the am shell command for the current user serial; an
                // IOException is only logged.
                val cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user $userSerial"
                Runtime.getRuntime().exec(cmd)
            } catch (e: IOException) {
                Timber.tag(log_tag).i("Trying to add ")
            }
        }

        fun sendViewedIssues(){
            // The call runs in the activity's data-loading context; on success, processResponse
            // gets the response and a callback that cancels every new-issue notification.
            App.getInstance(activity).api.pelvivik.markIssuesAsViewed().call((activity as BaseActivity).dataLoadingContext){
                onSuccess {
                    response.processResponse(activity as Activity) {
                        App.getInstance(activity).pushNotifications.cancelAllNewIssueNotifications()
                    }
                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        setSupportActionBar(toolbar)
        setTitle(R.string.preferences)
        // Reads the marker before the fragment is added, so onBackPressed sees it for the whole
        // life of this instance.
        getIntentData()
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val transaction = fragmentManager.beginTransaction()
            preferenceFragment = MyPreferencesFragment()
            transaction.add(R.id.preferences, preferenceFragment, "PREFERENCE_FRAGMENT")
            transaction.commit()
        }
    }

    /**
     * True only when this instance was started by setLocale's relaunch.
     */
    private var localeChanged = false

    private fun getIntentData(){
        localeChanged = intent.getBooleanExtra(PREFERENCES_LOCALE_CHANGED, false)
    }

    /**
     * After a language change the StartActivity intent clears the task, which also removes this
     * activity; otherwise StartActivity is brought up with CLEAR_TOP and NO_HISTORY and this
     * activity finishes itself. The superclass handler is never called.
     */
    override fun onBackPressed() {
        if (localeChanged){
            startActivity(Intent(this, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            startActivity(Intent(this, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
            finish()
        }
    }
}
