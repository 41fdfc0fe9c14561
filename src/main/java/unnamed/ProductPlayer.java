package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a product with MediaPlayer after registering its use with the server. The end of usage is
 * reported on an item change or on release. One MediaPlayer is reused across items until it is
 * released.
 */
public class ProductPlayer {
    ErrorReporter errorReporter;
    AppSettings settings;
    OkHttpClient httpClient;

    private String source;
    private MediaPlayer player;
    private PlayerListener listener;
    private String pendingSessionId;
    private TreeNode currentItem;
    private boolean started = false;


    public ProductPlayer () {
        CubiGO.getAppComponent().inject(this);
    }


    /**
     * Reports the end of usage at most once per pending session. The response and any failure are
     * ignored.
     */
    private void reportUsageEnd() {
        if (pendingSessionId != null) {
            // The session id goes into a query, so "|" is encoded, e.g. "a|b" becomes "a%7Cb".
            pendingSessionId = pendingSessionId.replace("|", "%7C");
            String url = String.format("%s/devices/end_product_usage?session_id=%s&product_session_id=%s",
                                                        settings.apiUrl, settings.sessionToken, pendingSessionId);
            // Cleared before queuing, so a repeated call cannot report the same session twice.
            pendingSessionId = null;
            // The logged URL leaves out the session parameters.
            Logger.info(String.format("%s/devices/end_product_usage", settings.apiUrl));

            Request r = new Request.Builder().url(url).tag(url).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {/* On Failure */}
                @Override
                public void onResponse(Call call, Response response) {/* onResponse */}
            });
        }
    }


    public TreeNode getCurrentItem() {
        return currentItem;
    }


    /**
     * Ends the previous usage when switching to a different item; playing the same item again ends
     * it once the new usage is registered. started and onItemChanged are set before the server
     * answers.
     */
    public void play(final TreeNode item) {
        String productId = item.getAttribute("id").toString();
        if (currentItem != null && !currentItem.equals(item)) {
            reportUsageEnd();
        }

        String url = String.format("%s/devices/use_product?product_id=%s&session_id=%s",
                                                    settings.apiUrl, productId, settings.sessionToken);

        started = true;
        if (listener != null) { listener.onItemChanged(item); }
        Logger.info(String.format("%s/devices/use_product?product_id=%s", settings.apiUrl, productId));

        Request r = new Request.Builder().url(url).tag(url).build();
        httpClient.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure stops playback and posts a network error.
                if(listener != null) { listener.onStopped(); }
                errorReporter.postNetworkError();
            }


            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) {
                Map<String,Object> res= ContentHelper.parseResponse(response, ProductPlayer.class.getName());
                // A null parse result is reported as a network error, and onStopped is not called.
                if (res != null) {
                    if(res.get("error") != null) {
                        if(listener != null) { listener.onStopped(); }
                        errorReporter.postResponseError(res);
                    }
                    else {
                        if(listener != null) { listener.onLoaded(); }

                        Map<String,Object> usageLog= null;
                        try {
                            // If the usage log is missing, or a cast of it fails, nothing plays,
                            // even though onLoaded has already fired.
                            usageLog= res != null ? (HashMap)res.get("product_usage_log") : null;
                        } catch (Exception ex) { ex.printStackTrace(); }

                        if (usageLog != null) {
                            // currentItem changes only once usage is registered, so the next play
                            // compares against the last registered item. A usage still pending
                            // (the same item played again) ends before the new one replaces it.
                            reportUsageEnd();
                            pendingSessionId = usageLog.get("product_session_id").toString();
                            // Stopped or released while the server was asked: the usage just
                            // registered ends at once, and nothing plays.
                            if (!started) {
                                reportUsageEnd();
                                return;
                            }
                            currentItem = item;
                            Map<String,Object> content = (Map<String,Object>) item.getAttribute("content");
                            // The item must have a content map with a source.
                            source = content.get("source").toString();

                            // stop and reset return the player to the idle state, which
                            // setDataSource requires.
                            if (player != null) {
                                player.stop();
                                player.reset();
                            } else {
                                // The listeners are attached only when the player is created, and
                                // they survive later resets.
                                player = new MediaPlayer();
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        player.start();
                                        if(listener != null) { listener.onPrepared(); }
                                    }
                                });

                                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                        if(listener != null) { listener.onError(); }
                                        // Returning false marks the error as unhandled. No
                                        // completion listener is set here.
                                        return false;
                                    }
                                });
                            }

                            try {
                                player.setDataSource(source);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the source is rejected, the method returns without preparing,
                                // and the listener is told as for any playback error.
                                started = false;
                                if(listener != null) { listener.onError(); }
                                return;
                            }

                            // prepareAsync returns at once, and playback starts in onPrepared.
                            player.prepareAsync();
                        }
                    }
                }
                else {
                    errorReporter.postNetworkError();
                }
            }
        });
    }


    public void setListener(PlayerListener l) { this.listener= l; }


    public boolean isStarted() {
        return started;
    }


    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if(listener != null) { listener.onPaused(); }
        }
    }


    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            if(listener != null) { listener.onResumed(); }
        }
    }


    public void togglePlayback() {
        if (player != null && player.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }


    /**
     * Like stop, but the radio bar goes away (onRadioLoading) instead of showing "stopped".
     */
    public void dismiss() {
        releasePlayer();
        started = false;
        if(listener != null) { listener.onRadioLoading(); }
    }


    public void stop() {
        // The usage end is reported through releasePlayer before started is cleared.
        releasePlayer();
        started = false;
        if(listener != null) { listener.onStopped(); }
    }


    /**
     * Frees the player and nulls it, so the next play builds a new one with fresh listeners. The
     * usage end is reported even when no player exists, and an answer still awaited plays nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player= null;
        }
        reportUsageEnd();
        started = false;
    }

}
