package pelvivik.monitorbms.permissions

/**
*  Объект с  {Sid} и  {ServiceInformation}, которые
* возвращаются при успешной авторизации на сервере.
* */
data class AuthorizationResult(
        val login: String,
        val password: String,
        val fullName: String,
        val sid: String,
        val serviceInformation: String
)
