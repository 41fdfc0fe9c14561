/*
 * Supplies PlaybackManager instances to the dependency graph: each get() asks
 * PlaybackManagerModule again, which builds a fresh manager per call, and a null result becomes a
 * NullPointerException.
 */
package unnamed;

import dagger.internal.Factory;

public final class PlaybackManagerFactory implements Factory<PlaybackManager> {
  private final PlaybackManagerModule module;

  public PlaybackManagerFactory(PlaybackManagerModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  public static Factory<PlaybackManager> create(PlaybackManagerModule module) {
    return new PlaybackManagerFactory(module);
  }

  /**
   * A null from the module throws here, so provide() never returns null to callers.
   */
  @Override
  public PlaybackManager get() {
    PlaybackManager result = module.providePlaybackManager();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
