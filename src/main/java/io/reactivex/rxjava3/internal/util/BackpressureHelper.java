package io.reactivex.rxjava3.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import z8.a_2;

/**
 * Methods to add and subtract request and produced amounts in atomic fields.
 * <p>Use {@link #add} to add a request amount.
 * <p>Use {@link #b} to add a request amount unless the counter holds {@link Long#MIN_VALUE}.
 * <p>Use {@link #produced} to subtract a produced amount.
 */
public final class BackpressureHelper {

    /**
     * Concurrent subtraction bound to 0, mostly used to decrement a request tracker by
     * the amount produced by the operator.
     * @param requested the atomic long keeping track of requests
     * @param n delta to subtract, greater than or equal to zero
     * @return value after subtraction or zero, or {@link Long#MAX_VALUE} if the tracker holds it
     */
    public static long produced(AtomicLong requested, long n) {
        long r;
        long u;
        do {
            r = requested.get();
            // Long.MAX_VALUE is treated as unbounded and is never decremented.
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            u = r - n;
            // Produced more than requested, e.g. r 5 and n 7 give u -2: the exception goes to
            // a_2.q and the counter is clamped to 0 instead of going negative.
            if (u < 0) {
                a_2.q(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
        } while (!requested.compareAndSet(r, u));

        return u;
    }

    /**
     * Add n to the atomic requested instance and return the previous request counter.
     *
     * @param requested the atomic long containing the requests
     * @param n the addition value (positive)
     * @return the old request value
     */
    public static long add(AtomicLong requested, long n) {
        long r;
        long u;
        do {
            r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            // c caps the sum, so adding to a large counter saturates at Long.MAX_VALUE instead of
            // wrapping.
            u = c(r, n);
        } while (!requested.compareAndSet(r, u));

        // Returns the value seen before this add, not the new sum.
        return r;
    }

    /**
     * Add n to the atomic requested instance and return the previous request counter,
     * or {@link Long#MIN_VALUE} if it contains {@link Long#MIN_VALUE}.
     *
     * @param requested the atomic long containing the requests
     * @param n the addition value (positive)
     * @return the old request value
     */
    public static long b(AtomicLong requested, long n) {
        long r;
        long u;
        do {
            r = requested.get();
            // Long.MIN_VALUE is left in place: no add is applied and it is returned as is.
            if (r == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            u = c(r, n);
        } while (!requested.compareAndSet(r, u));

        return r;
    }

    /**
     * Adds two long values and returns Long.MAX_VALUE if the sum is negative.
     * @param a the first value
     * @param b the second value
     * @return the sum capped at Long.MAX_VALUE
     */
    public static long c(long a, long b) {
        long u = a + b;
        // With non-negative inputs a negative sum means signed overflow, e.g. Long.MAX_VALUE + 1
        // wraps to Long.MIN_VALUE and yields Long.MAX_VALUE.
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
