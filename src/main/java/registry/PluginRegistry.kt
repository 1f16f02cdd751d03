package registry

/** A part of an activity's module registrations (PluginRegistry). */
interface PluginRegistry
