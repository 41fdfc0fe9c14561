/*
 * Dagger members injector for TreeNode. It first runs PagedList's injector on the instance, then
 * sets itemDataRouter from its provider, which gives a fresh provider result on each call.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TreeNodeMembersInjector implements MembersInjector<TreeNode> {
  private final MembersInjector<PagedList> supertypeInjector;
  private final Provider<ItemDataRouter> itemDataRouterProvider;

  public TreeNodeMembersInjector(
      MembersInjector<PagedList> supertypeInjector,
      Provider<ItemDataRouter> itemDataRouterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert itemDataRouterProvider != null;
    this.itemDataRouterProvider = itemDataRouterProvider;
  }

  public static MembersInjector<TreeNode> create(
      MembersInjector<PagedList> supertypeInjector,
      Provider<ItemDataRouter> itemDataRouterProvider) {
    return new TreeNodeMembersInjector(supertypeInjector, itemDataRouterProvider);
  }

  @Override
  public void injectMembers(TreeNode instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so any PagedList members are filled before the TreeNode
    // field.
    supertypeInjector.injectMembers(instance);
    instance.itemDataRouter = itemDataRouterProvider.get();
  }
}
