package lifecycle

/** A part of an activity's module registrations (ObserverRegistry). */
interface ObserverRegistry
