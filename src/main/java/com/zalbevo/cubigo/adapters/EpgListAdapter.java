/*
 * Binds each catch-up programme event to one row of a guide list, filling in title, times,
 * descriptions, duration, country and year, rating and cast, and wiring up the record, play and
 * share buttons. getView reuses a row's EpgItemHolder through the view tag, so any text, colour or
 * visibility set for one event must be set again when the row is bound to the next. Service
 * objects such as settings, ratingGuard, npvrManager, playbackManager and layoutMetrics come from
 * InjectedArrayAdapter. The parental test (control on, PIN not verified, program not allowed) runs
 * at bind time and again inside each click, so each check uses the settings in force at that
 * moment.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.misc.EpgItemHolder;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.utils.ContentHelper;
import com.facebook.share.model.ShareLinkContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import unnamed.CatchupEvent;
import unnamed.Logger;

public class EpgListAdapter extends InjectedArrayAdapter{

    /**
     * The same list handed to ArrayAdapter; getView indexes it by position, so the adapter count
     * and the events shown stay in step.
     */
    private ArrayList<CatchupEvent> epgItems = null;
	private int layoutResID;
    /**
     * Reused by every getView call: the format reads stamps whose trailing Z is literal text, and
     * the two calendars, created in the device's default zone, turn the parsed instants into local
     * hour and minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
	private Context context;
    private String tvUrl;
    /**
     * One record popup per adapter: each tap replaces this reference, and a tap while the current
     * popup is showing is ignored, so popups never stack.
     */
    private ItemPopupWindow contextMenu;
	private boolean catchupEnabled;

	public EpgListAdapter(Context context, int layoutResID, ArrayList<CatchupEvent> epgItems, String tvUrlString) {
		super(context, layoutResID, epgItems);
		this.layoutResID = layoutResID;
		this.context = context;
		this.epgItems = epgItems;
		this.tvUrl = tvUrlString;
		// Read once here; later changes to settings.npvrEnabled are not picked up by this adapter.
		this.catchupEnabled = settings.npvrEnabled;

        // The pattern treats Z as plain text, so without this zone the stamps would be read as
        // device-local time; with it, T18:00:00Z shows as 19:00 on a device one hour ahead of UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EpgItemHolder holder;
		final CatchupEvent item = epgItems.get(position);
		
		// Inflate and build a holder only for a new row; a recycled row brings its holder back
		// through its tag.
		if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            holder = new EpgItemHolder(convertView);
            
            holder.selectedVisibility=position;
            convertView.setTag(holder);
        } else 
        	holder = (EpgItemHolder) convertView.getTag();

        // Blocked programs show the placeholder title and description instead of their own; the
        // same three-part test guards the record and play clicks.
        if(settings.parentalControlEnabled
            && !settings.pinVerified
            && !ratingGuard.isProgramAllowed(item)) {
        	holder.epgShortDescription.setText(context.getString(R.string.pin_failed_short_description));
            holder.epgName.setText(context.getString(R.string.pin_failed_title));
        } else {
        	holder.epgShortDescription.setText(ContentHelper.getFieldOrDefault(item, "description"));
            holder.epgName.setText(ContentHelper.getFieldOrDefault(item, "title"));
        }
    	
		// If parsing fails, startDate stays null and the row shows "..." for that time; the calendar
		// keeps the time of the previously bound row.
		Date startDate = null;
		try {
			// A missing start_at ("...") fails to parse and takes the catch path like any
			// malformed stamp.
			startDate = dateFormat.parse(ContentHelper.getFieldOrDefault(item, "start_at"));
			startCalendar.setTime(startDate);
		} catch(ParseException e) {
			System.out.println("ERROR: Cannot parse \""+ContentHelper.getFieldOrDefault(item, "start_at")+"\"");
		}
		
		Date endDate = null;
		try {
			endDate = dateFormat.parse(ContentHelper.getFieldOrDefault(item, "end_at"));
			endCalendar.setTime(endDate);
		} catch(ParseException e) {
			System.out.println("ERROR: Cannot parse \""+ContentHelper.getFieldOrDefault(item, "end_at")+"\"");
		}
		
		
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCalendar.get(Calendar.MINUTE);
        final String startTimeText = startDate != null ? String.format("%02d:%02d", startHour, startMinute) : "...";
        
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCalendar.get(Calendar.MINUTE);
        final String endTimeText = endDate != null ? String.format("%02d:%02d", endHour, endMinute) : "...";        
        
        holder.epgStartTime.setText(startTimeText);
        holder.epgEndTime.setText(endTimeText);
        
        String extendedDescription = ContentHelper.getFieldOrDefault(item, "extended_description");
        // A missing extended description falls back to the short description.
        holder.epgLongDescription.setText(extendedDescription.equals("...")?
                                            ContentHelper.getFieldOrDefault(item, "description"):extendedDescription);
        
        // Example: a duration of "45" becomes " ,45" followed by the minutes string. Without it,
        // 18:00 to 19:30 gives 90; getStandardMinutes drops partial minutes. Without it and either
        // time, "..." is shown.
        String duration = ContentHelper.getFieldOrDefault(item, "duration");
        if(!duration.equals("...")) {
            duration =" ," + duration;
        } else if(startDate != null && endDate != null) {
            DateTime startDt = new DateTime(startDate);
            DateTime endDt = new DateTime(endDate);
            Duration dur = new Duration(startDt, endDt);
            duration = " ," + String.valueOf(dur.getStandardMinutes());
        }
        holder.epgDuration.setText(duration + " " + context.getString(R.string.minutes));
        
        String productionCountry = ContentHelper.getFieldOrDefault(item, "country");
        String productionYear = ContentHelper.getFieldOrDefault(item, "year");
        // Country and year are joined as "France, 1999" when both exist, either one alone when the
        // other is missing, and "..." when neither is present.
        if (!productionCountry.equals("...")) {
            if(!productionYear.equals("...")) {
                holder.epgCountryYear.setText(productionCountry + ", " + productionYear);
            } else {
                holder.epgCountryYear.setText(productionCountry);
            }
        } else {
            if(!productionYear.equals("...")) {
                holder.epgCountryYear.setText(productionYear);
            } else {
                holder.epgCountryYear.setText("...");
            }
        }

        // The rating entry is cast unchecked to a map; the first non-empty value among age, mex,
        // mpaa and vchip wins, and the last three are prefixed by their label string.
        Map<String, Object> rating = (Map<String, Object>)item.getValue("rating");
        String ageRating = ContentHelper.getMapString(rating, "age_rating");
        String mexRating = ContentHelper.getMapString(rating, "mex_rating");
        String mpaaRating = ContentHelper.getMapString(rating, "mpaa_rating");
        String vchipRating = ContentHelper.getMapString(rating, "vchip_rating");

        if(!ageRating.equals("")) {
            holder.epgRating.setText(ageRating);
        } else if(!mexRating.equals("")) {
            holder.epgRating.setText(context.getString(R.string.mex_rating) + " "+mexRating);
        } else if(!mpaaRating.equals("")) {
            holder.epgRating.setText(context.getString(R.string.mpaa_rating) + " "+mpaaRating);
        } else if(!vchipRating.equals("")) {
            holder.epgRating.setText(context.getString(R.string.vchip_rating) + " " + vchipRating);
        } else {
            holder.epgRating.setText("...");
        }

        holder.epgCast.setText(ContentHelper.getFieldOrDefault(item, "cast"));

        holder.epgRecButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocked programs hand off to the activity with code 1 instead of opening the
                // menu.
                if(settings.parentalControlEnabled
                    && !settings.pinVerified
                    && !ratingGuard.isProgramAllowed(item)) {
                    ((MainActivity)context).startConnection(1);
                } else {
                    if (contextMenu != null && contextMenu.isPopupShowing()) return;

                    // A selected event offers stop (1) plus stop-series (3) or stop-keyword (5)
                    // depending on its kind. An unselected one offers start (0) and, if it has a
                    // series_uuid, start-series (2). Keyword recording (4) is added in every case.
                    contextMenu = new ItemPopupWindow(context, 2, 2);
                    if(item.selected) {
                        contextMenu.addItem(new PopupMenuItem(1, context.getString(R.string.stop_recording), null));
                        switch(item.kind) {
                            case SERIES:
                                contextMenu.addItem(new PopupMenuItem(3, context.getString(R.string.stop_series_recording), null));
                                break;
                            case KEYWORD:
                                contextMenu.addItem(new PopupMenuItem(5, context.getString(R.string.stop_keyword_recording), null));
                                break;
                            default: break;
                        }
                    } else {
                        contextMenu.addItem(new PopupMenuItem(0, context.getString(R.string.start_recording), null));
                        if(item.getValue("series_uuid") != null)
                            contextMenu.addItem(new PopupMenuItem(2, context.getString(R.string.start_series_recording)));
                    }
                    contextMenu.addItem(new PopupMenuItem(4, context.getString(R.string.start_keyword_recording), null));

                    contextMenu.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    contextMenu.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                        @Override
                        public void onItemClick(ItemPopupWindow popup, int row, int which) {
                            // The cases mirror the ids given above. Cases 1, 3 and 5 read
                            // recording_id or npvr_schedule_id straight from the event, and 3 and
                            // 5 parse it with Integer.valueOf, so those fields must be present and
                            // numeric for the entry chosen.
                            switch (which) {
                                case 0:
                                    npvrManager.scheduleRecording(item);
                                    break;
                                case 1:
                                    npvrManager.confirmDeleteRecording(item.getValue("recording_id").toString());
                                    break;
                                case 2:
                                    npvrManager.showSeriesRecordingDialog(item);
                                    break;
                                case 3:
                                    npvrManager.confirmDeleteSchedule(Integer.valueOf(item.getValue("npvr_schedule_id").toString()));
                                    break;
                                case 4:
                                    // Without a channel_id ("...") -1 is passed, which matches no
                                    // channel, so the dialog preselects its first one.
                                    String channelId = ContentHelper.getFieldOrDefault(item, "channel_id");
                                    npvrManager.showKeywordRecordingDialog(ContentHelper.getFieldOrDefault(item, "title"), channelId.equals("...") ? -1 : Integer.valueOf(channelId));
                                    break;
                                case 5:
                                    npvrManager.confirmStopSchedule(Integer.valueOf(item.getValue("npvr_schedule_id").toString()));
                                    break;
                                default: break;
                            }
                        }
                    });

                    contextMenu.showAtAnchor(view);
                }
            }
        });

        // These defaults are kept for any catch-up status other than 0, 1 or 2: icon invisible,
        // helper visibility -1 and no drawable.
        int catchupIconVisibility = View.INVISIBLE;
        int helperVisibility = -1;
        Drawable img = null;
        
        int catchupStatus = item.getCatchupStatus();
        
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing field
        // ("...") means the event cannot be recorded.
        Boolean canRecord = Boolean.valueOf(ContentHelper.getFieldOrDefault(item, "customer_can_record"));
        Boolean canPlay = false;
        
        // Status 0 is playable, with play button and green icon; 1 shows the icon without a play
        // button; 2 shows the helper view instead of the icon, also without a play button.
        switch(catchupStatus) {
        case 0:
        	catchupIconVisibility = View.VISIBLE;
        	helperVisibility = View.GONE;
        	holder.epgPlayButton.setVisibility(View.VISIBLE);
        	canPlay = true;
        	
        	img = context.getResources().getDrawable(R.drawable.ic_play_green);

            // A fresh listener is set on each bind so that a reused button acts on this row's
            // event; blocked programs store the event with playbackManager before handing off with
            // code 2.
            holder.epgPlayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(settings.parentalControlEnabled
                        && !settings.pinVerified
                        && !ratingGuard.isProgramAllowed(item)) {

                        playbackManager.setCurrentEpg(item);
                        ((MainActivity)context).startConnection(2);
                    } else
                        playbackManager.playCatchup(item);
                }
            });
        	break;
        case 1:
        	catchupIconVisibility = View.VISIBLE;
        	helperVisibility = View.GONE;
        	holder.epgPlayButton.setVisibility(View.GONE);        	
        	img = context.getResources().getDrawable(R.drawable.ic_record_now);
        	break;
        case 2:
        	catchupIconVisibility = View.INVISIBLE;
        	helperVisibility = View.VISIBLE;
        	holder.epgPlayButton.setVisibility(View.GONE);
        	img = context.getResources().getDrawable(R.drawable.ic_record_now);
        	break;
        default:
        	break;
        }
        	
        // Leave room for the buttons shown next to the title
        epgNameView:
        {
            final TextView epgNameView = holder.epgName;
            final int screenWidth = layoutMetrics.screenWidth;
            // Each button that will appear takes width away from the name, so the name shrinks
            // only as far as the visible buttons need.
            final int buttonWidths = (canRecord?45:0) + (canPlay ?50:0);
            float scaledMenuWidth;

            if(layoutMetrics.isTablet) {
                scaledMenuWidth = (140 + buttonWidths + 55) * layoutMetrics.density;
            } else {
                scaledMenuWidth = (92 + buttonWidths + 55) * layoutMetrics.density;
            }

            // Adding 0.5 before the cast rounds the scaled width to the nearest pixel: on a tablet
            // with both buttons and density 2, (140+45+50+55)*2 = 580, so a 1080-pixel screen
            // leaves 500 for the name.
            epgNameView.setMaxWidth(screenWidth - (int)(scaledMenuWidth + 0.5f));
        }
        
        // The record toggle mirrors item.selected, the same flag that chose the stop or start
        // entries in the menu.
        holder.epgRecButton.setChecked(item.selected);
        
        holder.epgCatchupIcon.setImageDrawable(img);
        
        Date today = new Date();
        // Ended events are greyed and lose the record button. The other branch resets every colour
        // to black, because a reused row may still be grey. An end time that can't be read counts
        // as not ended.
        if(endDate != null && today.after(endDate)) {
        	holder.epgShortDescription.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgName.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgEndTime.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgCast.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgLongDescription.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgCountryYear.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgRating.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	
        	holder.epgStartTime.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        	holder.epgDuration.setTextColor(getContext().getResources().getColor(R.color.light_grey));
        		
    		holder.epgRecButton.setVisibility(View.GONE);
    		holder.epgCatchupIcon.setVisibility(catchupIconVisibility);
        	
        } else {
        	holder.epgShortDescription.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgName.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgEndTime.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgCast.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgLongDescription.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgCountryYear.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgRating.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgStartTime.setTextColor(getContext().getResources().getColor(R.color.black));
        	holder.epgDuration.setTextColor(getContext().getResources().getColor(R.color.black));
        	
        	// The record button shows only for events not yet ended that the customer can record,
        	// and only if recording was enabled when the adapter was built.
        	holder.epgRecButton.setVisibility(canRecord && catchupEnabled ?View.VISIBLE:View.GONE);
        	holder.epgCatchupIcon.setVisibility(catchupIconVisibility);
        }

        // In legacy mode the share button is shown and given link content built from this event.
        if(settings.legacyMode) {
            holder.fbShareButton.setVisibility(View.VISIBLE);

            String epgName = ContentHelper.getFieldOrDefault(item, "title");

            // The app's own label is passed into the share strings along with the event title.
            String applicationName = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();

            String shareText = null;
            // If now equals the start time exactly, neither before nor after holds, so the
            // past-event text is used, as it is when a time can't be read.
            if(startDate != null && today.before(startDate)) {
                shareText = String.format(context.getResources().getString(R.string.fb_share_future_event), epgName, applicationName);
            } else {
                if(startDate != null && endDate != null && today.after(startDate) && today.before(endDate)) {
                    shareText = String.format(context.getResources().getString(R.string.fb_share_present_event), epgName, applicationName);
                } else {
                    shareText = String.format(context.getResources().getString(R.string.fb_share_past_event), epgName, applicationName);
                }
            }

            ShareLinkContent sharingContent;

            // Without a channel URL, the fallback page becomes the content URL and no image is
            // set; the title reads like "News (18:00 - 19:30)", with "..." in place of an
            // unreadable time.
            if (tvUrl != null) {
                sharingContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(tvUrl))
                        .setImageUrl(Uri.parse("https://www.vendor.example/products/tv-app.html"))
                        .setContentTitle(epgName + " (" + startTimeText + " - " + endTimeText + ")")
                        .setContentDescription(shareText)
                        .build();
            } else {
                Logger.log("woop tvUrl null");
                sharingContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://www.vendor.example/products/tv-app.html"))
                        .setContentTitle(epgName + " (" + startTimeText + " - " + endTimeText + ")")
                        .setContentDescription(shareText)
                        .build();
            }

            holder.fbShareButton.setShareContent(sharingContent);
        }

        // The holder applies the expanded or collapsed layout using the visibilities chosen above.
        holder.applyVisibility(item.isExpanded(), catchupIconVisibility, helperVisibility);

        ViewGroup.LayoutParams lp = holder.epgSeparator.getLayoutParams();
        // The cast applies to getDimension's float before doubling, so 12.6 becomes 24; with a
        // collapsed height of 200 the separator gets 176.
        lp.height = item.getCollapsedHeight()-
        		(int)context.getResources().getDimension(R.dimen.aux_view_preselected_width)*2;
        holder.epgSeparator.setLayoutParams(lp);
        
        // The row fills the list width at the event's own height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getCurrentHeight());
        holder.viewWrap.setLayoutParams(params);
        
        // The chosen visibilities stay on the holder, and the event keeps a link to the holder it
        // was last bound to.
        holder.catchupIconVisibility = catchupIconVisibility;
        holder.helperViewVisibility = helperVisibility;
        item.setHolder(holder);

		return convertView;
	}
}
