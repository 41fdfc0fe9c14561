/*
 * Hands out EventBus.getDefault(), the process-wide bus, so every call returns the same instance.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public class EventBusModule {

    public EventBusModule() {

    }

    EventBus provideEventBus() {
        return EventBus.getDefault();
    }
}
