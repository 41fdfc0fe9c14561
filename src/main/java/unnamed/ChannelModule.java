package unnamed;

public class ChannelModule {

    /**
     * Returns a new RemoteControlClient on every call; nothing is cached.
     */
    RemoteControlClient provideChannel() {
        return new RemoteControlClient();
    }
}
