package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TreeNodeMembersInjector implements MembersInjector<TreeNode> {
  private final MembersInjector<PagedList> supertypeInjector;
  private final Provider<ItemDataRouter> dataProviderProvider;

  public TreeNodeMembersInjector(
      MembersInjector<PagedList> supertypeInjector,
      Provider<ItemDataRouter> dataProviderProvider) {
    // These asserts run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dataProviderProvider != null;
    this.dataProviderProvider = dataProviderProvider;
  }

  public static MembersInjector<TreeNode> create(
      MembersInjector<PagedList> supertypeInjector,
      Provider<ItemDataRouter> dataProviderProvider) {
    return new TreeNodeMembersInjector(supertypeInjector, dataProviderProvider);
  }

  @Override
  public void injectMembers(TreeNode instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.dataProvider = dataProviderProvider.get();
  }
}
