/*
 * Holds disposables so they can be disposed together; once the set is disposed, anything added is
 * disposed at once instead of kept. The list is created lazily under the instance lock, and the
 * volatile flag gives a quick unlocked check before each locked recheck. dispose swaps the list
 * out under the lock and disposes the members outside it. remove detaches a member and disposes
 * it, while delete only detaches it.
 */
package app.rx;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class DisposableSet implements Disposable, DisposableContainer{

    /**
     * Null until the first add and set back to null by dispose; being a list, it can hold the same
     * disposable twice.
     */
    List<Disposable> disposables;
    volatile boolean disposed;


    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                // Checked again inside the lock, since another thread may dispose the set between
                // the two reads.
                if (!disposed) {
                    List<Disposable> ds = disposables;
                    if (ds == null) {
                        ds = new LinkedList<>();
                        disposables = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }
        // disposed at this point
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> ds = disposables;

            // Removes only one matching entry, so a disposable added twice needs two deletes.
            if (ds == null || !ds.remove(d)) {
                return false;
            }
        }
        return true;
    }

    void disposeAll(List<Disposable> ds) {
        if (ds == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every member is tried even after others throw; fatal errors are rethrown at once, and
        // the rest are thrown after the loop, a single one alone and several as a
        // CompositeException.
        for (Disposable d : ds) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
