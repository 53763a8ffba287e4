/*
 * Callbacks for the point list fragment's activity; onViewCreated defaults to doing nothing.
 */
package pelvivik.monitorbms.fragments

import pelvivik.monitorbms.database.room.Point

interface PointListFragmentHost {
    fun onPointSelected(point: Point)

    fun onViewCreated() {}
}
