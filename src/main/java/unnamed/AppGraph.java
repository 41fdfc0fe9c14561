/*
 * Lists the inject operations the component offers: one overload per target type, each filling
 * that object's fields from the shared graph. AppComponent implements it. Java picks the overload
 * by the argument's static type, so a TvFragment held in a CustomFragment variable goes to
 * inject(CustomFragment).
 */
package unnamed;

import com.zalbevo.cubigo.activities.BaseActivity;
import com.zalbevo.cubigo.fragments.CustomFragment;
import com.zalbevo.cubigo.fragments.EpgDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrFragment;
import com.zalbevo.cubigo.fragments.RadioDetailsFragment;
import com.zalbevo.cubigo.fragments.RadioFragment;
import com.zalbevo.cubigo.fragments.RemoteControlFragment;
import com.zalbevo.cubigo.fragments.SettingsDetailsFragment;
import com.zalbevo.cubigo.fragments.SettingsFragment;
import com.zalbevo.cubigo.fragments.TvFragment;
import com.zalbevo.cubigo.fragments.VodFragment;
import com.zalbevo.cubigo.misc.AppServices;
import com.zalbevo.cubigo.misc.PageWebViewClient;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.ui.ChannelToastView;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.NetworkChangeReceiver;

/**
 * Callers obtain this type from AppComponent.create() or Builder.build() and keep it to inject
 * objects later.
 */
public interface AppGraph {

    public void inject(SessionManager activity);

    public void inject(BaseActivity activity);

    public void inject(CustomFragment fragment);

    public void inject(EpgDetailsFragment fragment);
    public void inject(NpvrDetailsFragment fragment);
    public void inject(NpvrFragment fragment);
    public void inject(RadioDetailsFragment fragment);
    public void inject(RadioFragment fragment);
    public void inject(RemoteControlFragment fragment);
    public void inject(SettingsDetailsFragment fragment);
    public void inject(SettingsFragment fragment);
    public void inject(TvFragment fragment);
    public void inject(VodFragment fragment);

    public void inject(PageWebViewClient pageWebViewClient);

    public void inject(AppServices appServices);
    public void inject(NetworkPVRMgr networkPVRMgr);
    public void inject(ChannelToastView channelToastView);
    public void inject(NetworkChangeReceiver networkChangeReceiver);
    public void inject(CoverUrlResolver coverUrlResolver);

    public void inject(TreeNode treeNode);
    public void inject(ChildrenProvider provider);
    public void inject(EpgScheduler epgScheduler);
    public void inject(NpvrFolderManager folderManager);
    public void inject(ItemDataRouter layoutMgr);
    public void inject(ErrorReporter errorReporter);
    public void inject(FavouritesCache favouritesCache);
    public void inject(ProductPlayer productPlayer);
    public void inject(RatingGuard restrictionMgr);
    public void inject(PlaybackManager productPlayer);
    public void inject(OfferPurchaser offerPurchaser);
    public void inject(RemoteControlClient remoteControlClient);
}
