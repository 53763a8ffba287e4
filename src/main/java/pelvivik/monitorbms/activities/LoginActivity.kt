/*
 * Signs the user in: the login and password fields are checked locally, and only input that passes
 * is sent to the application's authentication service while a blocking progress dialog is shown.
 * Success replaces the whole task with StartActivity, and each failure type maps to its own
 * snackbar message. A spinner lists the supported languages; choosing a different one stores the
 * locale and recreates the screen so every string reloads. The pending login call is held in a
 * CompositeDisposable that onDestroy disposes, which also closes the dialog.
 */
package pelvivik.monitorbms.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.regex.Pattern

import kotterknife.bindView

import ru.pelvivik.android.rx.disposeWith
import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar

import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.OutdatedVersionException
import pelvivik.monitorbms.permissions.InvalidCredentialsException
import pelvivik.monitorbms.util.locale.LocaleHelper

class LoginActivity : BaseActivity() {

    private val loginView: EditText by bindView(R.id.login)
    private val passwordView: EditText by bindView(R.id.password)
    private val loginButton: Button by bindView(R.id.button)
    private val loginWrapper: TextInputLayout by bindView(R.id.loginWrapper)
    private val passwordWrapper: TextInputLayout by bindView(R.id.passwordWrapper)
    private val languageSpinner: Spinner by bindView(R.id.spLanguage)
    private val recoverTextView: TextView by bindView(R.id.recover_login_or_password)
    // Cyrillic or Latin letters, digits and spaces, 1 to 30 characters
    private val loginPattern: Pattern = Pattern.compile("^[\u0430-\u044f\u0410-\u042f\u0451\u0401a-zA-Z0-9 ]{1,30}$")
    /**
     * Holds the login subscription so it can be cancelled when the activity is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Reads the field live on every access, so the recovery link and tryLogin always see the
     * current text.
     */
    private val login: String get() = loginView.text.toString()
    private val password: String get() = passwordView.text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // On API 21 and above, the flag set inside the check is added to these flags rather than
        // replacing them.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        initLanguageSpinner()

        // Returning true consumes every editor action on the password field, not only Done.
        passwordView.setOnEditorActionListener({ _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) validateInput()
            true
        })

        loginButton.setOnClickListener { validateInput() }

        recoverTextView.setOnClickListener { ForgotPasswordActivityStarter.start(this, login) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here triggers the doOnDispose in tryLogin, closing the progress dialog.
        compositeDisposable.dispose()
    }

    private fun initLanguageSpinner() {
        val supportedLocales = LocaleHelper.supportedLocales
        // Each language name is shown in its own language and capitalized by that locale's rules,
        // so Russian appears as "Русский".
        languageSpinner.adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, supportedLocales
                .map { it.getDisplayLanguage(it).capitalize(it) }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                // Centers the text of the closed spinner; getDropDownView below does the same for
                // the open list.
                view.findViewById<TextView>(android.R.id.text1).gravity = Gravity.CENTER
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                view.findViewById<TextView>(android.R.id.text1).gravity = Gravity.CENTER
                return view
            }
        }.also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_item)
        }

        // Index of the stored language in the same order the adapter was built from, so position
        // maps back to a locale.
        val indexOfCurrentLanguage = supportedLocales.indexOfFirst { it.language == LocaleHelper.getLanguage(this) }
        languageSpinner.setSelection(indexOfCurrentLanguage)
        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: android.widget.AdapterView<*>) {
            }

            override fun onItemSelected(parent: android.widget.AdapterView<*>, view: android.view.View?, position: Int, id: Long) {
                val locale = LocaleHelper.supportedLocales[position]
                // The spinner also reports its initial selection, which matches the stored
                // language; returning here keeps that callback from recreating the screen again.
                if (LocaleHelper.getLanguage(applicationContext) == locale.language) return

                LocaleHelper.setLocale(this@LoginActivity, locale.language, locale.country)
                // Recreating reloads all resources under the newly stored locale.
                recreate()
            }
        }


    }

    private fun validateInput() {
        // hide keyboard
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        val login = loginView.text.toString()
        val password = passwordView.text.toString()

        loginWrapper.isErrorEnabled = false
        // For example, "ivan_1" fails because of the underscore, while "Ivan 1" passes.
        if (!loginPattern.matcher(login).matches()) {
            loginWrapper.error = getString(R.string.incorrect_username_format)
        } else if (password.length <= 5) {
            passwordWrapper.error = getString(R.string.incorrect_password_format)
        } else {
            passwordWrapper.isErrorEnabled = false
            tryLogin()
        }
    }

    private fun tryLogin() {
        // The indeterminate dialog blocks the screen until one of the two callbacks, or disposal,
        // dismisses it.
        val progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true)

        app.authentication.login(
                login,
                password
        ).doOnDispose { progress.dismiss() }.subscribe(Action {
            progress.dismiss()
            val intent = Intent(this, StartActivity::class.java)
            // Clearing the task makes StartActivity the only activity, so back does not return to
            // login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish() // stop this activity so user will not get back to it by pressing back
        }, Consumer<Throwable> {
            progress.dismiss()
            // Invalid credentials and an outdated app version get specific messages; any other
            // error shows the generic authentication error.
            when (it) {
                is InvalidCredentialsException -> loginButton.snackbar(R.string.login_error_text, SnackbarDuration.LONG)
                is OutdatedVersionException -> loginButton.snackbar(R.string.app_version_is_outdated, SnackbarDuration.LONG)
                else -> loginButton.snackbar(R.string.auth_error, SnackbarDuration.LONG)
            }
        }).disposeWith(compositeDisposable)
    }

}
