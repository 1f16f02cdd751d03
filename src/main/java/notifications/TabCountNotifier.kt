package notifications

/** Told how many tabs are open. */
interface TabCountNotifier
