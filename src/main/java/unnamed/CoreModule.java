package unnamed;

public class CoreModule {

    public CoreModule() {
    }

    /**
     * Builds a new AppSettings on every call; nothing is cached here.
     */
    com.zalbevo.cubigo.utils.AppSettings provideCore() {
        return new com.zalbevo.cubigo.utils.AppSettings();
    }
}
