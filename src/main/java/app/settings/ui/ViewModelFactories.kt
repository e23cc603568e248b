package app.settings.ui

/** The settings screens' one SettingsViewModelFactory, so they share one SettingsViewModel. */
object ViewModelFactories {
    /**
     * The factory is created on the first call and kept on SettingsViewModelFactory.instance. The
     * other two names return the same factory.
     */
    @JvmStatic fun settingsViewModelFactory(): SettingsViewModelFactory =
        SettingsViewModelFactory.instance ?: SettingsViewModelFactory().also { SettingsViewModelFactory.instance = it }
    @JvmStatic fun settingsFactory(): SettingsViewModelFactory = settingsViewModelFactory()
    @JvmStatic fun createSettingsFactory(): SettingsViewModelFactory = settingsViewModelFactory()
}
