/*
 * Fills each row of a list of recordings from one ServiceHolder: title, channel, start and end
 * times, a description line, a rating, country and year, and the row's expanded state and height.
 * The service node of each ServiceHolder holds the recording attributes (npvr_state,
 * failure_reason, id) and an "epg" map of programme fields. Rows are recycled through a holder
 * kept in the view tag. A button on each row opens a popup whose choices pass the recording to the
 * playback manager or the recording manager. Times arrive as UTC ISO strings and are shown in the
 * device's default time zone.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.NpvrDetailsItemHolder;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import unnamed.Logger;
import unnamed.ServiceHolder;
import unnamed.TreeNode;

/**
 * Binds ServiceHolder items to rows; playbackManager and npvrManager are used here but not
 * declared here, so they come from the superclass.
 */
public class NpvrDetailsAdapter extends InjectedArrayAdapter {
    private ItemPopupWindow optionsMenu;
    private int layoutResId;
	private Context context;
	private ArrayList<ServiceHolder> items = null;
    /**
     * The 'Z' in the pattern is a literal, so it carries no zone; the constructor sets UTC on this
     * format so that parsed times are read as UTC and not as local time.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");

    /**
     * Maps the codes "0" to "9" to their own string resources; any other non-empty code falls back
     * to the generic recording-failed text.
     */
    private String failureReasonText(String failureReason){
        String failureText;

        switch (failureReason){
            case "0":
                failureText = context.getResources().getString(R.string.recording_failed_reason_0); break;
            case "1":
                failureText = context.getResources().getString(R.string.recording_failed_reason_1); break;
            case "2":
                failureText = context.getResources().getString(R.string.recording_failed_reason_2); break;
            case "3":
                failureText = context.getResources().getString(R.string.recording_failed_reason_3); break;
            case "4":
                failureText = context.getResources().getString(R.string.recording_failed_reason_4); break;
            case "5":
                failureText = context.getResources().getString(R.string.recording_failed_reason_5); break;
            case "6":
                failureText = context.getResources().getString(R.string.recording_failed_reason_6); break;
            case "7":
                failureText = context.getResources().getString(R.string.recording_failed_reason_7); break;
            case "8":
                failureText = context.getResources().getString(R.string.recording_failed_reason_8); break;
            case "9":
                failureText = context.getResources().getString(R.string.recording_failed_reason_9); break;
            default:
                failureText = context.getResources().getString(R.string.recording_failed); break;
        }

        return failureText;
    }

	public NpvrDetailsAdapter(Context context, int layoutResourceId, ArrayList<ServiceHolder> items) {
		super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
        // Only the parsing format gets UTC; the three display formats keep the default zone. A
        // start_at with a time part of 18:30:00Z therefore shows as 19:30 on a device at UTC+1.
        this.isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ServiceHolder item = items.get(position);
		View row = convertView;
		NpvrDetailsItemHolder holder;

		// A new row is inflated only when there is no view to recycle, and its holder is stored as
		// the tag; a recycled row must already carry that tag, or the cast on the else branch
		// fails.
		if (convertView == null) {
			row = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			holder = new NpvrDetailsItemHolder(row);
            holder.cachedHeight = position;
			row.setTag(holder);
		} else {
			holder = (NpvrDetailsItemHolder) convertView.getTag();
		}

		// Most of the text fields below are read from this nested map, not from the service node
		// itself.
		final Map<String, Object> epg = ContentHelper.getMap(item.getService(), "epg");
		holder.npvrProgramName.setText(ContentHelper.getMapString(epg, "title"));
		holder.npvrChannelName.setText(ContentHelper.getMapString(epg, "channel_name"));

		holder.npvrPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A new popup is built on every click, so its items always reflect the recording's
                // state at the moment of the tap.
                optionsMenu = new ItemPopupWindow(context, 2, 2);
                boolean completed = ContentHelper.getStringValue(item.getService(), "npvr_state").equals("completed");
                boolean ongoing = ContentHelper.getStringValue(item.getService(), "npvr_state").equals("ongoing");

                // Play is offered only for a completed or ongoing recording; delete is offered in
                // every state. The ids 0 and 1 given here are the itemId values the click listener
                // switches on.
                if (completed || ongoing)
                    optionsMenu.addItem(new PopupMenuItem(0, context.getString(R.string.npvr_play_recording), null));
                optionsMenu.addItem(new PopupMenuItem(1, context.getString(R.string.npvr_delete_recording), null));

                optionsMenu.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                optionsMenu.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClick(final ItemPopupWindow popupWindow, int position, int itemId) {
                        switch (itemId) {
                            case 0: {
                                TreeNode recording = item.getService();
                                // The attribute is written onto the item's own service node, so it
                                // remains on that node after playback starts.
                                recording.setAttribute("_type","recording");
                                NpvrDetailsAdapter.this.playbackManager.playWithCheck(recording, 0, true, false);
                                break;
                            }
                            case 1: {
                                // The id attribute is converted with toString, so the recording
                                // must have an id, or this call fails.
                                npvrManager.confirmDeleteRecording(item.getService().getAttribute("id").toString());
                                break;
                            }
                        }
                    }
                });

                optionsMenu.showAtAnchor(v);
			}
		});

        // Each date defaults to the current time, so a start_at or end_at that cannot be parsed is
        // shown as the current clock time instead of leaving the row blank.
        Date startDate = new Date();
        try {
            startDate = isoDateFormat.parse(ContentHelper.getMapString(epg, "start_at"));
        } catch (ParseException e) {
            Logger.d("Tv start time parse exception");
        }
        Date endDate = new Date();
        try {
            endDate = isoDateFormat.parse(ContentHelper.getMapString(epg, "end_at"));
        } catch (ParseException e) {
            Logger.d("Tv end time parse exception");
        }

		holder.npvrStartTime.setText(timeFormat.format(startDate));
        holder.npvrEndTime.setText(timeFormat.format(endDate));

        // desc
        String failureReason = ContentHelper.getStringValue(item.getService(),"failure_reason");
        String failureText = "";
        // An empty failure_reason means the recording has no failure, so the programme description
        // is shown; any other value is turned into failure text.
        if (failureReason.equals(""))
            failureText = ContentHelper.getMapString(epg, "description");
        else
            failureText = failureReasonText(failureReason);

		// The short and long texts share the same prefix, for example a weekday name, " / ", the
		// date in dd.MM.yyyy form, then a line break and the body.
		holder.npvrProgramDescription.setText(dayFormat.format(startDate) + " / " + dateFormat.format(startDate) + "\n"
                + failureText);

        // long desc
        String desc = ContentHelper.getMapString(epg, "extended_description");
        // The code treats "..." as the placeholder for a missing value; the extended description
        // is used unless it is the placeholder, in which case the plain description is used.
        String body = (!desc.equals("...")) ? desc : ContentHelper.getMapString(epg, "description");
        holder.npvrProgramLongDescription.setText(dayFormat.format(startDate) + " / " + dateFormat.format(startDate)
                + "\n" + body);

		holder.npvrProgramCast.setText(ContentHelper.getMapString(epg, "director"));
		holder.npvrProgramCountryYear.setText(ContentHelper.getMapString(epg, "operator"));

		Map<String, Object> ratings = (Map<String, Object>) epg.get("ratings");
		String ageRating = ContentHelper.getMapString(ratings, "age_rating");
		String mexRating = ContentHelper.getMapString(ratings, "mex_rating");
		String mpaaRating = ContentHelper.getMapString(ratings, "mpaa_rating");
		String vchipRating = ContentHelper.getMapString(ratings, "vchip_rating");

        // The first rating that is not the placeholder wins, checked in the order age, mex, mpaa,
        // vchip. Only the age rating is shown without a label prefix, and if all four are missing
        // the placeholder itself is shown.
        if (!ageRating.equals("...")) holder.npvrProgramRating.setText(ageRating);
        else if (!mexRating.equals("...")) holder.npvrProgramRating.setText(context.getString(R.string.npvr_mex_rating) + " " + mexRating);
        else if (!mpaaRating.equals("...")) holder.npvrProgramRating.setText(context.getString(R.string.npvr_mpaa_rating) + " " + mpaaRating);
        else if (!vchipRating.equals("...")) holder.npvrProgramRating.setText(context.getString(R.string.npvr_vchip_rating) + " " + vchipRating);
        else holder.npvrProgramRating.setText("...");

		String country = ContentHelper.getMapString(epg, "country");
		String year = ContentHelper.getMapString(epg, "year");

		// With country "FR" and year "1999" the text is "FR, 1999"; with only one of them present,
		// that one is shown alone; with neither, the placeholder is shown.
		if (!country.equals("...")) {
			if (!year.equals("...")) {  // country + year
				holder.npvrProgramCountryYear.setText(country + ", " + year);
			} else {
				holder.npvrProgramCountryYear.setText(country);
			}

		} else {
			if (!year.equals("...")) {  // year
				holder.npvrProgramCountryYear.setText(year);
			} else {    // fallback
				holder.npvrProgramCountryYear.setText("...");
			}
		}

        // Expanded state and height live on the item, not on the holder, so a recycled holder is
        // reset to match whichever item it now shows.
        holder.applyExpanded(item.isExpanded());

        holder.viewWrap.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getCurrentHeight()));
        // Points the item at the holder now showing it; after recycling, the same holder may later
        // be handed to another item.
        item.setHolder(holder);

        ViewGroup.LayoutParams params = holder.npvrSeparator.getLayoutParams();
        // For example, a collapsed height of 120 px and a dimension of 10.6 px gives 120 - 2 * 10
        // = 100 px, because the dimension is cast to int before it is doubled.
        params.height = item.getCollapsedHeight() - 2 * (int) this.context.getResources().getDimension(2131165291);
        holder.npvrSeparator.setLayoutParams(params);

        return row;
    }
}
