/*
 * Displays one radio station's name, description and icon, plus a play frame that hands the
 * station to productPlayer. A station arrives through setRadio, which stores it and renders it
 * only while the fragment is attached; onResume renders the stored station again and decides
 * whether the play frame is enabled. Two main-thread EventBus handlers react to the play
 * controller being shown or hidden and to a station being unselected. layoutMetrics, logoutButton,
 * productPlayer and coverUrlResolver are inherited fields.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.lang.reflect.Field;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BooleanHolder;
import unnamed.InternetRadioUnselectEvent;
import unnamed.TreeNode;

public class RadioDetailsFragment extends CustomFragment {

    /**
     * Station being shown; null until setRadio is called, and read later by onResume and the click
     * handler.
     */
    private TreeNode radio;

    @Bind(R.id.radio_station_name)
    TextView radioStationName;
    @Bind(R.id.radio_description)
    TextView radioDescription;
    @Bind(R.id.radio_icon)
    ImageView radioIcon;

    @Bind(R.id.radio_play_frame)
    RelativeLayout radioPlayFrame;

    @Bind(R.id.radio_select_to_display)
    TextView radioSelectToDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_details, container, false);
        ButterKnife.bind(this, view);
        // Tablets hide the name and play frame and show logoutButton with status_live; phones do
        // the reverse and use status_stop.
        radioStationName.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);

        logoutButton.setVisibility(layoutMetrics.isTablet ? View.VISIBLE : View.GONE);
        logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.status_live : R.drawable.status_stop);

        radioPlayFrame.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiGO.getAppComponent().inject(this);
    }

    /**
     * The radio is stored even when the views can't be updated yet, so onResume() can show it later.
     * Views are only touched when getActivity() is non-null and isAdded() is true.
     */
    public void setRadio(TreeNode radio) {
        this.radio = radio;
        if ((getActivity() == null) || !isAdded())
            return;
        // Undoes the hiding done by onInternetRadioUnselectStation.
        radioSelectToDisplay.setVisibility(View.INVISIBLE);
        radioIcon.setVisibility(View.VISIBLE);
        radioStationName.setVisibility(View.VISIBLE);
        radioDescription.setVisibility(View.VISIBLE);
        radioPlayFrame.setVisibility(View.VISIBLE);

        if (radio != null) {
            String description = ContentHelper.getStringValue(radio, "description");
            // An empty description falls back to the no_radio_description string.
            radioDescription.setText(description.length() > 0 ? description :
                    CubiGO.getFirstContext().getResources().getString(R.string.no_radio_description));
            radioStationName.setText(ContentHelper.getStringValue(radio, "name"));
            loadRadioIcon();
        } else {
            // A null station clears both texts and shows the no_logo drawable.
            radioDescription.setText("");
            radioStationName.setText("");
            radioIcon.setImageResource(R.drawable.no_logo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the support Fragment's private field "mChildFragmentManager" through reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible "mChildFragmentManager" field is rethrown as RuntimeException rather than
            // ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentRadioId = ContentHelper.getStringValue(radio, "id");
        boolean playing = productPlayer.isStarted();
        String playingRadioId = ContentHelper.getStringValue(productPlayer.getCurrentItem(), "id");
        // The frame is disabled only when the player is started and its current item has this
        // station's id: playing "42" while showing "42" disables it, showing "7" or a stopped
        // player enables it.
        setPlayFrameEnabled(!playing || !currentRadioId.equals(playingRadioId));
        // Unlike setRadio, a null station leaves the views untouched here.
        if (radio != null) {
            String description = ContentHelper.getStringValue(radio, "description");
            radioDescription.setText(description.length() > 0 ? description :
                    CubiGO.getFirstContext().getResources().getString(R.string.no_radio_description));
            radioStationName.setText(ContentHelper.getStringValue(radio, "name"));
            loadRadioIcon();
        }
    }

    private void loadRadioIcon() {
        // Fits the cover image to the view's size and shows no_logo both while loading and when
        // loading fails.
        Picasso.with(getActivity())
                .load(coverUrlResolver.getCoverUrl(radio))
                .fit()
                .placeholder(R.drawable.no_logo)
                .error(R.drawable.no_logo)
                .into(radioIcon);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetRadioControllerVisibilityChanged(BooleanHolder value) {
        // Ignores the event when the views are not bound or the fragment is not added, since
        // setPlayFrameEnabled needs radioPlayFrame.
        if ((radioPlayFrame == null) || !isAdded())
            return;
        boolean playControllerVisible = value.getValue();
        // The play frame is disabled while the play controller is visible.
        setPlayFrameEnabled(!playControllerVisible);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetRadioUnselectStation(InternetRadioUnselectEvent event) {
        // Swaps the details for the select-a-station prompt; setRadio swaps them back.
        radioSelectToDisplay.setVisibility(View.VISIBLE);
        radioIcon.setVisibility(View.INVISIBLE);
        radioStationName.setVisibility(View.INVISIBLE);
        radioDescription.setVisibility(View.INVISIBLE);
        radioPlayFrame.setVisibility(View.INVISIBLE);
    }

    private void setPlayFrameEnabled(boolean enabled) {
        // A disabled frame gets the button_disabled background and light gray text and is made
        // non-clickable, so taps no longer reach onRadioPlayButtonClick.
        radioPlayFrame.setBackgroundResource(enabled ? R.drawable.button_big : R.drawable.button_disabled);
        TextView playFrameText = radioPlayFrame.findViewById(R.id.radio_play_frame_text);
        playFrameText.setTextColor(getResources().getColor(enabled ? R.color.white : R.color.light_gray));
        radioPlayFrame.setClickable(enabled);
    }

    @OnClick(R.id.radio_play_frame)
    public void onRadioPlayButtonClick(View v) {
        // Taps made before any station is set do nothing.
        if (radio != null) {
            productPlayer.play(radio);
        }
    }
}
