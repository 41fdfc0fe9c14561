package unnamed;

public class LayoutMetricsModule {

    public LayoutMetricsModule() {
    }

    /**
     * The method name differs from the type; this builds a new LayoutMetrics.
     */
    com.zalbevo.cubigo.utils.LayoutMetrics provideLayoutMetrics() {
        return new com.zalbevo.cubigo.utils.LayoutMetrics();
    }

}
