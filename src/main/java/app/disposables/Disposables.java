package app.disposables;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import app.functions.Actions;

import java.util.Objects;

public final class Disposables {

	/**
	 * Returns one shared instance that already reports itself disposed.
	 */
	public static Disposable disposed() {
		return EmptyDisposable.INSTANCE;
	}

	public static Disposable fromNoop() {
		return fromRunnable(Actions.EMPTY_RUNNABLE);
	}

	public static Disposable fromRunnable(Runnable run) {
		Objects.requireNonNull(run, "run is null");
		return new Consumer(run);
	}

}
