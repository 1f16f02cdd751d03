package io.reactivex.rxjava3.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;

/**
 * Utility class to help with serializing onNext, onError and/or onComplete calls from multiple
 * source threads.
 * <p>The general approach is that onNext is called serially with respect to onError and onComplete
 * but onError or onComplete may be called concurrently.
 */
public final class HalfSerializer {

    /**
     * Emits the value if there are no concurrent onError or onComplete calls.
     * @param <T> the value type
     * @param subscriber the actual Subscriber to emit to
     * @param value the value to emit
     * @param wip the wip indicator
     * @param error the error container
     * @return true if successful, false if there were concurrent terminal events
     */
    public static <T> boolean onNext(Subscriber<? super T> subscriber, T value, AtomicInteger wip, AtomicThrowable error) {
        // Entering only from 0 means no terminal call has claimed wip; the plain get() check skips
        // the CAS when one already has.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value);
            // A nonzero result means onError or onComplete incremented wip during emission and
            // left delivery to this thread, so the terminal event is delivered here.
            if (wip.decrementAndGet() == 0) {
                return true;
            }
            error.tryTerminateConsumer(subscriber);
        }
        return false;
    }

    /**
     * Emits the onComplete if there are no concurrent onNext or onError calls. If called
     * concurrently with onError, only one of them will deliver its terminal event.
     * @param subscriber the actual Subscriber to emit events to
     * @param wip the wip indicator
     * @param error the error container
     */
    public static void onComplete(Subscriber<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        // Only the call that moves wip from 0 delivers; otherwise an onNext in progress or an
        // earlier terminal call holds wip, and the increment hands delivery to it.
        if (wip.getAndIncrement() == 0) {
            error.tryTerminateConsumer(subscriber);
        }
    }

    /**
     * Adds the error to the container and, if there are no concurrent onNext or onComplete calls,
     * delivers the terminal event.
     * @param subscriber the actual Subscriber to emit events to
     * @param throwable the exception to add
     * @param wip the wip indicator
     * @param error the error container
     */
    public static void onError(Subscriber<?> subscriber, Throwable throwable, AtomicInteger wip, AtomicThrowable error) {
        // The error is stored before wip is touched, so whichever thread ends up holding wip finds
        // it in the container.
        if (error.tryAddThrowableOrReport(throwable)) {
            if (wip.getAndIncrement() == 0) {
                error.tryTerminateConsumer(subscriber);
            }
        }
    }
}
