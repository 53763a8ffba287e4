/*
 * Refreshes local reference data from the server: repair operations, rack QR codes, parts,
 * recommended-part reasons and issue attachment types. update runs these steps one after another.
 * The two local steps each send a request through callViewless and write to greenDAO tables
 * obtained from DaoServiceFactory, but only inside their success handlers. Operations are
 * rewritten only when the server reports a new version, tracked in settings.worksVersion, while
 * codes are replaced in full on every successful reply.
 */
package pelvivik.monitorbms.database

import android.content.Context

import javax.inject.Inject

import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes
import pelvivik.monitorbms.repositories.PartRepository
import pelvivik.monitorbms.util.ServerUserSettings

import pelvivik.monitorbms.dao.model.QRCodeInfo
import pelvivik.monitorbms.dao.model.Works
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService
import pelvivik.monitorbms.database.greendao.WorksDBService

class RegistryEntitiesUpdater @Inject constructor(
        private val context: Context,
        private val api: Api,
        internal val settings: ServerUserSettings,
        private val partRepository: PartRepository,
        private val recommendedPartReasonRepository: RecommendedPartReasonRepository,
        private val issueAttachmentTypeRepository: IssueAttachmentTypeRepository,
        private val equipmentTypes: EquipmentTypes,
) {

    fun update() {
        // Загружаем единицы ремонта с версии сервера
        updateWorks()

        // Загружаем список кодов тмк
        updateCodesDatabase()

        // загружаем все запчасти
        partRepository.updateAllParts()
        partRepository.updateStockParts()

        // загружаем справочники для замечаний
        recommendedPartReasonRepository.update()

        // загружаем справочники для замечаний
        issueAttachmentTypeRepository.update()
    }

    /**
     * Requests operations for settings.worksVersion and compares the reply with it. The table is
     * rewritten only when the reply's version differs, ignoring case.
     */
    private fun updateWorks() = api.pelvivik.getOperations(settings.worksVersion).callViewless(context) {
        // Nothing is written or changed when the request fails.
        onSuccess {
            val version = response.version

            // перезаписываем единицы ремонта только при смене версии
            if (!version.equals(settings.worksVersion, ignoreCase = true)) {
                // The whole table is cleared first, so after saveAll it holds only the operations
                // from this reply.
                DaoServiceFactory.getInstance().getService(WorksDBService::class.java).deleteAll()

                val service = DaoServiceFactory.getInstance().getService(WorksDBService::class.java)
                service.saveAll(response.data.map { operation ->
                    Works(
                            null,
                            operation.code,
                            operation.name,
                    )
                })

                // The version is stored only after saveAll returns, so an exception while saving
                // leaves the old version and the next call rewrites the table again.
                settings.worksVersion = version
            }
        }
    }

    private fun updateCodesDatabase() {
        api.pelvivik.getCodeDatabase().callViewless(context) {
            onSuccess {
                // The reply is mapped before the table is cleared, so an exception during mapping
                // leaves the old codes in place.
                val codes = response.map { rackCode ->
                    QRCodeInfo(
                            null,
                            rackCode.code,
                            "",
                            rackCode.name,
                            rackCode.pointCode,
                            rackCode.pointName,
                    )
                }

                // Delete and save run only after a successful reply. Together they replace every
                // stored code with the reply's list, and an empty reply leaves the table empty.
                DaoServiceFactory.getInstance()
                        .getService(QRCodeInfoDBService::class.java).deleteAll()

                DaoServiceFactory.getInstance().getService(QRCodeInfoDBService::class.java).saveAll(codes)
            }
        }
    }
}
