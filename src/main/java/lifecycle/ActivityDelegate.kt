/*
 * Collects what an activity registers, under each registry role, and records the last lifecycle
 * step as a string. Each register call appends to one shared list, and refreshModules empties it.
 * The lifecycle callbacks only overwrite state, and onNewIntent and onActivityResult do nothing.
 */
package lifecycle

import android.content.Intent
import android.os.Bundle
import registry.ItemRegistry
import registry.PluginRegistry
import registry.ProviderRegistry
import registry.ResultListener

/**
 * Keeps the registrations of an activity and follows its lifecycle state.
 */
class ActivityDelegate {
    /**
     * Registrations of every role share this one untyped list in call order, so an object
     * registered twice appears twice.
     */
    private val registrations = ArrayList<Any>()

    /** The last lifecycle step seen ("create", "start", "resume", ...). */
    var state: String = "new"
        private set

    /**
     * Drops every registration at once, whatever role it was added under.
     */
    fun refreshModules() {
        registrations.clear()
    }

    fun registerHandler(listener: ResultListener) { registrations.add(listener) }
    fun registerReceiver(receiver: ItemRegistry) { registrations.add(receiver) }
    fun registerObserver(observer: ObserverRegistry) { registrations.add(observer) }
    fun registerLauncher(launcher: LauncherRegistry) { registrations.add(launcher) }
    fun registerProvider(provider: ProviderRegistry) { registrations.add(provider) }
    fun registerPlugin(plugin: PluginRegistry) { registrations.add(plugin) }

    /**
     * The bundle is not read; only the state string changes.
     */
    fun onCreate(bundle: Bundle?) { state = "create" }
    fun onStart() { state = "start" }
    fun onResume() { state = "resume" }
    fun onPause() { state = "pause" }
    fun onStop() { state = "stop" }
    fun onDestroy() { state = "destroy" }
    fun onFinish() { state = "finish" }
    fun onNewIntent(intent: Intent?) {}
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
}
