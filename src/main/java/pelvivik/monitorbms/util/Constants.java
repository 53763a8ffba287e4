/*
 * Shared constants: report status strings, order status codes with a lookup from code to enum, a
 * date-time pattern, and the SharedPreferences keys for login, session and working-day state.
 */
package pelvivik.monitorbms.util;

public class Constants {

    public static final String STATUS_UNDEFINED = "";
    public static final String STATUS_DONE = "done";
    public static final String STATUS_CANCELLED = "cancelled";

    public enum OrderStatus {
        /**
         * Each constant carries the integer code that findByStatus matches against.
         */
        RESOLVED(0),
        ASSIGNED(1),
        CANCELLED(2),
        RESOLVED_BY_PHONE(3),
        RESOLVED_BY_MC(4),
        CLOSED_IN_IS(5),
        PARTS_OR_WORKS_REQUIRED(6),
        UNDEFINED(-1)
        ;

        private final int mStatus;

        OrderStatus(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }

        /**
         * Linear scan over all values; a code with no match, such as 7, returns UNDEFINED, and so
         * does -1 itself.
         */
        public static OrderStatus findByStatus(int status) {
            for (OrderStatus os : values()) {
                if (os.getStatus() == status) {
                    return os;
                }
            }
            return UNDEFINED;
        }
    }

    /**
     * Two-digit day and month, four-digit year, then hours on a 24-hour clock and minutes.
     */
    public static final String DEFAULT_DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * Ключи для настроек {@link android.content.SharedPreferences} устройства
     */

    /**
     * Логин пользователя
     */
    public static final String LOGIN = "login";

    /**
     * Пароль пользователя
     */
    public static final String PASSWORD = "password";

    /**
     * Идентификатор сессии после успешного аутентифицирования
     */
    public static final String SESSION_ID = "sessionid";

    /**
     * ФИО пользователя
     */
    public static final String FULL_NAME = "fullName";

    /**
     * Информация о работе сервиса
     */
    public static final String SERVICE_INFORMATION = "serviceInformation";

    /**
     * "Код", с которым можно выполнять различные непубличные возможности приложения
     */
    public static final String CODE = "kode";

    /**
     * Работает ли день
     */
    public static final String PREF_IS_WORKING_DAY_STARTED = "work";
}
