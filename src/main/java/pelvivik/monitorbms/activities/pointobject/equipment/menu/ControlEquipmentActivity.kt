/*
 * Drives one piece of equipment, identified by `code`, from a phone screen. On creation it fetches
 * the list of control buttons and lays them out in rows. It also requests the equipment's current
 * screen image. Button presses and taps on the image post form requests to the same path, each
 * signed by `addStandardParams`. Each reply is a base64 image that replaces the picture in
 * `screen`. Every such request turns the swipe-refresh spinner on in `onStart` and off in
 * `onFinish`, so the spinner shows while any of them is in flight.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.Base64
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import com.marcinmoskala.activitystarter.argExtra
import cz.msebera.android.httpclient.Header
import java.security.MessageDigest
import ru.pelvivik.monitorbms.client.GetButtonsResponseItem
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.util.connectionErrorSnackbar
import pelvivik.monitorbms.util.decodeBase64
import pelvivik.monitorbms.util.settings
import pelvivik.monitorbms.util.locale.LocaleHelper
import pelvivik.monitorbms.util.toHexString
import timber.log.Timber

class ControlEquipmentActivity : BaseActivity(), OnRefreshListener {

    @get:Arg
    val code: String by argExtra()
    @get:Arg
    val deviceName: String by argExtra()
    @get:Arg
    val type: String by argExtra()

    private var sessionID: String? = null
    /**
     * Read once in `onCreate` to get the session id.
     */
    internal lateinit var userDetails: SharedPreferences

    internal lateinit var screen: ImageView

    internal lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    /**
     * Taps are ignored unless the user holds the press-buttons permission; only the screen image
     * is handled here.
     */
    internal var mClickLIstener: OnClickListener = OnClickListener { view ->
        if (!canPressButtons())
            return@OnClickListener

        when (view.id) {
            R.id.screen -> getKMScreen()
        }
    }

    private fun canPressButtons(): Boolean
        = settings.allowPermissions.contains(AllowPermission.CONTROL_ICM_PRESS_BUTTONS)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_equipment)
        mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh)
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE)
        title = deviceName
        // Read once, so a session id that changes while the screen is open is not picked up until
        // it is recreated.
        sessionID = userDetails.getString("sessionid", "")

        // The button list arrives asynchronously and is handed to `createButtons` only on success.
        api.pelvivik.getButtons(code).call(dataLoadingContext) {
            onSuccess { createButtons(response) }
        }

        // `screen` must be assigned before `getScreen` runs, because its failure handler anchors
        // the retry snackbar on it.
        screen = findViewById<ImageView>(R.id.screen)
        screen.setOnClickListener(mClickLIstener)
        getScreen()
    }

    fun createButtons(response: List<GetButtonsResponseItem>) {
        val layout = findViewById<LinearLayout>(R.id.main_linear_layout)
        val canPressButtons = canPressButtons()

        val addButton = fun(parent: LinearLayout, item: GetButtonsResponseItem) {
            val button = Button(this@ControlEquipmentActivity)
            button.text = item.buttonName
            // Without permission the buttons are still shown, but disabled.
            button.isEnabled = canPressButtons

            // A weight of 1 on each button splits its row evenly, so a row with one button gives
            // it the full width.
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }

            button.layoutParams = params
            button.setOnClickListener { onButtonPressed(item) }

            parent.addView(button)
        }

        // Buttons are laid out two per row; a trailing odd button gets its own row
        for (i in response.indices) {
            // A row is built on every odd index, taking that button and the one before it, or on
            // the last index when it is even. For example, with five items rows form at i=1 {0,1},
            // i=3 {2,3} and i=4 {4}; an empty list adds nothing.
            if (i % 2 == 1 || i == response.size - 1) {
                val parent = LinearLayout(this@ControlEquipmentActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                // This is false only for an even last index, which gets a single-button row.
                if (i % 2 == 1) {
                    addButton(parent, response[i - 1])
                }
                addButton(parent, response[i])
                layout.addView(parent)
            }
        }

    }

    private fun pinRec() {
        api.pelvivik.retrieveRecipes(code).call(dataLoadingContext) {
            onSuccess {
                // The raw response text is shown as the snackbar message.
                val snackbar = Snackbar.make(screen, response, Snackbar.LENGTH_LONG)
                snackbar.view.setBackgroundColor(ContextCompat.getColor(this@ControlEquipmentActivity, R.color.black))
                snackbar.show()
            }
        }
    }

    fun getScreen() {
        val params = RequestParams()
        params.put("ip_km", code)
        // This request decodes its reply from raw bytes with `decodeBase64`, while the other
        // requests read it as text.
        params.put("data", "4")
        addStandardParams(params)

        api.post(lifecycle, RESET_URL, params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                mSwipeRefreshLayout.isRefreshing = true
            }

            override fun onFinish() {
                mSwipeRefreshLayout.isRefreshing = false
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray) {
                val base64 = decodeBase64(responseBody)
                showImage(base64)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, reponseBody: ByteArray?, throwable: Throwable) {
                // The retry action on the snackbar reruns the same request.
                screen.connectionErrorSnackbar { getScreen() }
            }
        })
    }

    fun getKMScreen() {
        val params = RequestParams()
        // Sent with the same `ip_km` and standard parameters as `getScreen`, but a different
        // `data` value.
        params.put("data", "pos:9999")
        params.put("ip_km", code)
        addStandardParams(params)

        api.post(lifecycle, RESET_URL, params, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String) {
                showImage(responseString)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                screen.connectionErrorSnackbar { getKMScreen() }
            }

            override fun onStart() {
                mSwipeRefreshLayout.isRefreshing = true
            }

            override fun onFinish() {
                mSwipeRefreshLayout.isRefreshing = false
            }
        })
    }

    // Adds the request signature, session id and language to every request
    private fun addStandardParams(params: RequestParams) {
        // The signature depends only on `code` and a fixed suffix, so it is the same for every
        // request from this screen.
        val instance = MessageDigest.getInstance("MD5")
        val md5 = (code + "SALT_PLACEHOLDER").toByteArray().let(instance::digest)
            .toHexString().toLowerCase()

        params.put("md5", md5)
        // This is an empty string when no session id was stored, since that is the default in
        // `onCreate`.
        params.put("sid", sessionID)
        params.put("lang", LocaleHelper.getLanguage(applicationContext))
    }

    fun onButtonPressed(button: GetButtonsResponseItem) {
        // Server-defined parameter values may carry tokens that are filled in here. For example,
        // with `code` "A1", "-ipaddress-/x" becomes "A1/x".
        val fillPlaceholders = fun(it: String): String
            = it.replace("-ipaddress-", code).replace("-sessionID-", sessionID!!)


        val params = RequestParams()
        // Parameter names from the button item are sent unchanged, and the standard parameters are
        // added after them.
        button.params.forEach {
            params.put(it.param, fillPlaceholders(it.value))
        }
        addStandardParams(params)

        api.post(lifecycle, RESET_URL, params, object : TextHttpResponseHandler() {
            override fun onStart() {
                mSwipeRefreshLayout.isRefreshing = true
            }

            override fun onFinish() {
                mSwipeRefreshLayout.isRefreshing = false
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: String) {
                showImage(responseBody)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: String?, throwable: Throwable) {
                // A retry resends the same button's parameters.
                screen.connectionErrorSnackbar { onButtonPressed(button) }
            }
        })
    }

    override fun onRefresh() {

    }

    /**
     * All three form posts in this screen use this path and differ only in their parameters.
     */
    private val RESET_URL = "mc/Main/getReset.php"

    private fun showImage(responseString: String) {
        try {
            // A reply that is not valid base64 is logged, and the previous image stays on screen.
            showImage(Base64.decode(responseString, Base64.DEFAULT))
        } catch (e: Exception) {
            Timber.tag(javaClass.simpleName).e(e)
        }
    }

    private fun showImage(bytes: ByteArray) {
        try {
            // Only type "cmng" is loaded as an animated GIF; every other type is loaded as a still
            // image.
            if (type != "cmng")
                Glide.with(applicationContext)
                    .load(bytes)
                    .into(screen)
            else {
                Glide.with(applicationContext)
                    .load(bytes)
                    .asGif()
                    .into(screen)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
