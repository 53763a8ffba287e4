package pelvivik.monitorbms.permissions

/** Информация о разрешении полученная от сервера. */
enum class AllowPermission constructor(val jsonKey: String) {
    /**
     * Each jsonKey is read as a boolean from the login response; an absent key means denied. Keys
     * are case-sensitive.
     */
    EDIT_ORDERS("editOrders"),

    /** Редактирование списоков провероч. */
    EDIT_CHECK_LISTS("editChecklists"),

    IM_HERE("viewImHere"),

    SERVICE_INFORMATION("serviceInformation"),

    /** Управление кнопками ИЦМ. */
    CONTROL_ICM_PRESS_BUTTONS("controlIcmPressButtons"),

    VIEW_DRINKS_REPORT("viewBeveragesReport"),

    VIEW_MONITORING_JOURNAL("viewMonitoringJournal"),

    VIEW_CALLS("viewCalls"),

    /** Добавление или перемещение устройств на ТР. */
    ADD_OR_MOVE_DEVICES("moveDeviceToTp"),

    INTELOCATE("Intelocate")
}
