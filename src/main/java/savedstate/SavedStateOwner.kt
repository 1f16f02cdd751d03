package savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry as StateRegistry

/**
 * An interface that implements this is owned by a lifecycle component and can commit saved state.
 * Implement this interface to provide your own state saving implementations.
 */
public interface SavedStateOwner :  LifecycleOwner {
    /**
     * Returns an instance of [StateRegistry]. Can be used to consume Saved State component.
     *
     * @return Instance of [StateRegistry].
     * Never returns {@code null}.
     */
    public fun getSavedStateRegistry(): StateRegistry
}
