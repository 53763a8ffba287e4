/*
 * Builds repositories from a network client, the application context and DAOs read from
 * AppDatabase. None of these providers is scoped, so each injection creates a new repository.
 */
package pelvivik.monitorbms.di

import android.content.Context

import dagger.Module
import dagger.Provides

import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.database.room.AppDatabase
import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.repositories.PartRepository
import pelvivik.monitorbms.repositories.PointRepository
import pelvivik.monitorbms.util.ServerUserSettings

@Module
class RepositoriesModule {

  @Provides
  fun providePointRepository(pelvivikApi: PelvivikApi, context: Context, appDatabase: AppDatabase) =
    PointRepository(pelvivikApi, context, appDatabase.pointDao)  as IPointRepository

  @Provides
  fun providePartRepository(api: Api, context: Context, appDatabase: AppDatabase, settings: ServerUserSettings) =
    PartRepository(api, context, appDatabase.partDao, appDatabase.stockPartDao, settings)

  @Provides
  fun provideRecommendedPartReasonsRepository(api: Api, context: Context, appDatabase:
     AppDatabase) = RecommendedPartReasonRepository(api, context, appDatabase.recommendedPartReasonDao)

  @Provides
  fun provideIssueAttachmentTypesRepository(
    api: Api,
    context: Context,
    appDatabase: AppDatabase
  ) = IssueAttachmentTypeRepository(api, context, appDatabase.issueAttachmentTypesDao)
}
