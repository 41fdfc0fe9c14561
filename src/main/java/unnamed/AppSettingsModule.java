/*
 * Returns a new AppSettings per call; AppComponent's scoped provider keeps only the first.
 */
package unnamed;

public class AppSettingsModule {

    public AppSettingsModule() {
    }

    com.zalbevo.cubigo.utils.AppSettings provideAppSettings() {
        return new com.zalbevo.cubigo.utils.AppSettings();
    }
}
