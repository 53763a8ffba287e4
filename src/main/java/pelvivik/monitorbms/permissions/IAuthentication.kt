package pelvivik.monitorbms.permissions

import io.reactivex.Completable

/**
 * Класс для работы с авторизацией на сервере.
 */
interface IAuthentication {

    /** Возвращает [Sid] текущего пользователя. */
    val currentSid: String

    /** Возвращает логин текущего пользователя. */
    fun getLogin(): String

    /** Возвращает имя текущего пользователя. */
    fun getUserFullName(): String?

    fun isLoggedIn(): Boolean

    /**
     * Unlike renewSession, the result arrives through the returned Completable, not a callback.
     */
    fun login(login: String, password: String): Completable

    /** Очистка информации о текущей сессии. */
    fun clearSession()

    fun openLoginActivity()

    /**
     * Обновляет [Sid] текущего пользователя
     */
    fun renewSession(authCallback: AuthenticationCallback)
}
