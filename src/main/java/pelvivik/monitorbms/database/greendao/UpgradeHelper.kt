/*
 * Opens the greenDAO database. Upgrading to any version from 1 through 16 throws
 * NotImplementedError, while higher versions upgrade with no schema change.
 */
package pelvivik.monitorbms.database.greendao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import pelvivik.monitorbms.dao.db.DaoMaster

class UpgradeHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) :
        DaoMaster.OpenHelper(context, name, factory) {

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion in 1..16) {
            throw NotImplementedError("This should not be called anymore: all users should have been upgraded long ago")
        }
    }
}
