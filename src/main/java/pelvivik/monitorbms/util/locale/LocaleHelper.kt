/*
 * Stores a user-chosen language and country in private shared preferences and applies them as the
 * default locale and resource configuration of contexts. init registers activity and component
 * callbacks, and on API 24 and later it applies the locale to the application at once. The
 * one-argument updateLocalizedContext reads the stored values, falling back to the current default
 * locale, then builds the configured context. setLocale stores new values first and then applies
 * them. Only the one-argument update also reports the language to the server, throttled and
 * repeated until a send succeeds.
 */
package pelvivik.monitorbms.util.locale

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.webkit.WebView
import java.util.Locale
import pelvivik.monitorbms.App
import pelvivik.monitorbms.network.callViewless

/**
 * Хранит выбранную пользователем локаль и применяет её к контекстам приложения.
 */
object LocaleHelper {

    /**
     * Call once with the application.
     */
    fun init(application: Application) {
        require(!isInitialized) { "LocaleHelper has already been initialized" }
        application.registerActivityLifecycleCallbacks(LocaleActivityLifecycleCallbacks())
        application.registerComponentCallbacks(LocaleApplicationCallbacks(application))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A WebView is created and destroyed before the locale is applied
            WebView(application).destroy()
            updateLocalizedContext(application)
        }
    }

    /**
     * call this method from attachBaseContext() of every activity & service and from onCreate() of application
     *
     * @param context base context received in activity attachBaseContext()
     * @return locale corrected context
     */
    fun updateLocalizedContext(context: Context): Context {
        with(context) {
            // Stored values win. With none stored, the current default locale is used, which after
            // any earlier update is the locale that update set through Locale.setDefault.
            val currentLanguage = getPersistedData(context, Locale.getDefault().language)
            val currentCountry = getPersistedCountry(context, Locale.getDefault().country)
            // Runs on every call; the throttling and duplicate checks live inside the method.
            sendCurrentLanguageToServerIfNeeded(context)
            return updateLocalizedContext(context, currentLanguage, currentCountry)
        }
    }

    /**
     * Returns the stored language, or the default locale's language when none is stored.
     */
    fun getLanguage(context: Context): String = getPersistedData(context, Locale.getDefault().language)

    fun getLocale(context: Context): Locale {
        val lang = getPersistedData(context, Locale.getDefault().language)
        val country = getPersistedCountry(context, Locale.getDefault().country)
        return Locale(lang, country)
    }

    /**
     * Stores the values and then applies them; unlike the one-argument update, this path sends
     * nothing to the server.
     */
    fun setLocale(context: Context, language: String?, country: String?): Context {
        persist(context, language, country)

        // return updated context with new language
        return updateLocalizedContext(context, language, country)
    }

    private fun updateLocalizedContext(context: Context, language: String?, country: String?): Context {
        with(context) {
            val locale = Locale(language, country)
            // Changes the process-wide default locale, so it also changes the fallbacks used by
            // later reads of the stored values.
            Locale.setDefault(locale)

            val resources = resources
            val configuration = resources.configuration
            var updatedContext: Context = context

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList: LocaleList = LocaleList.getDefault()

                // the selected locale goes first, followed by the default ones
                val updatedLocaleList = mutableSetOf<Locale>(locale)

                for (i in 0 until localeList.size()) {
                    updatedLocaleList.add(localeList.get(i))
                }

                configuration.setLocales(LocaleList(*updatedLocaleList.toTypedArray()))
                // Only this branch returns a new context. The other branches return the given
                // context with its resources updated in place.
                updatedContext = updatedContext.createConfigurationContext(configuration)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
                resources.updateConfiguration(resources.configuration, resources.displayMetrics)
            }

            @Suppress("DEPRECATION")
            resources.updateConfiguration(resources.configuration, resources.displayMetrics)
            return updatedContext
        }
    }

    private fun getPersistedData(context: Context, defaultLanguage: String): String {
        // The preferences file is named after the class's simple name and is shared by the read
        // and persist methods.
        val preferences = context.getSharedPreferences(LocaleHelper::class.java.simpleName, Context.MODE_PRIVATE)
        // The default passed in is non-null, so the result is either the stored string or that
        // default.
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage)!!
    }

    private fun getPersistedCountry(context: Context, defaultCountry: String?): String? {
        val preferences = context.getSharedPreferences(LocaleHelper::class.java.simpleName, Context.MODE_PRIVATE)
        return preferences.getString(SELECTED_COUNTRY, defaultCountry)
    }

    private fun persist(context: Context, language: String?, country: String?) {
        val preferences = context.getSharedPreferences(LocaleHelper::class.java.simpleName, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(SELECTED_LANGUAGE, language)
        editor.putString(SELECTED_COUNTRY, country)
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // the update that follows already reads the new values.
        editor.apply()
    }

    private var isInitialized = false
    private var SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"
    private var SELECTED_COUNTRY = "Locale.Helper.Selected.Country"

    /**
     * Serbian is given with region and Latin script, while the other three entries carry only a
     * language.
     */
    val supportedLocales: List<Locale> = listOf(
            Locale("ru"),
            Locale("en"),
            Locale("de"),
            Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build()
    )

    /**
     * Throttle state for server updates. Because the timestamp starts at 0, the first check always
     * passes the five-second window.
     */
    private var lastSentLanguage: String? = null
    private var lastSendLanguageTimestamp = 0L
    private fun sendCurrentLanguageToServerIfNeeded(context: Context) {
        // Nothing is sent when tryGetInstance yields null.
        App.tryGetInstance(context)?.also { application ->
            val language = getLanguage(context)
            if (language == lastSentLanguage) {
                return
            }
            // The window counts from the last attempt, successful or not. Example: an attempt at
            // t=0 fails, a call at t=3000 is skipped, and a call at t=6000 tries again.
            if (System.currentTimeMillis() - lastSendLanguageTimestamp < 5_000) {
                // Отправляем не чаще раза в 5 секунд
                return
            }
            lastSendLanguageTimestamp = System.currentTimeMillis()
            application.api.pelvivik.sendLanguageUpdate()
                .callViewless(context) {
                    // The language is recorded only on success, so a failed send is retried by a
                    // later call once the window has passed.
                    onSuccess { lastSentLanguage = language }
                }
        }
    }
}
