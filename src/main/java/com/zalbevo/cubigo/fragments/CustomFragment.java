/*
 * Base fragment that pulls its collaborators from the application graph, builds layout params for
 * the logo once attached, and shows a logout popup whose choices refresh the host activity. During
 * transition animations it blocks touches on the host MainActivity. It also keeps the first
 * content node it is given. The host activity must be a MainActivity that implements Refreshable.
 */
package com.zalbevo.cubigo.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Refreshable;
import unnamed.TreeNode;
import unnamed.EpgScheduler;
import unnamed.NpvrFolderManager;
import unnamed.ErrorReporter;
import unnamed.UnusedEvent;
import unnamed.FavouritesCache;
import unnamed.ProductPlayer;
import unnamed.RatingGuard;
import unnamed.PlaybackManager;
import unnamed.RemoteControlClient;

import okhttp3.OkHttpClient;

/**
 * Base fragment: fields are injected at construction, it is registered on the event bus between
 * onStart() and onStop(), and it shows a logout popup.
 */
public class CustomFragment extends Fragment {
    /**
     * This field and the others up to ratingGuard are filled by the inject call in the
     * constructor; nothing else in this class assigns them.
     */
    EventBus eventBus;

    EpgScheduler epgScheduler;

    AppSettings settings;

    NetworkPVRMgr pvrManager;

    CoverUrlResolver coverUrlResolver;

    LayoutMetrics layoutMetrics;

    ProductPlayer productPlayer;

    PlaybackManager playbackManager;

    OkHttpClient httpClient;

    FavouritesCache favouritesCache;

    RemoteControlClient remoteControlClient;

    ErrorReporter errorReporter;

    NpvrFolderManager npvrFolderManager;

    RatingGuard ratingGuard;

    /**
     * Null until onAttach, because its sizes come from dimension resources that need an attached
     * context.
     */
    RelativeLayout.LayoutParams logoParams;

    @Bind(R.id.logout_button)
    Button logoutButton;
    /**
     * Optional binding, so this may be null when the layout has no logo.
     */
    @Bind(R.id.application_logo)
    public ImageView applicationLogo;

    /**
     * Kept between clicks so that a tap while the popup is still showing does not open a second
     * one.
     */
    ItemPopupWindow optionsMenu;

    TreeNode contentNode;

    /**
     * CubiGO.onCreate must have run first; otherwise getAppComponent returns null and construction
     * fails.
     */
    public CustomFragment() {
        CubiGO.getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.logoParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(2131165328),
                (int) getResources().getDimension(2131165326));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop(); EventBus throws when the same subscriber
        // registers twice.
        this.eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.eventBus.unregister(this);
    }

    private void showLogoutMenu(View anchor) {
        // A new popup is built only when there is none yet or the previous one has closed;
        // otherwise the click is ignored.
        if (optionsMenu == null || !optionsMenu.isPopupShowing()) {
            optionsMenu = new ItemPopupWindow(getActivity(), 1, 3);
            // Favorites users get a text item between two blank padding items; other users get a
            // "logged in as" line with their username, followed by a second text item.
            if (settings.isFavoritesUser()) {
                optionsMenu.addItem(new PopupMenuItem(0, "                   ", null, 7.0F, true));
                optionsMenu.addItem(new PopupMenuItem(0, getString(2131099893), null, 0.0F, true));
                optionsMenu.addItem(new PopupMenuItem(0, "                   ", null, 7.0F, true));
            } else {
                optionsMenu.addItem(new PopupMenuItem(0, getString(R.string.logged_in_as) + " " + settings.favoritesUsername, null, 15.0F, true));
                optionsMenu.addItem(new PopupMenuItem(0, getString(2131099894), null, 0.0F, true));
            }
            // Every item leads to the same action, whatever its position or id; the activity must
            // implement Refreshable, or the cast throws.
            optionsMenu.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                @Override
                public void onItemClick(final ItemPopupWindow popupWindow, int position, int itemId) {
                    ((Refreshable) CustomFragment.this.getActivity()).refresh();
                }
            });

            optionsMenu.width = -2;
            optionsMenu.showAtAnchor(anchor);
        }
    }

    public void noop() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a;
        // When getActivity() returns null, defer to the default animation.
        if (getActivity() != null) {
            try {
                // A nextAnim of 0 (no animation set) has no resource, so NotFoundException sends
                // it to the default animation.
                a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            } catch (Resources.NotFoundException e) {
                return super.onCreateAnimation(transit, enter, nextAnim);
            }
            // Touches are blocked for the whole animation. This needs getActivity() to be a MainActivity.
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    ((MainActivity) CustomFragment.this.getActivity()).setTouchBlocked(true);
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    ((MainActivity) CustomFragment.this.getActivity()).setTouchBlocked(false);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnusedSubscribeAnnotation(UnusedEvent ev) {
    }

    /**
     * Wired through the view binder's debounced listener rather than an XML onClick.
     */
    @OnClick(R.id.logout_button)
    public void onLogoutButtonClick(View view) {
        showLogoutMenu(view);
    }

    public void setContentNode(TreeNode contentNode) {
        // Only the first non-null node is kept. Nothing in this class resets the
        // field, so later calls do nothing.
        if (contentNode != null && this.contentNode == null) {
            this.contentNode = contentNode;
        }
    }
}
