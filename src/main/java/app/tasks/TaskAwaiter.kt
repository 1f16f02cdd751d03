/*
 * Suspends a coroutine until a Play services Task finishes, returning its result or rethrowing its
 * failure; a task that is already complete returns without suspending.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun <T> Task<T>.awaitTask(): T = awaitTaskInternal(null)

private suspend fun <T> Task<T>.awaitTaskInternal(cancellationTokenSource: CancellationTokenSource?): T {
    // Fast path when task is complete or already canceled
    if (isComplete) {
        // The exception is checked before cancellation, so a task that carries an exception throws
        // it rather than a CancellationException.
        val exception = exception
        if (exception != null) throw exception
        if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, {
            val exception = it.exception
            if (exception == null) {
                if (it.isCanceled) cont.cancel() else cont.resume(it.result)
            } else {
                cont.resumeWithException(exception)
            }
        })

        // Only a passed token source is cancelled; awaitTask passes null, so cancelling the
        // coroutine leaves the task itself untouched.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation { cancellationTokenSource.cancel() }
        }
    }
}
