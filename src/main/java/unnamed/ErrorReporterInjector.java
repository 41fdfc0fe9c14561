/*
 * Dagger members injector that sets an ErrorReporter's eventBus from a provider.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ErrorReporterInjector implements MembersInjector<ErrorReporter> {
    private final Provider<EventBus> eventBusProvider;

    public ErrorReporterInjector(Provider<EventBus> eventBusProvider) {  
        // Checked only when assertions are enabled.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<ErrorReporter> create(Provider<EventBus> eventBusProvider) {  
        return new ErrorReporterInjector(eventBusProvider);
    }

    @Override 
    public void injectMembers(ErrorReporter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        // The provider is asked once per injection; which instance it returns depends on its
        // binding.
        instance.eventBus = eventBusProvider.get();
    }

}
