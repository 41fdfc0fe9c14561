/*
 * Turns ErrorReporterModule.provideErrorReporter into a dagger Factory. Each get() builds a new
 * reporter and rejects null with NullPointerException. In AppComponent a ScopedProvider keeps the
 * first reporter for reuse.
 */
package unnamed;

import dagger.internal.Factory;

public final class ErrorReporterFactory implements Factory<ErrorReporter> {
  private final ErrorReporterModule module;
  
  public ErrorReporterFactory(ErrorReporterModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ErrorReporter get() {  
    ErrorReporter provided = module.provideErrorReporter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorReporter> create(ErrorReporterModule module) {  
    return new ErrorReporterFactory(module);
  }
}
