package unnamed;

public class ReceiverModule {

    public ReceiverModule() {
    }

    /**
     * The method name differs from the type; this builds a new LayoutMetrics.
     */
    com.zalbevo.cubigo.utils.LayoutMetrics provideReceiverUtils() {
        return new com.zalbevo.cubigo.utils.LayoutMetrics();
    }

}
