package meta

import lifecycle.LauncherRegistry
import lifecycle.ObserverRegistry
import registry.ItemRegistry
import registry.PluginRegistry
import registry.ProviderRegistry
import registry.ResultListener

/**
 * What an activity class registers with its delegate, under each registry role.
 */
class ActivityMeta(val activityClass: Class<*>) :
    ItemRegistry, LauncherRegistry, PluginRegistry, ProviderRegistry, ObserverRegistry, ResultListener
