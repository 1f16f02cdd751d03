/*
 * Static helpers that make Disposable objects: a shared already-disposed instance, a no-op one,
 * and one that runs a Runnable when disposed.
 */
package app.disposables;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

public final class Disposables {

	public static Disposable disposed() {
		return EmptyDisposable.INSTANCE;
	}

	public static Disposable fromNoop() {
		return fromRunnable(Functions.EMPTY_RUNNABLE);
	}

	public static Disposable fromRunnable(Runnable run) {
		// Fails early with a named message before delegating.
		Objects.requireNonNull(run, "run is null");
		return Disposable.fromRunnable(run);
	}

}
