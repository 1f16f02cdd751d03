package lifecycle

/** A part of an activity's module registrations (LauncherRegistry). */
interface LauncherRegistry
