package unnamed;

public class LayoutMetricsModule {

    public LayoutMetricsModule() {
    }

    /**
     * Builds a new LayoutMetrics on each call.
     */
    com.zalbevo.cubigo.utils.LayoutMetrics provideLayoutMetrics() {
        return new com.zalbevo.cubigo.utils.LayoutMetrics();
    }

}
