package registry

/** A part of an activity's module registrations (ProviderRegistry). */
interface ProviderRegistry
