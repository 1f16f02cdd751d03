package app.config

import android.content.Context

/**
 * The one ConfigComponent: creates the ResourceManager and initialises it when the components
 * start.
 */
object ConfigComponentImpl : ConfigComponent {
    override val resourceManager: ResourceManager by lazy { ResourceManager() }

    override fun onCreate() {
        resourceManager.init()
    }

    override fun attachContext(context: Context) {}

    override fun onDestroy() {}
}
