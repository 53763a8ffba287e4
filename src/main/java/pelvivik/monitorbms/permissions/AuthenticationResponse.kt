/*
 * A closed set of authentication outcomes: Success carries no data, while every failure extends
 * Error and holds a MessageBuilder, with fixed resource text for network, credential and
 * outdated-app cases and server-supplied text for ServerError.
 */
package pelvivik.monitorbms.permissions

import ru.pelvivik.android.util.MessageBuilder

import pelvivik.monitorbms.R

sealed class AuthenticationResponse {
    object Success : AuthenticationResponse()
    object NetworkFailure : Error(MessageBuilder.fromResource(R.string.connection_error))
    class ServerError(message: String) : Error(MessageBuilder.fromString(message))
    object InvalidCredentials : Error(MessageBuilder.fromResource(R.string.login_error_text))
    object OutdatedApplication : Error(MessageBuilder.fromResource(R.string.app_version_is_outdated))

    abstract class Error(val messageBuilder: MessageBuilder): AuthenticationResponse()
}
