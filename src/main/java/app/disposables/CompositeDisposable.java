/*
 * Holds a set of Disposable items that can be disposed together. add, delete and remove change the
 * set under the object's lock. clear and dispose swap the set out under that lock and dispose its
 * items only after releasing it, so item dispose calls never run while the lock is held. After
 * dispose the container stays disposed, and any later add disposes its argument at once.
 */
package app.disposables;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {

	/**
	 * Created on the first add and set to null by clear and dispose; read and written only inside
	 * synchronized blocks.
	 */
	OpenHashSet<Disposable> list;

	/**
	 * Volatile so the unlocked fast-path checks see a dispose from another thread; each check is
	 * repeated under the lock.
	 */
	volatile boolean disposed;

	public CompositeDisposable() {
	}
	/**
	 * Disposes the item only when delete actually removed it; on a disposed container nothing is
	 * disposed and false is returned.
	 */
	@Override
	public boolean remove(Disposable disposable) {
		if (delete(disposable)) {
			disposable.dispose();
			return true;
		}
		return false;
	}

	@Override
	public boolean add(Disposable disposable) {
		Objects.requireNonNull(disposable, "disposable is null");
		if (!disposed) {
			synchronized (this) {
				if (!disposed) {
					OpenHashSet<Disposable> list = this.list;
					if (list == null) {
						list = new OpenHashSet<>();
						this.list = list;
					}
					list.add(disposable);
					return true;
				}
			}
		}
		// Already disposed: the new item is disposed right away.
		disposable.dispose();
		return false;
	}

	/**
	 * Removes without disposing; returns false if the item is absent, nothing was ever added, or
	 * the container is disposed.
	 */
	@Override
	public boolean delete(Disposable disposable) {
		Objects.requireNonNull(disposable, "disposable is null");
		if (disposed) {
			return false;
		}
		synchronized (this) {
			if (disposed) {
				return false;
			}

			OpenHashSet<Disposable> list = this.list;
			if (list == null || !list.remove(disposable)) {
				return false;
			}
		}
		return true;
	}

	// Disposes the current items but keeps accepting new ones.
	public void clear() {
		if (disposed) {
			return;
		}
		OpenHashSet<Disposable> list;
		synchronized (this) {
			if (disposed) {
				return;
			}

			list = this.list;
			this.list = null;
		}

		disposeAll(list);
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		OpenHashSet<Disposable> list;
		synchronized (this) {
			if (disposed) {
				return;
			}

			disposed = true;
			list = this.list;
			this.list = null;
		}

		disposeAll(list);
	}

	/**
	 * Disposes every item, catching non-fatal errors so one failing item does not stop the rest;
	 * throwIfFatal rethrows fatal errors at once. Afterwards a single error is rethrown through
	 * wrapOrThrow, and two or more become one CompositeException.
	 */
	void disposeAll(OpenHashSet<Disposable> list) {
		if (list == null) {
			return;
		}
		List<Throwable> errors = null;

		for (Object o : list.keys()) {
			// Null slots in the key array fail this check and are skipped.
			if (o instanceof Disposable) {
				try {
					((Disposable) o).dispose();
				} catch (Throwable ex) {
					Exceptions.throwIfFatal(ex);
					if (errors == null) {
						errors = new ArrayList<>();
					}
					errors.add(ex);
				}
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
	public boolean isDisposed()
	{
		return disposed;
	}
}
