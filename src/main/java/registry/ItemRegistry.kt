package registry

/** A part of an activity's module registrations (ItemRegistry). */
interface ItemRegistry
