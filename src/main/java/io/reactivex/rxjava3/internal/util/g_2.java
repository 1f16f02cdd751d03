package io.reactivex.rxjava3.internal.util;

import io.reactivex.rxjava3.operators.SpscArrayQueue;
import io.reactivex.rxjava3.operators.SpscLinkedArrayQueue;

import org.reactivestreams.Subscription;

/**
 * Helper methods to create queues and to request from a Subscription.
 */
public final class g_2 {

    /**
     * Creates an unbounded linked queue if the given value is negative,
     * otherwise a bounded array queue of the given capacity.
     * @param <T> the element type of the queue
     * @param given the queue size, negative for an unbounded queue
     * @return the created queue
     */
    public static <T> io.reactivex.rxjava3.operators.SimpleQueue<T> a(int given) {
        // Negative sizes select the unbounded queue; the magnitude is passed to its constructor.
        if (given < 0) {
            return new SpscLinkedArrayQueue<>(-given); // -given == abs(given)
        }
        return new SpscArrayQueue<>(given);
    }

    /**
     * Requests the given amount, or {@link Long#MAX_VALUE} if it is negative.
     * @param s the Subscription to request from
     * @param n the amount to request
     */
    public static void b(Subscription s, int n) {
        // Negative n means request without bound; Reactive Streams treats Long.MAX_VALUE as an
        // unbounded request.
        s.request(n < 0 ? Long.MAX_VALUE : (long)n);
    }
}
