package app.addon

import app.component.Component

/**
 * The add-on slot of the background components.
 */
interface AddonComponent : Component
