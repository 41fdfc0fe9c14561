/*
 * Shows the remote-control screen. It inflates one of four layouts, binds the top-bar views and
 * gives each button a listener that turns the view's tag into a RemoteCommand. Navigation and
 * power buttons map the tag through RemoteCommand.fromCode. Volume and channel buttons pick up or
 * down by whether the tag is positive, and numpad keys send RC_SEND_DIGIT with the tag as a
 * parameter. Playback and connection callbacks switch to the UI thread to refresh the top bar and
 * socket icon. onDetach clears the child fragment manager by reflection.
 */
package com.zalbevo.cubigo.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.RemoteControlClient;
import unnamed.RemoteControlListener;
import unnamed.RemoteControlClient.RemoteCommand;

/**
 * Remote-control screen. Every button sends a command through remoteControlClient, and connection or
 * playback callbacks post their view updates to the UI thread.
 */
public class RemoteControlFragment extends CustomFragment implements RemoteControlListener {

    /**
     * The fields are package-visible so the ViewBinder can assign and null them directly.
     */
    @Bind(R.id.top_bar_service_name)
    TextView topBarServiceName;
    @Bind(R.id.top_bar_title)
    TextView topBarTitle;
    @Bind(R.id.top_bar_slash)
    TextView topBarSlash;
    @Bind(R.id.socket_status_icon)
    ImageView socketStatusIcon;

    /**
     * These prefixes only label the log line written on each press, followed by the view's tag.
     */
    private String volumeTagPrefix = "VOLUME";
    private String channelTagPrefix = "CHANNEL";
    private String actionTagPrefix = "ACTION";
    private String digitTagPrefix = "DIGIT";

    /**
     * There are three states: a null or empty serviceName shows the connecting string, a name with
     * no pid shows only the name, and both show name, slash and pid. INVISIBLE keeps the slash's
     * space, so the bar does not reflow. Example: ("TV", "") takes the middle branch.
     */
    private void setTopBarText(String serviceName, String pid) {
        if (serviceName == null || serviceName.equals("")) {
            String connectingText = CubiGO.getFirstContext().getResources().getString(R.string.rc_connecting);
            topBarServiceName.setText(connectingText);
            topBarSlash.setVisibility(View.INVISIBLE);
            topBarTitle.setText("");
        } else if (pid == null || pid.equals("")) {
            topBarServiceName.setText(serviceName);
            topBarSlash.setVisibility(View.INVISIBLE);
            topBarTitle.setText("");
        } else {
            topBarSlash.setVisibility(View.VISIBLE);
            topBarServiceName.setText(serviceName);
            topBarTitle.setText(pid);
        }
    }

    /**
     * The null check lets a late connection callback run after unbind has cleared the field.
     */
    private void updateSocketIcon(boolean statusOn) {
        if (socketStatusIcon != null) {
            if (statusOn) {
                socketStatusIcon.setImageResource(R.drawable.rc_status_on);
            } else {
                socketStatusIcon.setImageResource(R.drawable.rc_status_off);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;


        // developerMode picks the dev variants and isTablet picks the tablet ones, giving four
        // layouts. Each must hold every id bound or looked up below.
        if (settings.developerMode) {
            if (!layoutMetrics.isTablet) {
                view = inflater.inflate(R.layout.remote_control_layout_dev, container, false);
            } else {
                view = inflater.inflate(R.layout.remote_control_layout_dev_tablet, container, false);
            }
        } else {
            if (!layoutMetrics.isTablet) {
                view = inflater.inflate(R.layout.remote_control_layout, container, false);
            } else {
                view = inflater.inflate(R.layout.remote_control_layout_tablet, container, false);
            }
        }
        // Binding must come before the top-bar fields are touched just below.
        ButterKnife.bind(this, view);

        logoutButton.setVisibility(View.VISIBLE);

        logoutButton.setBackgroundResource((settings.isFavoritesUser()) ? R.drawable.log_out_button_short : R.drawable.log_out_button);
        topBarTitle.setSelected(true);
        // A non-empty name with an empty pid takes setTopBarText's middle branch, showing the
        // no-device string alone.
        setTopBarText(CubiGO.getFirstContext().getResources().getString(R.string.rc_no_device), "");


        //Listener that handles action buttons
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(actionTagPrefix + v.getTag());
                // The tag must parse as an integer, or parseInt throws NumberFormatException. The
                // number is the code fromCode maps to a command, and the null argument means no
                // parameters.
                final Integer tag = Integer.parseInt(v.getTag().toString());
                RemoteCommand rc = RemoteControlClient.RemoteCommand.fromCode(tag);
                remoteControlClient.sendCommand(rc, null);
            }
        };

        //Listener that handles volume buttons
        View.OnClickListener volumeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(volumeTagPrefix + v.getTag());
                final Integer tag = Integer.parseInt(v.getTag().toString());
                // Any tag above zero means up, and zero or below means down. For example, "1"
                // sends RC_VOLUME_UP and "-1" sends RC_VOLUME_DOWN.
                RemoteControlClient.RemoteCommand rc = (tag > 0) ? RemoteControlClient.RemoteCommand.RC_VOLUME_UP : RemoteControlClient.RemoteCommand.RC_VOLUME_DOWN;
                remoteControlClient.sendCommand(rc, null);
            }
        };

        //Listener that handles channel buttons
        View.OnClickListener channelOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(channelTagPrefix + v.getTag());
                final Integer tag = Integer.parseInt(v.getTag().toString());
                // This uses the same sign rule as volume: "1" gives RC_CHANNEL_UP, anything not
                // above zero gives RC_CHANNEL_DOWN.
                RemoteControlClient.RemoteCommand rc = (tag > 0) ? RemoteControlClient.RemoteCommand.RC_CHANNEL_UP : RemoteControlClient.RemoteCommand.RC_CHANNEL_DOWN;
                remoteControlClient.sendCommand(rc, null);
            }
        };

        //Listener that handles number keys
        View.OnClickListener digitOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(digitTagPrefix + v.getTag());

                Map<String, Object> params = new HashMap<String, Object>();
                // Unlike the other listeners, this one does not parse the tag. Its string form
                // goes to the client under the "digit" key.
                params.put("digit", v.getTag().toString());

                RemoteControlClient.RemoteCommand rc = RemoteControlClient.RemoteCommand.RC_SEND_DIGIT;
                remoteControlClient.sendCommand(rc, params);
            }
        };


        //Navigation and power buttons share the action listener; the command comes from the view tag
        view.findViewById(R.id.button_ok).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_up).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_down).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_left).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_right).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_power).setOnClickListener(onClickListener);


        //Listener for volume UP DOWN
        view.findViewById(R.id.button_vol_up).setOnClickListener(volumeOnClickListener);
        view.findViewById(R.id.button_vol_down).setOnClickListener(volumeOnClickListener);

        //Listener for channel UP DOWN
        view.findViewById(R.id.button_ch_up).setOnClickListener(channelOnClickListener);
        view.findViewById(R.id.button_ch_down).setOnClickListener(channelOnClickListener);


        //Listener that handles digits
        if (!layoutMetrics.isTablet) {
            Resources resources = getResources();
            int nKeys = 10;
            for (int i = 0; i < nKeys; ++i) {
                view.findViewById(resources.getIdentifier("rc_numpad_" + i, "id", getActivity().getPackageName())).setOnClickListener(digitOnClickListener);
            }
        }

        //First initialization
        onPlaybackStopped();
        updateSocketIcon(remoteControlClient.isSocketOpen());
        return view;
    }


    @Override
    public void onPlaybackStopped() {
        Logger.log("Product info update");
        // getActivity() is null when the fragment is not attached, and the update is then dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The item name is read inside run, so the value is the one current when the
                    // UI thread executes.
                    String pid = remoteControlClient.currentItemName;
                    String noDeviceText = CubiGO.getFirstContext().getResources().getString(R.string.rc_no_device);
                    // A null item passes a null name, so the connecting text shows. A non-null
                    // item shows the no-device string as the name. For example, "A1" adds slash
                    // and title "A1", while "" takes the middle branch.
                    String deviceName = (pid == null) ? null : noDeviceText;

                    setTopBarText(deviceName, pid);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here; the lifecycle calls onCreate before onCreateView, which reads
        // settings, layoutMetrics and remoteControlClient.
        CubiGO.getAppComponent().inject(this);
    }

    @Override
    public void onPositionChanged(Map<String, Object> params, int position) {
        Logger.log("Follow on device");
    }

    @Override
    public void onConnectionChanged(final boolean connected) {
        Logger.log("Socket status update");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // connected is final so this Runnable can capture it.
                    updateSocketIcon(connected);
                }
            });
        }


    }

    @Override
    public void onPlaybackStarted() {
        Logger.log("Move to remote control");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Fragment field "mChildFragmentManager" on this instance is cleared after super.onDetach(). If the field is absent
        // or access is denied, the failure is rethrown unchecked, so it crashes instead of being
        // ignored.
        try {
            // getDeclaredField searches only the support Fragment class itself, so the name must
            // match that class's private field exactly.
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
