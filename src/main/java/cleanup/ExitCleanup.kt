package cleanup

/** What the browser clears when the activity exits. */
interface ExitCleanup
