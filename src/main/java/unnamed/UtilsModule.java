package unnamed;

public class UtilsModule {
    public UtilsModule() {
    }

    /**
     * Despite the method name, this builds a new CoverUrlResolver on each call.
     */
    com.zalbevo.cubigo.utils.CoverUrlResolver provideUtils() {
        return new com.zalbevo.cubigo.utils.CoverUrlResolver();
    }
}
