/*
 * Returns a new ErrorReporter per call; the component caches one through ScopedProvider.
 */
package unnamed;

public class ErrorReporterModule {

    public ErrorReporterModule() {

    }

    ErrorReporter provideErrorReporter( ) {
        return new ErrorReporter();
    }
}
