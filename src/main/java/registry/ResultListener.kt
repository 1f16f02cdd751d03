package registry

/** A part of an activity's module registrations (ResultListener). */
interface ResultListener
