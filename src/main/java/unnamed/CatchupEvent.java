package unnamed;

import com.zalbevo.cubigo.misc.ExpandableItemState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class CatchupEvent extends ExpandableItemState {

	private Map<String, Object> data;
	public ProgramKind kind;
	private SimpleDateFormat dateFormat;
	public boolean selected = false;

	public CatchupEvent(Map<String, Object> props) {
		data = props;
		// SimpleDateFormat is not thread-safe, so each event has its own. Times are read as UTC,
		// and the 'Z' is a literal.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public Object getValue(String key) {
		if (data.get(key) != null) {
			return data.get(key);
		}

		return null;
	}

	public Map<String, Object> getData() {
		return data;
	}

    public void setValue(String key, Object value) {
        data.put(key, value);
    }

	/**
	 * Returns catchup availability status.
	 * .status values:
	 * 0-available
	 * 1-unavailable
	 * 2-unknown or expired
	 * @return 2 - unknown or expired, 1 - unavailable, 0 - available
	 */
	public int getCatchupStatus() {

        int status = 2;
		// No catchup_event gives 2. A missing date field is not caught; only a ParseException
		// returns 2.
		Map<String, Object> event = (Map<String, Object>)data.get("catchup_event");

		if (event != null) {
			Date dep_from;
			Date dep_to;
			Date endAt;
			try {
				dep_from = dateFormat.parse(event.get("available_from").toString());
				dep_to = dateFormat.parse(event.get("available_till").toString());
				endAt = dateFormat.parse(data.get("end_at").toString());

				if ((dep_from == null) || (dep_to == null)) {
					return status;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return status;
			}
			Date now = new Date();
			// A show that has not ended yet is not available for catchup.
			if (!endAt.before(now)) {
				status = 1;
			} else {
				// if available_from is before now
				if (dep_from.before(now)) {
					// Available until the catchup window expires
					if (dep_to.after(now)) {
						status = 0;
					}
				} else {
					// catchup window not open yet
					if (dep_to.after(now)) {
						status = 1;
					}
				}
			}
		}

        return status;
    }

	public enum ProgramKind {
		SINGLE,
		SERIES,
		KEYWORD
	}
}
