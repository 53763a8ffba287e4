package ru.pelvivik.android.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import java.util.concurrent.TimeUnit
import ru.pelvivik.android.network.BackoffStrategy

object WorkManagerEx {
    private val requests = mutableMapOf<Int, () -> Unit>()
    private var nextRequestId = 0
    private var REQUEST_ID_KEY = "request_id"

    /**
     * Synchronized so each call gets a distinct id and stores its body under it.
     */
    @Synchronized
    fun executeWhenNetworkAvailable(context: Context, backoffStrategy: BackoffStrategy, body: () -> Unit) {
        // Ids only increase and entries are never removed here, so the map grows with every call.
        val requestId = nextRequestId++
        requests[requestId] = body

        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        // Only the id goes into input data; the lambda stays in this object's memory.
        WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(Worker::class.java)
                        .setInputData(Data.Builder()
                                .putInt(REQUEST_ID_KEY, requestId)
                                .build())
                        .setInitialDelay(backoffStrategy.nextDelayMillis, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build()
        )
    }
}
