/*
 * Describes a lottery point object by asking the app's image loader for the equipment image of the
 * lottery type. When the loader answers, it builds a descriptor from the given name, that image,
 * three screens (summary, report and dynamic) that share the lottery id and point code, and an
 * empty header list. The descriptor reaches the caller only through the callback.
 */
package pelvivik.monitorbms.pointobjects

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext

import pelvivik.monitorbms.App

class TeamVortexDescriptorProvider(
    val lotteryId: String,
    val pointCode: String,
    val name: String
) : PointObjectDescriptorProvider {

    override fun getPointObject(dataLoadingContext: DataLoadingContext, callback: (PointObjectDescriptor) -> Unit) {
        App.getInstance(dataLoadingContext.context).imageLoader.getEquipmentImage(
            dataLoadingContext.lifecycleOwner.lifecycle,
            TYPE
        ) { imageUrl ->

            callback(
                PointObjectDescriptor(
                    name,
                    imageUrl,
                    listOf(
                        TeamVortexSummaryScreen(lotteryId, pointCode),
                        TeamVortexReportScreen(lotteryId, pointCode),
                        TeamVortexDynamicReportScreen(lotteryId, pointCode)
                    ),
                    emptyList()
                )
            )
        }
    }

    companion object {
        /**
         * The equipment type key sent to the image loader.
         */
        val TYPE = "lottery"
    }
}
