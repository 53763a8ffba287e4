package pelvivik.monitorbms.permissions

/** Исключение , возникающее при неверных данных авторизации. */
class InvalidCredentialsException : Exception()
