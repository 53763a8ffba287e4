/*
 * Screen for adding a piece of equipment to a point: it loads the available equipment kinds from
 * the server into a spinner, lets the user pick one and type a serial number, and then registers
 * the device against the point. Loading starts in onCreate through getDevices, and DeviceAdapter
 * wraps the shared arraylist for the spinner. The OK menu item checks the choice and the serial,
 * asks for confirmation, and then calls addDevice, which closes the screen once the server
 * accepts. Each request holds a loading token from dataLoadingContext between onStart and
 * onFinish. Failures are shown either through dataLoadingContext with a retry action or as alert
 * dialogs.
 */
package pelvivik.monitorbms.activities.point.new_device

import activitystarter.Arg

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar

import com.loopj.android.http.TextHttpResponseHandler
import com.marcinmoskala.activitystarter.argExtra

import cz.msebera.android.httpclient.Header

import kotterknife.bindView

import org.json.JSONArray
import org.json.JSONException
import org.jetbrains.anko.alert

import java.net.URLEncoder

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.tokens.CountedToken

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.permissions.AuthenticationCallback
import pelvivik.monitorbms.permissions.AuthenticationResponse
import pelvivik.monitorbms.util.locale.LocaleHelper

class NewDeviceActivity : BaseActivity(), AuthenticationCallback {
    /**
     * Sent as the point identifier in the SetDeviceOwner request; pointNameArg is only shown in
     * the confirmation message.
     */
    @Arg
    var pointIdArg: String by argExtra()

    @Arg
    var pointNameArg: String by argExtra()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val deviceTypesSpinner: Spinner by bindView(R.id.device_types_spinner)
    private val serialEdit: EditText by bindView(R.id.serial_edit)

    /**
     * The same list instance is handed to DeviceAdapter; each successful load clears and refills
     * it, so repeated loads don't accumulate duplicates.
     */
    private val arraylist = ArrayList<Device>()
    /**
     * Assigned only after a response parses without error, so the OK handler checks isInitialized
     * before using it.
     */
    private lateinit var deviceAdapter: DeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_device)
        setSupportActionBar(toolbar)
        title = getString(R.string.add_equipment)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        getDevices()
    }

    fun getDevices() {
        // The session id is embedded as a quoted argument in a call expression, which is then
        // URL-encoded into the query string along with the current language.
        val dataIn = "getKindsOfEquipment(\"${app.authentication.currentSid}\")"

        val url = "api_mc_http.php?simpleres=1&data_in=${URLEncoder.encode(dataIn, "UTF-8")}&lang=${LocaleHelper.getLanguage(applicationContext)}"

        App.getInstance(this).api[lifecycle, url, null, object : TextHttpResponseHandler() {
            private var loadingToken: CountedToken<DataLoadingContext>? = null

            override fun onStart() {
                // Throws IllegalArgumentException if onStart runs again before onFinish has
                // released the previous token.
                require(loadingToken == null)
                loadingToken = dataLoadingContext.acquireLoadingToken("getDevices")
            }

            override fun onFinish() {
                // Relies on onStart having run first; otherwise the !! throws.
                loadingToken!!.release()
                loadingToken = null
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                // The retry action simply calls getDevices again, repeating the whole request.
                dataLoadingContext.reportError(
                        getString(R.string.connection_error),
                        { this@NewDeviceActivity.getDevices() }
                )
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
                // The literal "No session found." means the session expired. The session is
                // renewed with this activity passed as the AuthenticationCallback, and an auth
                // error with a retry is reported.
                when (responseString) {
                    "No session found." -> {
                        App.getInstance(this@NewDeviceActivity).authentication.renewSession(this@NewDeviceActivity)
                        dataLoadingContext.reportError(resources.getString(R.string.auth_error)) { getDevices() }
                    }
                    else -> {
                        try {
                            // Each element must have string fields code, kind and name, or
                            // getString throws JSONException. For example,
                            // {"code":"A1","kind":"k","name":"Meter"} becomes Device("Meter",
                            // "A1", "k"). Note the constructor order: name, then code, then kind.
                            val jsonArray = JSONArray(responseString)
                            val length = jsonArray.length()
                            arraylist.clear()
                            for (i in 0 until length) {
                                val obj = jsonArray.getJSONObject(i)
                                val code = obj.getString("code")
                                val kind = obj.getString("kind")
                                val name = obj.getString("name")

                                val device = Device(name, code, kind)
                                arraylist.add(device)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // Drops any partly filled list so the spinner is never left showing
                            // half a response.
                            arraylist.clear()
                            dataLoadingContext.reportError(getString(R.string.connection_error)) { getDevices() }
                            return
                        }

                        deviceAdapter = DeviceAdapter(this@NewDeviceActivity, arraylist)
                        deviceTypesSpinner.adapter = deviceAdapter
                        // An empty list from an empty array is reported without a retry action.
                        if (arraylist.isEmpty())
                            dataLoadingContext.reportError(getString(R.string.no_equipment), null)
                    }
                }
            }
        }]
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu_ok, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; go home
                onBackPressed()
                true
            }
            R.id.ok -> {
                val index = deviceTypesSpinner.selectedItemPosition
                // selectedItemPosition is -1 when nothing is selected, and the adapter exists only
                // after a successful load; either case yields null and leads to the "specify type"
                // alert.
                val device = if (::deviceAdapter.isInitialized && index >= 0) deviceAdapter.getItem(index) else null
                if (device == null) {
                    this.alert {
                        titleResource = R.string.error
                        messageResource = R.string.specify_equipment_type
                        positiveButton(android.R.string.ok) { it.dismiss() }
                    }.show()
                } else {
                    val serial = serialEdit.text
                    // Quotes and backslashes are rejected because addDevice places the serial
                    // inside a double-quoted argument of the SetDeviceOwner expression.
                    if (serial.isBlank() || serial.contains('"') || serial.contains('\\')) {
                        this.alert {
                            titleResource = R.string.error
                            messageResource = R.string.enter_serial_number
                            positiveButton(android.R.string.ok) { it.dismiss() }
                        }.show()
                    } else {
                        this.alert {
                            titleResource = R.string.add_new_equipment
                            message = getString(R.string.are_you_sure_you_want_to_add_equipment, device.name, pointNameArg)
                            // The request is sent only from the positive button; cancelling just
                            // dismisses the dialog.
                            positiveButton(R.string.add) { addDevice(device) }
                            negativeButton(R.string.cancel) { it.dismiss() }
                        }.show()
                    }

                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onAuthenticationResponse(response: AuthenticationResponse) {
        // Skips handling once the activity is destroyed, so no views are touched afterwards.
        if (isDestroyed) return
        // Delegates the response to a callback built around the spinner view, with getDevices as
        // the follow-up action.
        AuthenticationCallback.fromView(
                deviceTypesSpinner,
                { getDevices() }
        )
                .onAuthenticationResponse(response)
    }

    private fun addDevice(device: Device) {

        // The kind is appended to the typed serial, so "12345" with kind "k" is sent as "12345_k".
        val serial = serialEdit.text.toString() + "_" + device.kind

        // Registers the composed serial as owned by pointIdArg under the current session.
        val dataIn = "SetDeviceOwner(\"${app.authentication.currentSid}\",\"$pointIdArg\",\"$serial\")"

        val url = "/api_mc_http.php?simpleres=1&data_in=${URLEncoder.encode(dataIn, "UTF-8")}&lang=${LocaleHelper.getLanguage(this)}"

        api[lifecycle, url, null, object : TextHttpResponseHandler() {
            private var loadingToken: CountedToken<DataLoadingContext>? = null

            override fun onStart() {
                require(loadingToken == null)
                loadingToken = dataLoadingContext.acquireLoadingToken("SetDeviceOwner")
            }

            override fun onFinish() {
                loadingToken!!.release()
                loadingToken = null
            }


            // Shows the server's body when there is one, otherwise a generic "not added" text;
            // unlike loading, there is no retry here.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
                this@NewDeviceActivity.alert {
                    titleResource = R.string.error
                    if (responseString != null)
                        message = responseString
                    else
                        messageResource = R.string.equipment_not_added_error_text
                    positiveButton(android.R.string.ok) { it.dismiss() }
                }.show()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
                // Only the exact text "Ok." counts as success. A null body also fails this check
                // and shows the fallback message, as does any other text such as "Error.", which
                // is shown verbatim.
                if (!responseString.equals("Ok.")) {
                    this@NewDeviceActivity.alert {
                        titleResource = R.string.error
                        message = responseString ?: this@NewDeviceActivity.getString(R.string.equipment_not_added_error_text)
                        positiveButton(android.R.string.ok) { it.dismiss() }
                    }.show()
                } else {
                    // Closes the screen only after the server confirms, returning the user to the
                    // previous activity.
                    this@NewDeviceActivity.finish()
                }
            }
        }]
    }
}
