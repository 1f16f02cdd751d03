package acr.browser.lightning.device

/**
 * The kind of build; BuildInfo carries it and it picks the logger.
 */
enum class BuildType {
    DEBUG,
    RELEASE
}
