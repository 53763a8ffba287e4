/*
 * Runs app startup in a fixed order and keeps the app-wide objects that other code reaches through
 * Context.app. DaggerApplication's onCreate injects api and pointRepository. After that, onCreate
 * builds authentication, initializes the libraries, plants the logging tree and creates each
 * component before starting the services. The component properties are lateinit, so reading one
 * before onCreate has set it throws. onAuthenticated repeats the usage and instance-id reports
 * after a login. logout clears the session, preferences and notifications, then opens
 * LoginActivity as a fresh task and deletes all stored points.
 */
package pelvivik.monitorbms

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.crashlytics.android.Crashlytics
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import ru.pelvivik.android.AppConfig
import ru.pelvivik.android.AppConfigProvider
import ru.pelvivik.android.io.TempFileManager
import ru.pelvivik.android.util.AppVersion
import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.analytics.Analytics
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.di.DaggerAppComponent
import pelvivik.monitorbms.firebase.FirebaseInstanceIdHelper
import pelvivik.monitorbms.logging.LogStorage
import pelvivik.monitorbms.logging.LogStorageImpl
import pelvivik.monitorbms.logging.LogStorageTimberTree
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.ImageLoader
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.permissions.Authentication
import pelvivik.monitorbms.permissions.IAuthentication
import pelvivik.monitorbms.preferences.Preferences
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.services.WorkingDayService
import pelvivik.monitorbms.services.upload_reports.UploadReportsService
import pelvivik.monitorbms.templates.TemplateManager
import pelvivik.monitorbms.updates.UpdateManager
import pelvivik.monitorbms.util.PushNotifications
import pelvivik.monitorbms.util.ServerUserSettings
import pelvivik.monitorbms.util.locale.LocaleHelper

import timber.log.Timber

/**
 * Every component setter is private except authentication, which is protected so subclasses can
 * replace it.
 */
@Suppress("Unused")
class App : DaggerApplication(), AppConfigProvider {

    /**
     * Set by the injection that runs inside super.onCreate, so these can be read from
     * initializeComponents onward but not in field initializers.
     */
    @Inject lateinit var api: Api
    @Inject lateinit var pointRepository: IPointRepository

    lateinit var analytics: Analytics
        private set
    lateinit var authentication: IAuthentication
        protected set
    lateinit var imageLoader: ImageLoader
        private set
    lateinit var logStorage: LogStorage
        private set
    lateinit var navigationMenu: NavigationMenu
        private set
    lateinit var preferences: Preferences
        private set
    lateinit var pushNotifications: PushNotifications
        private set
    lateinit var serverUserSettings: ServerUserSettings
        private set
    lateinit var templateManager: TemplateManager
        private set
    lateinit var tempFileManager: TempFileManager
        private set
    lateinit var updateManager: UpdateManager
        private set

    val version: AppVersion = AppVersion("2.110.1292")
    /**
     * Always returns the MyAppConfig singleton, so every caller gets the same file provider
     * authority and snackbar theming.
     */
    override val appConfig: AppConfig get() = MyAppConfig

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder()
                .app(this)
                .build()
    }

    override fun onCreate() {
        // Injection happens here, so it must stay first: initializeComponents reads api.pelvivik,
        // and logout uses pointRepository.
        super.onCreate()

        // Must come before initializeLibraries, which reads authentication.getLogin() for Crashlytics.
        authentication = Authentication(this)

        // initializeComponents must come before the final cleanup, because tempFileManager is only
        // set there; logging comes before components so that their Timber calls reach logStorage.
        initializeLibraries()
        initializeLogging()
        initializeComponents()
        initializeServices()

        // These two reports are also sent from onAuthenticated, so at startup they may run before
        // any user has logged in.
        logUsage()
        FirebaseInstanceIdHelper.sendInstanceId(this)

        Timber.tag(log_tag).d("Starting application version $version")

        tempFileManager.cleanup()
    }

    private fun initializeLibraries() {
        // FirebaseApp and Fabric must be initialized before the FirebaseAnalytics and Crashlytics
        // calls that use them.
        FirebaseApp.initializeApp(this)
        Fabric.with(this, Crashlytics())
        // Tags crash reports with the stored login, so authentication must already exist.
        Crashlytics.setUserName(authentication.getLogin())
        FirebaseAnalytics.getInstance(this)
        Fresco.initialize(this)
        DaoServiceFactory.getInstance().init(this)
    }

    private fun initializeLogging() {
        logStorage = LogStorageImpl(this)
        // Timber output from this point onward, including the start message in onCreate, is routed
        // into logStorage.
        Timber.plant(LogStorageTimberTree(logStorage))
    }

    private fun initializeComponents() {
        analytics = Analytics(this)
        serverUserSettings = ServerUserSettings(this)
        // TemplateManager gets the injected API client, which is why injection must finish first.
        templateManager = TemplateManager(this, api.pelvivik)
        imageLoader = ImageLoader(this)
        preferences = Preferences(this)
        pushNotifications = PushNotifications(this)
        updateManager = UpdateManager()
        navigationMenu = NavigationMenu(this)
        tempFileManager = TempFileManager(this)

        LocaleHelper.init(this)
    }

    private fun initializeServices() {
        UploadReportsService.startService(this)

        WorkingDayService.initialize(this)
    }

    private fun logUsage() {
        // The success handler is empty, so the result of this call is ignored.
        api.pelvivik.logUsage(1292)
                .callViewless(this) {
                    onSuccess {
                        // ok
                    }
                }
    }

    /**
     * Действия после успешной аутентификации пользователя.
     */
    fun onAuthenticated() {
        logUsage()
        FirebaseInstanceIdHelper.sendInstanceId(this)
    }

    /**
     * Выполнить выход текущего пользователя
     */
    fun logout() {
        // Context.app resolves to this same instance, so this clears this object's own session.
        app.authentication.clearSession()

        preferences.clear()

        WorkingDayService.stopService(this)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        with(Intent(this, LoginActivity::class.java)) {
            // NEW_TASK is required when starting an activity from the application context, and
            // CLEAR_TASK removes the existing back stack so Back cannot return to signed-in
            // screens.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(this)
        }

        pointRepository.deleteAll()
    }

    companion object {

        /**
         * Throws ClassCastException if the application object is not App; tryGetInstance returns
         * null in that case instead.
         */
        @JvmStatic
        fun getInstance(context: Context) = context.applicationContext as App

        @JvmStatic
        fun tryGetInstance(context: Context) = context.applicationContext as? App
    }

}
