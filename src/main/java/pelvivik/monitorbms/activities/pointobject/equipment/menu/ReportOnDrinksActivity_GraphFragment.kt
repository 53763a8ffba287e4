/*
 * Web fragment that shows a drinks graph for one device at a point, loading a URL built from the
 * host activity's date range. It listens on the default EventBus while its view exists. It reloads
 * through update only for a RefreshEvent raised by its own activity. getUrl casts activity, so
 * this fragment must be hosted by ReportOnDrinksActivity.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.os.Bundle
import android.view.View
import com.marcinmoskala.activitystarter.argExtra
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.pelvivik.android.datetime.unixtime
import pelvivik.monitorbms.eventbus.RefreshEvent
import pelvivik.monitorbms.app
import pelvivik.monitorbms.util.SimpleWebFragment
import pelvivik.monitorbms.util.locale.LocaleHelper

class ReportOnDrinksActivity_GraphFragment : SimpleWebFragment() {
	@Arg val deviceCode: String by argExtra()
	@Arg val pointCode: String by argExtra()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		EventBus.getDefault().register(this)
	}

	override fun onDestroyView() {
		// Unregistering here pairs with onViewCreated, so each new view can register again without
		// EventBus rejecting a second registration.
		EventBus.getDefault().unregister(this)
		super.onDestroyView()
	}

	@Subscribe
	fun onRefreshEvent(event: RefreshEvent) {
		// The bus is shared, so events from other activities are ignored.
		if (event.activity == activity) {
			update()
		}
	}

	override fun getUrl(): String {
		val dateRange = (activity as ReportOnDrinksActivity).dateRange

		// "todate" is the last second of the range's end day
		val url = StringBuilder("https://monitor.example/api_http_new.php?")
			.append("simpleres=1")
			.append("&lang=" + LocaleHelper.getLanguage(context!!))
			.append("&func=getdrinksgraph")
			.append("&sid=" + app.authentication.currentSid)
			.append("&tp=" + pointCode)
			.append("&device_code=" + deviceCode)
			.append("&fromdate=" + dateRange.startDate.unixtime)
			.append("&todate=" + (dateRange.endDate.plusDays(1).unixtime - 1))

		return url.toString()
	}
}
