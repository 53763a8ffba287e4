package pelvivik.monitorbms.util;

/**
 * Константы каналов, тегов и идентификаторов уведомлений
 */
public class NotificationUtil {

    /**
     * Канал для push-уведомлений
     */
    public static final String NOTIFICATION_CHANNEL_PUSH_NOTIFICATIONS = "pelvivik.monitorbms.notificationchannels.push_notifications";

    /**
     * Тег для уведомления о новом инциденте на обслуживании (приходит по PUSH)
     */
    public static final String TAG_NEW_ISSUE = "new_issue";

    /**
     * Тег для PUSH-событий устройства
     */
    public static final String TAG_DEVICE_EVENT = "device_event";

    //<editor-fold desc="Канал отправки заявок">

    /**
     * Канал для уведомления о статусе выгрузки заявок (отчётов)
     */
    public static final String NOTIFICATION_CHANNEL_UPLOADING_REPORTS =
            "pelvivik.monitorbms.notificationchannels.upload_images";

    /**
     * Идентификатор уведомления о статусе выгрузки отчётов (заявок)
     */
    public static final int NOTIFICATION_ID_UPLOADING_REPORTS = 2;

    //</editor-fold>

    //<editor-fold desc="Канал рабочего дня">

    /**
     * Канал для уведомлений о рабочем дне
     */
    public static final String NOTIFICATION_CHANNEL_WORKING_DAY =
            "pelvivik.monitorbms.notificationchannels.working_day";

    /**
     * Идентификатор уведомления о работе смены
     */
    public static final int NOTIFICATION_ID_WORKING_DAY = 3;

    //</editor-fold>

}
