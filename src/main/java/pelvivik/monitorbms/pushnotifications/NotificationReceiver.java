/*
 * Handles incoming push messages. The JSON in the data extra is first parsed as a generic object
 * to read its message type, then parsed again as the type-specific object. A NEW_ISSUE push sets
 * the launcher badge, posts a NewIssueEvent on the default EventBus and shows a notification. A
 * DEVICE_EVENT push only shows a notification. If parsing fails, the push is logged, reported to
 * analytics and dropped.
 */
package pelvivik.monitorbms.pushnotifications;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import kotlin.Pair;
import kotlin.UninitializedPropertyAccessException;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.eventbus.NewIssueEvent;

import timber.log.Timber;

/**
 * Получает и обрабатывает Push-уведомления
 */
public class NotificationReceiver extends GcmReceiver {

    public static final String DATA = "data";

    public static final String NEW_ISSUE = "NewIssue";
    public static final String WAKE_UP = "WakeUp";
    public static final String WAKE_UP_FULL = "WakeUpAll";
    public static final String DEVICE_EVENT = "DeviceEvent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getExtras().getString(DATA);
        // The raw JSON is logged before parsing, so it appears in logs even when parsing fails.
        Timber.tag(NotificationReceiver.class.getName()).i("Got genericPush: %s", data);
        GenericPushObject genericPushObject = tryParsePushObject(context, data, GenericPushObject.class);
        if (genericPushObject == null) {
            return;
        }
        String message;
        try {
            // If parsing left the message property unset, reading it throws; such a push is logged
            // at debug level and ignored.
            message = genericPushObject.getMessage();
        } catch (UninitializedPropertyAccessException e) {
            Timber.tag(NotificationReceiver.class.getName()).d(e, "Push without message");
            return;
        }
        // Any other message, including the wake-up values, matches no case and does nothing here.
        switch (message) {

            case NEW_ISSUE:
                NewIssuePushObject newIssuePushObject = tryParsePushObject(context, data, NewIssuePushObject.class);
                if (newIssuePushObject == null) {
                    return;
                }
                // обновляем значок приложения и шлём событие на обновление списка заявок
                ShortcutBadger.applyCount(context, newIssuePushObject.getContent().getCount());
                // The badge and the event take the same count, so both show the same number.
                EventBus.getDefault().post(new NewIssueEvent(newIssuePushObject.getContent().getCount()));
                // показываем уведомление
                App.getInstance(context).getPushNotifications().showNewIssueNotification(newIssuePushObject);
                break;

            case DEVICE_EVENT:
                DeviceEventPushObject deviceEventPushObject = tryParsePushObject(context, data, DeviceEventPushObject.class);
                if (deviceEventPushObject == null) {
                    return;
                }
                // показываем уведомление
                App.getInstance(context).getPushNotifications().showDeviceEventNotification(deviceEventPushObject);
                break;

        }
    }

    /**
     * Parses with a new Gson instance. On a JSON parse error it logs and sends an
     * error.invalid_push analytics event carrying the raw data, or "<null>". It then returns null,
     * and callers simply return.
     */
    private <T> T tryParsePushObject(Context context, String data, Class<T> tClass) {
        T result;
        try {
            result = new Gson().fromJson(data, tClass);
        } catch (JsonParseException e) {
            Timber.tag(NotificationReceiver.class.getName()).d(e, "Error parsing push");
            App.getInstance(context).getAnalytics().logEvent("error.invalid_push",
                    new Pair<>("data", data == null ? "<null>" : data));
            result = null;
        }
        return result;
    }
}
