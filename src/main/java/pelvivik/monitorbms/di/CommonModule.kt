/*
 * Bundles the app-wide, database, repository, network and event bus modules so that AppComponent
 * includes them through this one entry.
 */
package pelvivik.monitorbms.di

import dagger.Module

import pelvivik.monitorbms.database.greendao.GreenDaoModule
import pelvivik.monitorbms.database.room.RoomModule

@Module(includes = [
	AppModule::class,
	AppProvidesModule::class,
	RoomModule::class,
	RepositoriesModule::class,
	NetworkModule::class,
	GreenDaoModule::class,
	EventBusModule::class
])
abstract class CommonModule
