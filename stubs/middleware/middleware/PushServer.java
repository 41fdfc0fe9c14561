// Stand-in for the operator's push server (and middleware), which can't be had: the set-top boxes'
// state, the remote-control commands that change it, and the websocket that pushes each change.
package middleware;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class PushServer extends WebSocketServer {

    static final class Box {
        String state = "stopped";
        int productId, volume = 50, channel = 1;
        double position;
        long since;
        boolean muted;
    }

    private final MiddlewareServer mw;
    final Map<String, Box> boxes = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    PushServer(MiddlewareServer mw) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.mw = mw;
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("push server did not start");
        }
    }

    @Override public void onStart() {
        started.countDown();
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    /** The client only sends "keep_alive"; there is nothing to answer. */
    @Override public void onMessage(WebSocket conn, String message) { }

    @Override public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    private static double position(Box b, long now) {
        return b.position + (b.state.equals("playing") ? (now - b.since) / 1000.0 : 0);
    }

    private void set(String uuid, Box b, String state, double position, long now) {
        b.state = state;
        b.position = Math.max(0, position);
        b.since = now;
        JsonObject msg = new JsonObject(), args = new JsonObject();
        msg.addProperty("_type", "set_state");
        msg.addProperty("state", state);
        args.addProperty("device_id", uuid);
        args.addProperty("product_id", b.productId);
        msg.add("args", args);
        broadcast(MiddlewareServer.GSON.toJson(msg));
    }

    private static void needProduct(Box b) {
        if (b.productId == 0) {
            throw new MiddlewareServer.ApiError(409, "Nothing is playing on the set-top box");
        }
    }

    /** get_state, a remote_control/{cmd} or (universal) a universal_remote_control command for the set-top box uuid. */
    JsonObject command(String uuid, String cmd, boolean universal, MiddlewareServer.Query q, long now) {
        if (!mw.isStb(uuid)) {
            throw new MiddlewareServer.ApiError(404, "No set-top box " + uuid);
        }
        if (universal != (cmd.equals("mute") || cmd.startsWith("channel") || cmd.startsWith("digit_"))) {
            throw new MiddlewareServer.ApiError(404, "Unknown command " + cmd);
        }
        Box b = boxes.get(uuid);
        if (b == null) {
            b = new Box();
            b.channel = mw.channels.get(0).get("lcn").getAsInt();
            boxes.put(uuid, b);
        }
        double pos = position(b, now);
        List<Integer> lcns = new ArrayList<>();
        for (JsonObject ch : mw.channels) {
            lcns.add(ch.get("lcn").getAsInt());
        }
        Collections.sort(lcns);
        switch (cmd) {
            case "get_state":
                break;
            case "start_playback":
                mw.checkPlayable(q.intOf("product_id"), now);
                b.productId = q.intOf("product_id");
                set(uuid, b, "playing", q.intOf("position"), now);
                break;
            case "play":
            case "pause":
                needProduct(b);
                set(uuid, b, cmd.equals("play") ? "playing" : "paused", pos, now);
                break;
            case "stop":
                needProduct(b);
                set(uuid, b, "stopped", 0, now);
                b.productId = 0;
                break;
            case "fwd":
            case "rwd":
                needProduct(b);
                b.position = Math.max(0, pos + (cmd.equals("fwd") ? 30 : -30));
                b.since = now;
                break;
            case "follow": {
                needProduct(b);
                JsonObject msg = new JsonObject(), args = new JsonObject();
                msg.addProperty("_type", "RC");
                args.addProperty("product_id", b.productId);
                args.addProperty("position", pos);
                msg.add("args", args);
                broadcast(MiddlewareServer.GSON.toJson(msg));
                set(uuid, b, "stopped", 0, now);
                b.productId = 0;
                break;
            }
            case "vol_up":
            case "vol_down":
                b.volume = Math.max(0, Math.min(100, b.volume + (cmd.equals("vol_up") ? 10 : -10)));
                break;
            case "mute":
                b.muted = !b.muted;
                break;
            case "channelup":
            case "channeldown": {
                int i = lcns.indexOf(b.channel) + (cmd.equals("channelup") ? 1 : -1);
                b.channel = lcns.get((i + lcns.size()) % lcns.size());
                break;
            }
            default:
                if (!cmd.matches("digit_\\d")) {
                    throw new MiddlewareServer.ApiError(404, "Unknown command " + cmd);
                }
                // The box takes every digit key; it tunes only to a channel number it has.
                if (lcns.contains(Integer.parseInt(cmd.substring(6)))) {
                    b.channel = Integer.parseInt(cmd.substring(6));
                }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", b.state);
        if (b.productId != 0) {
            o.addProperty("product_id", b.productId);
        }
        o.addProperty("position", position(b, now));
        o.addProperty("volume", b.volume);
        o.addProperty("muted", b.muted);
        o.addProperty("channel", b.channel);
        o.addProperty("device_id", uuid);
        return o;
    }
}
