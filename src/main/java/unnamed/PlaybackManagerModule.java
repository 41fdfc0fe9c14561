package unnamed;

public class PlaybackManagerModule {

    /**
     * Returns a new PlaybackManager on every call; nothing is cached.
     */
    PlaybackManager providePlaybackManager() {
        return new PlaybackManager();
    }
}
