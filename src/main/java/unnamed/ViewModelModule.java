/*
 * Creates a fresh instance of one of seven view-model types on each call, with no arguments.
 * AppComponent gives each method its own ScopedProvider, so one component keeps exactly one
 * instance of each type, even though they all come from this one module object.
 */
package unnamed;

public class ViewModelModule {

    public ViewModelModule() {
    }

    ChildrenProvider provideChildrenProvider() {
        return new ChildrenProvider();
    }

    ItemDataRouter provideItemDataRouter() {
        return new ItemDataRouter();
    }

    EpgScheduler provideEpgScheduler() {
        return new EpgScheduler();
    }

    NpvrFolderManager provideNpvrFolderManager() {
        return new NpvrFolderManager();
    }

    ChannelsProvider provideChannelsProvider() {
        return new ChannelsProvider();
    }

    RecommendationsProvider provideRecommendationsProvider() {
        return new RecommendationsProvider();
    }

    ServicesProvider provideServicesProvider() {
        return new ServicesProvider();
    }

}
