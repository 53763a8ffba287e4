/*
 * Shows a screen that takes a login or email and passes it to Authentication.resetPassword when
 * the button is pressed. The button starts disabled, and a text listener enables it only while the
 * field holds non-blank text. An optional login argument prefills the field.
 */
package pelvivik.monitorbms.activities

import activitystarter.Arg
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.permissions.Authentication

class ForgotPasswordActivity : BaseActivity() {
    @Arg val login: String? by argExtra(null)

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val loginOrEmailEdit: EditText by bindView(R.id.login_or_email)
    internal val resetPasswordButton: Button by bindView(R.id.reset_password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setSupportActionBar(toolbar)
        title = getString(R.string.reset_password)
        // Disabling first means an empty field can never submit; only the listener below turns the
        // button on.
        resetPasswordButton.isEnabled = false
        loginOrEmailEdit.textChangedListener {
            onTextChanged { text, _, _, _ ->
                resetPasswordButton.isEnabled =
                    text?.isNotBlank() ?: false
            }
        }
        if (login != null) {
            // setText fires the change listener registered above, so a prefilled login such as
            // "bob" enables the button at once.
            loginOrEmailEdit.setText(login)
        }
        resetPasswordButton.setOnClickListener {
            // The text is read at click time and passed untrimmed, so " bob " keeps its spaces.
            Authentication.resetPassword(this, loginOrEmailEdit.text.toString())
        }
    }
}
