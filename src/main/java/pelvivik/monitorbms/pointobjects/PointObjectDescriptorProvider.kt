/*
 * Builds a point object descriptor and hands it to the callback rather than returning it.
 */
package pelvivik.monitorbms.pointobjects

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext

interface PointObjectDescriptorProvider {
    fun getPointObject(dataLoadingContext: DataLoadingContext, callback: (PointObjectDescriptor) -> Unit)
}
