package unnamed;

public final class TreeNodeMembersInjector implements vd<TreeNode> {
  private final vd<PagedList> supertypeInjector;
  private final vx<ItemDataRouter> dataProviderProvider;

  public TreeNodeMembersInjector(
      vd<PagedList> supertypeInjector,
      vx<ItemDataRouter> dataProviderProvider) {
    // These asserts run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dataProviderProvider != null;
    this.dataProviderProvider = dataProviderProvider;
  }

  public static vd<TreeNode> create(
      vd<PagedList> supertypeInjector,
      vx<ItemDataRouter> dataProviderProvider) {
    return new TreeNodeMembersInjector(supertypeInjector, dataProviderProvider);
  }

  @Override
  public void a(TreeNode instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.a(instance);
    instance.dataProvider = dataProviderProvider.b();
  }
}
