package ru.pelvivik.android.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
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
        // Ids only increase; BodyWorker removes an entry when it runs its body.
        val requestId = nextRequestId++
        requests[requestId] = body

        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        // Only the id goes into input data; the lambda stays in this object's memory.
        WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(BodyWorker::class.java)
                        .setInputData(Data.Builder()
                                .putInt(REQUEST_ID_KEY, requestId)
                                .build())
                        .setInitialDelay(backoffStrategy.nextDelayMillis, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build()
        )
    }

    /**
     * Runs the body stored under the request's id. A body kept by a process that has since died
     * is gone, and then nothing runs.
     */
    class BodyWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            // Removed under the lock that executeWhenNetworkAvailable holds while it adds; the body
            // runs outside it.
            synchronized(WorkManagerEx) { requests.remove(inputData.getInt(REQUEST_ID_KEY, -1)) }?.invoke()
            return Result.success()
        }
    }
}
