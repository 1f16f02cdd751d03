package io.reactivex.rxjava3.internal.util;

import io.reactivex.rxjava3.core.Observer;

import org.reactivestreams.Subscriber;

import p8.k_2;

/**
 * An append-only list that stores its elements in linked arrays of a fixed block size;
 * the extra last slot of each array links to the next array.
 * <p>
 * Use {@link #forEachWhile(a_3)} to loop over the contents of this buffer.
 * @param <T> the value type held
 */
public class AppendOnlyLinkedArrayList<T> {
    final int blockSize;

    final Object[] head;

    Object[] tail;

    /**
     * Number of filled slots in tail, from 0 to blockSize; equal to blockSize means the tail is
     * full and the next add starts a new block.
     */
    int offset;

    /**
     * Constructs an empty list with the given per-block size of elements.
     * @param blockSize the number of elements per block.
     */
    public AppendOnlyLinkedArrayList(int blockSize) {
        this.blockSize = blockSize;
        // One extra slot per array holds the link to the next block, e.g. blockSize 4 gives arrays
        // of length 5 with the link at index 4.
        this.head = new Object[blockSize + 1];
        this.tail = head;
    }

    /**
     * Add the value to the tail of the list, starting a new block when the current one is full.
     * @param value the value to add
     */
    public void add(T value) {
        final int s = blockSize;
        int o = offset;
        // Tail full: allocate a fresh block, link it from the old tail's last slot and reset the
        // write index to 0. With blockSize 4 the fifth add lands at index 0 of the second block.
        if (o == s) {
            Object[] next = new Object[s + 1];
            tail[s] = next;
            tail = next;
            o = 0;
        }
        tail[o] = value;
        offset = o + 1;
    }

    /**
     * Sets the first slot of the head block, replacing whatever it held.
     * @param value the value to set
     */
    public void setFirst(T value) {
        // Offset is left untouched, so on an empty list the next add writes slot 0 again.
        head[0] = value;
    }

    /**
     * Loops over the elements of the buffer and passes each non-null item to the predicate.
     * <p>The loop stops as soon as the predicate returns true.
     * @param consumer the consumer receiving each item in the buffer and returning true to stop looping
     */
    @SuppressWarnings("unchecked")
    public void forEachWhile(a_3<? super T> consumer) {
        final int s = blockSize;
        Object[] a = head;
        while (a != null) {
            for (int i = 0; i < s; i++) {
                Object o = a[i];
                // A null slot ends the scan of this block; unwritten slots are null, so an empty
                // list visits nothing.
                if (o == null) {
                    break;
                }
                if (consumer.a((T)o)) {
                    return;
                }
            }
            // The last slot is the link; it is null in the last block, which ends the loop.
            a = (Object[])a[s];
        }
    }

    /**
     * Loops over all elements of the buffer, calls {@link NotificationLite#acceptFull(Object, Observer)}
     * and returns true if that call returned true.
     * @param <U> the target value type of the Observer
     * @param observer the observer to pass values to
     * @return true if the NotificationLite signalled
     */
    @SuppressWarnings("unchecked")
    public <U> boolean a(Observer<? super U> observer) {
        Object[] a = head;
        final int s = blockSize;
        while (a != null) {
            for (int i = 0; i < s; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                // Stops at the first element for which acceptFull returns true and passes that
                // result to the caller.
                if (NotificationLite.acceptFull(o, observer)) {
                    return true;
                }
            }
            a = (Object[])a[s];
        }
        return false;
    }

    /**
     * Loops over all elements of the buffer, calls {@link NotificationLite#acceptFull(Object, Subscriber)}
     * and returns true if that call returned true.
     * @param <U> the target value type of the Subscriber
     * @param subscriber the subscriber to pass values to
     * @return true if the NotificationLite signalled
     */
    @SuppressWarnings("unchecked")
    public <U> boolean b(Subscriber<? super U> subscriber) {
        Object[] a = head;
        final int s = blockSize;
        while (a != null) {
            for (int i = 0; i < s; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                if (NotificationLite.acceptFull(o, subscriber)) {
                    return true;
                }
            }
            a = (Object[])a[s];
        }
        return false;
    }


    /**
     * A predicate used by {@link #forEachWhile(a_3)}.
     * @param <T> the input value type
     */
    public interface a_3<T> extends k_2<T> {
        @Override
        boolean a(T value);
    }
}
