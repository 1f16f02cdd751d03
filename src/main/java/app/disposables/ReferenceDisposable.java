/*
 * Base for disposables that hold one resource in an AtomicReference, where null means disposed;
 * subclasses release the resource in onDisposed.
 */
package app.disposables;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

	private static final long serialVersionUID = 6537757548749041217L;

	/**
	 * A null value is rejected because it would make the object look disposed from the start.
	 */
	ReferenceDisposable(T value) {
		super(Objects.requireNonNull(value, "value is null"));
	}

	@Override
	public final void dispose() {
		// This plain read skips the atomic swap when the object is already disposed.
		if (get() != null) {
			// Only the caller that swaps the value out runs the release.
			T resource = getAndSet(null);
			if (resource != null) {
				onDisposed(resource);
			}
		}
	}

	@Override
	public final boolean isDisposed() {
		return get() == null;
	}

	protected abstract void onDisposed(T value);
}
