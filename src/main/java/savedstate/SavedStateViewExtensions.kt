/*
 * Stores the given owner in the view's saved-state-registry tag; null clears it.
 */
package savedstate

import android.view.View
import androidx.savedstate.R.id as SavedStateIds

public fun View.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner: SavedStateOwner?) {
    setTag(SavedStateIds.view_tree_saved_state_registry_owner, savedStateRegistryOwner)
}
