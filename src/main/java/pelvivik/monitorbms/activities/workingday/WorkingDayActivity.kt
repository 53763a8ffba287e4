/*
 * Toggles a working-day tracking service from one button and, when the day ends, offers to send a
 * fuel report. Starting first checks fine location permission; if it is missing, the permission is
 * requested and the start resumes from onRequestPermissionsResult once it is granted. Both
 * starting and stopping go through setIsServiceRunning, which locks the button and shows a
 * progress bar. It then polls WorkingDayService.isRunning until the state matches or the retries
 * run out, and finally refreshes the label through updateUi. The fuel report is a yes/no alert
 * that leads to a form whose four trimmed fields must all be filled before closeFuelReport is
 * sent.
 */
package pelvivik.monitorbms.activities.workingday

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import kotterknife.bindView

import org.jetbrains.anko.alert

import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.model.FuelReport
import pelvivik.monitorbms.network.ErrorResponseException
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.services.WorkingDayService

import timber.log.Timber

class WorkingDayActivity : TopActivity(R.id.nav_working_day) {

    /**
     * Ties the location permission request in startWorkingDay to its answer in
     * onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 1234

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val workingDayButton by bindView<Button>(R.id.working_day_button)
    private val buttGetMap by bindView<Button>(R.id.butt_get_map)
    private val prgBar by bindView<ProgressBar>(R.id.prgBar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_working_day)
        toolbar.setTitle(R.string.working_day)
        buttGetMap.setOnClickListener { LocationHistoryActivityStarter.start(this) }
        prgBar.visibility = View.INVISIBLE
        updateUi()

        workingDayButton.setOnClickListener {

            // The action is chosen from the service's state at click time, not from the button
            // label.
            if (!checkIsServiceRunning()) {
                startWorkingDay()
            } else {
                endWorkingDay()
                // The fuel report alert opens at once, while the stop polling keeps running in the
                // background.
                showFuelReportDialog()
            }

        }

    }

    private fun checkIsServiceRunning() = WorkingDayService.isRunning()

    private fun setIsServiceRunning(value: Boolean) {
        if (value) {
            Timber.tag(log_tag).i("Starting service")
            WorkingDayService.startService(this)
        } else {
            Timber.tag(log_tag).i("Stopping service")
            WorkingDayService.stopService(this)
        }

        // Locking the button stops a second tap from issuing another start or stop while polling
        // runs; it is unlocked only by the final poll.
        workingDayButton.isClickable = false
        prgBar.visibility = View.VISIBLE

        // Poll until the service reaches the requested state, doubling the delay each time
        fun retry(attempts: Int, delay: Long) {
            prgBar.postDelayed({
                if (checkIsServiceRunning() == value || attempts <= 0) {
                    workingDayButton.isClickable = true
                    prgBar.visibility = View.INVISIBLE
                    updateUi()
                } else {
                    retry(attempts - 1, delay * 2)
                }
            }, delay)
        }

        // Trace when the state never matches: the checks run after 500, 1000, 2000, 4000, 8000 and
        // 16000 ms (six checks, 31.5 s in total). The last check has attempts 0, so the button is
        // unlocked even if the service never reached the requested state.
        retry(5, 500)
    }

    private fun updateUi() {
        if (checkIsServiceRunning()) {
            workingDayButton.setText(R.string.end_working_day)
        } else {
            workingDayButton.setText(R.string.start_working_day)
        }
    }

    fun startWorkingDay() {
        val hasPermission = ActivityCompat.checkSelfPermission(applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            // Returns without starting. The permission callback calls this method again, and it
            // checks the permission afresh.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_CODE)
            return
        }

        setIsServiceRunning(true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // all() on an empty grantResults is true, so startWorkingDay runs again and
                // requests the permission once more if it is still not held.
                val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (granted) {
                    startWorkingDay()
                }
            }
        }
    }

    fun endWorkingDay() {
        setIsServiceRunning(false)
    }

    fun showFuelReportDialog() {
        alert(R.string.close_fuel_report, R.string.fuel_report) {
            setTheme(R.style.AlertDialogCustom)
            positiveButton(R.string.yes) {
                showOdometerDialog()
            }
            negativeButton(R.string.no) {}
        }
        .show()
    }

    override fun onBackPressed() {
        // Goes back to StartActivity with this screen cleared from the stack, and finish() ensures
        // this activity does not stay alive underneath it.
        startActivity(
            Intent(this@WorkingDayActivity, StartActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            ).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        )
        finish()
    }

    fun showOdometerDialog() {

        // A null parent is passed because the dialog supplies the window that holds the view.
        val rootView = this@WorkingDayActivity.layoutInflater.inflate(R.layout.dialog_close_fuel_report, null, false)
        val dialog = AlertDialog.Builder(this@WorkingDayActivity, R.style.AlertDialogCustom)
                .setView(rootView)
                .create()

        val editTextOdometer = rootView.findViewById<EditText>(R.id.odometer)
        val editTextTown = rootView.findViewById<EditText>(R.id.townKm)
        val editTextRegion = rootView.findViewById<EditText>(R.id.regionKm)
        val editTextFuel = rootView.findViewById<EditText>(R.id.fuel)

        val cancelTextView = rootView.findViewById<View>(R.id.cancelTextView)
        cancelTextView.setOnClickListener { dialog.dismiss() }

        val sendTextView = rootView.findViewById<View>(R.id.sendTextView)
        sendTextView.setOnClickListener {
            // The trim predicate drops spaces and all control characters below space at both ends,
            // so a field of only whitespace becomes empty and fails validation.
            val odometer = editTextOdometer.text.toString().trim { it <= ' ' }
            val townKm = editTextTown.text.toString().trim { it <= ' ' }
            val regionKm = editTextRegion.text.toString().trim { it <= ' ' }
            val fuel = editTextFuel.text.toString().trim { it <= ' ' }
            Timber.tag("FUEL").d("odometer = $odometer"
                    + "townKm = $townKm"
                    + " regionKm = $regionKm"
                    + " fuel = $fuel")

            // On invalid input the dialog stays open so the user can correct it, and
            // isValidateData shows the toast.
            if (isValidateData(odometer, townKm, regionKm, fuel)) {
                dialog.dismiss()

                val fuelReport = FuelReport(odometer, townKm, regionKm, fuel, false)

                // The request runs through dataLoadingContext and sends the trimmed strings
                // exactly as they were typed.
                App.getInstance(this@WorkingDayActivity).api.pelvivik
                    .closeFuelReport(fuelReport.odometer, fuelReport.townKm, fuelReport.regionKm, fuelReport.fuel)
                    .call(dataLoadingContext) {
                        onSuccess {
                            // Any reply other than "ok" (case-insensitive; ApiImpl hands it on as
                            // {"message":"ok"}) goes to the failure handler, even on a successful call.
                            if (!response.equals("{\"message\":\"ok\"}", true)) {
                                onFailure(ErrorResponseException(response))
                            }
                        }
                    }
            }

        }
        dialog.show()
    }
    /**
     * Checks only that each field is non-empty: a value such as "abc" in the odometer field
     * passes, while any blank field shows one toast for the whole form.
     */
    private fun isValidateData(odometer: String, townKm: String, regionKm: String, fuel: String): Boolean {
        val validData = (odometer.isNotEmpty()
                && townKm.isNotEmpty()
                && regionKm.isNotEmpty()
                && fuel.isNotEmpty())
        if (!validData) {
            Toast.makeText(this@WorkingDayActivity, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT)
                .show()
        }
        return validData
    }

}
