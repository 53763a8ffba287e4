package ru.pelvivik.android.rledata

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.processors.BehaviorProcessor
import org.reactivestreams.Publisher

/**
 * Joins a data stream with the state that is set here: every data item and every state change
 * emits the latest of both. The state starts as Ready and may be set from any thread.
 */
class FlowableRleStateProvider<T> : FlowableTransformer<T, StatefulData<T>> {

    private val states = BehaviorProcessor.createDefault<DataState>(DataState.Ready).toSerialized()

    @Volatile
    var state: DataState = DataState.Ready
        set(value) {
            field = value
            states.onNext(value)
        }

    override fun apply(upstream: Flowable<T>): Publisher<StatefulData<T>> =
        Flowable.combineLatest(upstream, states, { data: T, state: DataState -> StatefulData(data, state) })
}

/**
 * Maps the data and keeps the state. The mapper runs only when there is data, and may turn it
 * into no data by returning null.
 */
fun <T, R> Flowable<StatefulData<T>>.mapData(mapper: (T) -> R?): Flowable<StatefulData<R>> =
    map { StatefulData(it.data?.let(mapper), it.state) }
