package app.config

import app.component.Component

/**
 * The background component that owns the H5/xt resource bundles.
 */
interface ConfigComponent : Component {
    val resourceManager: ResourceManager
}
