/*
 * Pairs a stored point with its distance from the last location, or null when that distance cannot
 * be computed.
 */
package pelvivik.monitorbms.viewmodels

import pelvivik.monitorbms.database.room.Point

class PointViewModel(val point: Point, val distance: Float?)
