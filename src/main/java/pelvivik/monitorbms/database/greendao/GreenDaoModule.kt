/*
 * A Dagger module that provides the report and image database services, fetching each one from
 * DaoServiceFactory.getInstance() whenever it is injected.
 */
package pelvivik.monitorbms.database.greendao

import dagger.Module
import dagger.Provides

@Module
class GreenDaoModule {

    @Provides
    fun provideReportsDBService(): ReportsDBService {
        return DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    }

    @Provides
    fun provideImagedDBService(): ImageDBService {
        return DaoServiceFactory.getInstance().getService(ImageDBService::class.java)
    }
}
