/*
 * Exposes EventBusModule.provideEventBus through dagger's Factory interface and checks each result
 * for null. Since the module returns EventBus.getDefault(), repeated get() calls already yield one
 * bus, even before ScopedProvider caching.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

public final class EventBusProvider implements Factory<EventBus> {
  private final EventBusModule module;
  
  public EventBusProvider(EventBusModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {  
    EventBus provided = module.provideEventBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(EventBusModule module) {  
    return new EventBusProvider(module);
  }
}
