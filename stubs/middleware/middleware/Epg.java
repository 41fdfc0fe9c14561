// Stand-in for the operator's middleware (and push server), which can't be had: the EPG part.
// Events are made on demand from each channel's daily schedule in the data file, for any day.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Epg {

    static final long DAY = 86400000L;
    /** A programme's catch-up product id is this plus the event id. */
    static final int CATCHUP_BASE = 1000000000;

    static final class Event {
        final int id;
        final JsonObject channel, slot;
        final long start, end;

        Event(int id, JsonObject channel, JsonObject slot, long start, long end) {
            this.id = id;
            this.channel = channel;
            this.slot = slot;
            this.start = start;
            this.end = end;
        }
    }

    private final List<JsonObject> channels;

    Epg(List<JsonObject> channels) {
        this.channels = channels;
    }

    static int idOf(int day, int channelIndex, int slot) {
        return day * 10000 + channelIndex * 100 + slot;
    }

    private static long slotStart(JsonArray slots, long day, int i) {
        String[] hm = slots.get(i).getAsJsonObject().get("at").getAsString().split(":");
        return day * DAY + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
    }

    private Event make(int channelIndex, int day, int i) {
        JsonObject channel = channels.get(channelIndex);
        JsonArray slots = channel.getAsJsonArray("schedule");
        long end = i + 1 < slots.size() ? slotStart(slots, day, i + 1) : slotStart(slots, day + 1, 0);
        return new Event(idOf(day, channelIndex, i), channel, slots.get(i).getAsJsonObject(), slotStart(slots, day, i), end);
    }

    /** The event with this id, or null when the id names no slot of any channel. */
    Event find(int id) {
        int day = id / 10000, channelIndex = id % 10000 / 100, slot = id % 100;
        if (id < 0 || channelIndex >= channels.size()
                || slot >= channels.get(channelIndex).getAsJsonArray("schedule").size()) {
            return null;
        }
        return make(channelIndex, day, slot);
    }

    /** The channel's events overlapping [from, to), by start. */
    List<Event> events(JsonObject channel, long from, long to) {
        List<Event> result = new ArrayList<>();
        int channelIndex = channels.indexOf(channel);
        int slots = channel.getAsJsonArray("schedule").size();
        for (long day = Math.floorDiv(from, DAY) - 1; day <= Math.floorDiv(to, DAY); day++) {
            for (int i = 0; i < slots; i++) {
                Event e = make(channelIndex, (int) day, i);
                if (e.start < to && e.end > from) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    JsonObject json(Event e, String base, long now) {
        JsonObject ch = e.channel, s = e.slot, o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("channel_id", ch.get("id").getAsInt());
        o.addProperty("channel_name", ch.get("name").getAsString());
        o.addProperty("title", s.get("title").getAsString());
        // What the slot doesn't have is left out: the app reads an absent key as missing.
        for (String key : new String[] {"description", "extended_description", "country", "cast", "director", "year"}) {
            if (s.has(key)) {
                o.add(key, s.get(key).deepCopy());
            }
        }
        o.addProperty("start_at", MiddlewareServer.iso(e.start));
        o.addProperty("end_at", MiddlewareServer.iso(e.end));
        o.addProperty("duration", (int) ((e.end - e.start) / 60000));
        // The event's rating names every scheme, "" where the programme has none in it.
        JsonObject given = (s.has("rating") ? s : ch).getAsJsonObject("rating"), rating = new JsonObject();
        for (String key : new String[] {"age_rating", "mex_rating", "mpaa_rating", "vchip_rating"}) {
            rating.addProperty(key, MiddlewareServer.str(given, key));
        }
        o.add("rating", rating);
        o.addProperty("is_adult", ch.get("is_adult").getAsBoolean());
        if (s.has("series")) {
            o.addProperty("series_uuid", s.get("series").getAsString());
        }
        o.addProperty("customer_can_record", ch.get("npvr").getAsBoolean() && e.end > now);
        int days = ch.get("catchup_days").getAsInt();
        if (days > 0) {
            JsonObject catchup = new JsonObject(), content = new JsonObject();
            catchup.addProperty("id", CATCHUP_BASE + e.id);
            catchup.addProperty("available_from", MiddlewareServer.iso(e.end));
            catchup.addProperty("available_till", MiddlewareServer.iso(e.end + days * DAY));
            content.addProperty("source", base + "/media/catchup/" + (CATCHUP_BASE + e.id) + ".mp4?token=<auth_token>");
            catchup.add("content", content);
            o.add("catchup_event", catchup);
        }
        return o;
    }
}
