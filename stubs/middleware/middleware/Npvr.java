// Stand-in for the operator's middleware (and push server), which can't be had: the network PVR part.
// Folders, schedules and recordings live in memory; a recording's state follows the clock and the margins.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

final class Npvr {

    static final class Folder {
        int id, scheduleId;
        String name, type;

        Folder(int id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    static final class Schedule {
        final int id, folderId, channelId;
        final String type, match;
        final long from;
        final Set<Integer> skipped = new HashSet<>();

        Schedule(int id, Folder folder, String match, int channelId, long from) {
            this.id = id;
            this.folderId = folder.id;
            this.type = folder.type;
            this.match = match;
            this.channelId = channelId;
            this.from = from;
            folder.scheduleId = id;
        }
    }

    static final class Recording {
        int id, epgId, folderId, scheduleId;
        String type;

        Recording(int id, int epgId, int folderId, String type, int scheduleId) {
            this.id = id;
            this.epgId = epgId;
            this.folderId = folderId;
            this.type = type;
            this.scheduleId = scheduleId;
        }
    }

    private final MiddlewareServer mw;
    private final Epg epg;
    final List<Folder> folders = new ArrayList<>();
    final List<Schedule> schedules = new ArrayList<>();
    final List<Recording> recordings = new ArrayList<>();
    int startMargin, endMargin, quota, scheduleDays;

    Npvr(MiddlewareServer mw, Epg epg, JsonObject data, long now) {
        this.mw = mw;
        this.epg = epg;
        startMargin = data.get("start_margin").getAsInt();
        endMargin = data.get("end_margin").getAsInt();
        quota = data.get("npvr_quota").getAsInt();
        scheduleDays = data.get("schedule_days").getAsInt();
        int today = (int) Math.floorDiv(now, Epg.DAY);
        for (JsonElement el : data.getAsJsonArray("folders")) {
            JsonObject f = el.getAsJsonObject(), s = f.getAsJsonObject("schedule");
            Folder folder = addFolder(f.get("id").getAsInt(), f.get("name").getAsString(), f.get("npvr_folder_type").getAsString());
            if (s != null) {
                String match = MiddlewareServer.str(s, s.has("keyword") ? "keyword" : "series_uuid");
                addSchedule(s.get("id").getAsInt(), folder, match, MiddlewareServer.intOr(s, "channel_id", 0),
                        now - MiddlewareServer.intOr(s, "since_days", 0) * Epg.DAY);
            }
        }
        for (JsonElement el : data.getAsJsonArray("recordings")) {
            JsonObject r = el.getAsJsonObject();
            int channelIndex = mw.channels.indexOf(mw.channel(r.get("channel_id").getAsInt()));
            addRecording(r.get("id").getAsInt(), Epg.idOf(today + r.get("day").getAsInt(), channelIndex, r.get("slot").getAsInt()), 0, "single", 0);
        }
    }

    private Folder addFolder(int id, String name, String type) {
        folders.add(new Folder(id, name, type));
        return folders.get(folders.size() - 1);
    }

    private void addSchedule(int id, Folder folder, String match, int channelId, long from) {
        schedules.add(new Schedule(id, folder, match, channelId, from));
    }

    private Recording addRecording(int id, int epgId, int folderId, String type, int scheduleId) {
        recordings.add(new Recording(id, epgId, folderId, type, scheduleId));
        return recordings.get(recordings.size() - 1);
    }

    /** Series and keyword schedules pick up the matching programmes of the coming days. */
    void expand(long now) {
        for (Schedule s : schedules) {
            for (JsonObject ch : mw.channels) {
                if (!ch.get("npvr").getAsBoolean() || (s.channelId != 0 && s.channelId != ch.get("id").getAsInt())) {
                    continue;
                }
                for (Epg.Event e : epg.events(ch, s.from, now + scheduleDays * Epg.DAY)) {
                    boolean match = s.type.equals("series") ? s.match.equals(MiddlewareServer.str(e.slot, "series"))
                            : e.slot.get("title").getAsString().toLowerCase().contains(s.match.toLowerCase());
                    if (match && !s.skipped.contains(e.id) && recordingOf(e.id) == null) {
                        addRecording(mw.nextId(), e.id, s.folderId, s.type, s.id);
                    }
                }
            }
        }
    }

    String state(Recording r, long now) {
        Epg.Event e = epg.find(r.epgId);
        if (now < e.start - startMargin * 1000L) {
            return "to_record";
        }
        return now < e.end + endMargin * 1000L ? "ongoing" : "completed";
    }

    int quotaUsed(long now) {
        int used = 0;
        for (Recording r : recordings) {
            if (!state(r, now).equals("to_record")) {
                Epg.Event e = epg.find(r.epgId);
                used += (int) ((e.end - e.start) / 1000);
            }
        }
        return used;
    }

    JsonObject customerInfo(long now) {
        expand(now);
        JsonObject o = new JsonObject();
        o.addProperty("start_margin", startMargin);
        o.addProperty("end_margin", endMargin);
        int used = quotaUsed(now);
        // npvr_quota is what is left of the customer's quota.
        o.addProperty("npvr_quota", quota - used);
        o.addProperty("npvr_quota_used", used);
        return o;
    }

    Recording recording(int id) {
        for (Recording r : recordings) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private Recording recordingOf(int epgId) {
        for (Recording r : recordings) {
            if (r.epgId == epgId) {
                return r;
            }
        }
        return null;
    }

    private Folder folder(int id) {
        for (Folder f : folders) {
            if (f.id == id) {
                return f;
            }
        }
        throw new MiddlewareServer.ApiError(404, "No folder " + id);
    }

    private void checkName(String name, Folder self) {
        if (name.trim().isEmpty()) {
            throw new MiddlewareServer.ApiError(400, "The folder name is empty");
        }
        for (Folder f : folders) {
            if (f != self && f.name.equalsIgnoreCase(name.trim())) {
                throw new MiddlewareServer.ApiError(409, "A folder named '" + name.trim() + "' exists already");
            }
        }
    }

    JsonObject recordingJson(Recording r, String base, long now) {
        Epg.Event e = epg.find(r.epgId);
        JsonObject ev = epg.json(e, base, now), o = new JsonObject(), content = new JsonObject();
        // A recording's ratings hold only the schemes that rate it.
        ev.add("ratings", (e.slot.has("rating") ? e.slot : e.channel).get("rating").deepCopy());
        String countryYear = (MiddlewareServer.str(e.slot, "country") + " " + MiddlewareServer.str(e.slot, "year")).trim();
        if (!countryYear.isEmpty()) {
            ev.addProperty("operator", countryYear);
        }
        o.addProperty("id", r.id);
        o.addProperty("_type", "recording");
        o.addProperty("name", ev.get("title").getAsString());
        o.addProperty("npvr_state", state(r, now));
        o.addProperty("npvr_folder_id", r.folderId);
        o.addProperty("failure_reason", "");
        o.addProperty("recording_type", r.type);
        o.addProperty("npvr_schedule_id", r.scheduleId);
        o.addProperty("is_adult", ev.get("is_adult").getAsBoolean());
        o.add("epg", ev);
        content.addProperty("source", base + "/media/rec/" + r.id + ".mp4?token=<auth_token>");
        o.add("content", content);
        return o;
    }

    private JsonObject folderJson(Folder f) {
        JsonObject o = new JsonObject(), embedded = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("npvr_folder_type", f.type);
        for (Schedule s : schedules) {
            if (s.id == f.scheduleId) {
                JsonObject schedule = new JsonObject();
                schedule.addProperty("id", s.id);
                schedule.addProperty(s.type.equals("series") ? "series_uuid" : "keyword", s.match);
                schedule.addProperty("channel_id", s.channelId);
                embedded.add("npvr_schedule", schedule);
            }
        }
        o.add("_embedded", embedded);
        return o;
    }

    /** An event that may be recorded now. */
    private Epg.Event recordable(int epgId, long now) {
        Epg.Event e = epg.find(epgId);
        if (e == null) {
            throw new MiddlewareServer.ApiError(404, "No programme " + epgId);
        }
        if (!e.channel.get("npvr").getAsBoolean()) {
            throw new MiddlewareServer.ApiError(403, "Programmes of " + e.channel.get("name").getAsString() + " can't be recorded");
        }
        if (e.end <= now) {
            throw new MiddlewareServer.ApiError(400, "The programme has ended");
        }
        return e;
    }

    /** The recording leaves its folder and schedule and stays as a single one. */
    private static void detach(Recording r) {
        r.folderId = 0;
        r.scheduleId = 0;
        r.type = "single";
    }

    private void removeSchedule(Schedule s, long now) {
        schedules.remove(s);
        for (Recording r : new ArrayList<>(recordings)) {
            if (r.scheduleId == s.id) {
                if (state(r, now).equals("to_record")) {
                    recordings.remove(r);
                } else {
                    detach(r);
                }
            }
        }
        folders.remove(folder(s.folderId));
    }

    private void deleteRecording(Recording r) {
        recordings.remove(r);
        for (Schedule s : schedules) {
            if (s.id == r.scheduleId) {
                s.skipped.add(r.epgId);
            }
        }
    }

    /** The npvr_recordings/... calls; p[1] is the call, or the recording id before delete_recording. */
    Object handle(String[] p, MiddlewareServer.Query q, String base, long now) {
        expand(now);
        if (p.length == 3 && p[2].equals("delete_recording")) {
            Recording r = recording(MiddlewareServer.parseInt(p[1], "recording id"));
            if (r == null) {
                throw new MiddlewareServer.ApiError(404, "No recording " + p[1]);
            }
            deleteRecording(r);
            return "true";
        }
        switch (p.length == 2 ? p[1] : "") {
            case "get_folders": {
                JsonArray list = new JsonArray();
                for (Folder f : folders) {
                    list.add(folderJson(f));
                }
                JsonObject o = new JsonObject();
                o.add("npvr_folders", list);
                return o;
            }
            case "create_folder": {
                checkName(q.required("name"), null);
                return folderJson(addFolder(mw.nextId(), q.required("name").trim(), "normal"));
            }
            case "update_folder": {
                Folder f = folder(q.intOf("npvr_folder_id"));
                checkName(q.required("name"), f);
                f.name = q.required("name").trim();
                return folderJson(f);
            }
            case "delete_folder": {
                Folder f = folder(q.intOf("npvr_folder_id"));
                boolean keep = "1".equals(q.get("keep_contents"));
                for (Recording r : new ArrayList<>(recordings)) {
                    if (r.folderId == f.id) {
                        if (keep) {
                            detach(r);
                        } else {
                            recordings.remove(r);
                        }
                    }
                }
                for (Schedule s : new ArrayList<>(schedules)) {
                    if (s.folderId == f.id) {
                        schedules.remove(s);
                    }
                }
                folders.remove(f);
                return folderJson(f);
            }
            case "schedule_recording": {
                Epg.Event e = recordable(q.intOf("options[epg_id]"), now);
                if (recordingOf(e.id) != null) {
                    throw new MiddlewareServer.ApiError(409, "The programme is scheduled already");
                }
                if (quotaUsed(now) + (e.end - e.start) / 1000 > quota) {
                    throw new MiddlewareServer.ApiError(403, "Not enough recording space");
                }
                return recordingJson(addRecording(mw.nextId(), e.id, 0, "single", 0), base, now);
            }
            case "create_series_recording":
            case "create_keyword_recording": {
                boolean series = p[1].equals("create_series_recording");
                Epg.Event e = series ? recordable(q.intOf("epg_id"), now) : null;
                String match = series ? MiddlewareServer.str(e.slot, "series") : q.required("keyword").trim();
                if (match.isEmpty()) {
                    throw new MiddlewareServer.ApiError(400, series ? "The programme is not part of a series" : "The keyword is empty");
                }
                int channelId = series ? e.channel.get("id").getAsInt() : 0;
                if (!series && q.get("channel_id") != null) {
                    channelId = mw.channel(q.intOf("channel_id")).get("id").getAsInt();
                }
                String name = q.get("folder_name") != null ? q.get("folder_name") : series ? e.slot.get("title").getAsString() : match;
                checkName(name, null);
                Folder f = addFolder(mw.nextId(), name.trim(), series ? "series" : "keyword");
                addSchedule(mw.nextId(), f, match, channelId, now);
                expand(now);
                return folderJson(f);
            }
            case "delete_schedule": {
                int id = q.intOf("npvr_schedule_id");
                for (Schedule s : schedules) {
                    if (s.id == id) {
                        removeSchedule(s, now);
                        JsonObject o = new JsonObject();
                        o.addProperty("npvr_schedule_id", id);
                        return o;
                    }
                }
                throw new MiddlewareServer.ApiError(404, "No schedule " + id);
            }
            case "delete_recordings": {
                List<Recording> found = new ArrayList<>();
                for (String id : q.all("id[]")) {
                    Recording r = recording(MiddlewareServer.parseInt(id, "id[]"));
                    if (r == null) {
                        throw new MiddlewareServer.ApiError(404, "No recording " + id);
                    }
                    found.add(r);
                }
                if (found.isEmpty()) {
                    throw new MiddlewareServer.ApiError(400, "No recordings given");
                }
                for (Recording r : found) {
                    deleteRecording(r);
                }
                return "true";
            }
            default:
                throw new MiddlewareServer.ApiError(404, "Unknown call " + String.join("/", p));
        }
    }
}
