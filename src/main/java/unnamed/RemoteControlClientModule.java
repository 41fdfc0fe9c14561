/*
 * Module method that builds a new RemoteControlClient each time it is called.
 */
package unnamed;

public class RemoteControlClientModule {

    RemoteControlClient provideRemoteControlClient() {
        return new RemoteControlClient();
    }
}
