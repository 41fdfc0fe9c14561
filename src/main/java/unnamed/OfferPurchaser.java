/*
 * Puts a parental-PIN gate in front of buying an offer and then redeems the offer at the backend.
 * startPurchase requires a parental PIN, checks the lock state when no attempts are left, and
 * opens a PIN dialog. A correct PIN resets the attempt count and calls usePurchasedOffer, while
 * wrong PINs count down the attempts held in the shared settings. usePurchasedOffer takes the
 * first embedded offer's id and sends the use_offer request asynchronously. On success it
 * refreshes the product details and hands the item to PlaybackManager.playWithCheck.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfferPurchaser {
	
	/**
	 * These collaborators and the HTTP client are filled by inject(this) in the constructor; none
	 * is usable before it runs.
	 */
	ErrorReporter errorHandler;
    AppSettings settings;
    RatingGuard ratingGuard;
    PlaybackManager playbackManager;
    OkHttpClient httpClient;
    /**
     * Reassigned on every showPinDialog call, so the OK handler reads the field of whichever
     * dialog was built last.
     */
    private EditText pinField;
    
    public OfferPurchaser() {
    	CubiGO.getAppComponent().inject(this);
    }
    
	/**
	 * Shows a one-button alert under the parental control title; used when the lock state forbids
	 * a new PIN try.
	 */
	private void showMessage(String message) {
		new AlertDialog.Builder(CubiGO.getFirstThemedContext())
		.setTitle(R.string.parental_control)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
		})
		.show();
    }
	
	/**
	 * Builds the PIN dialog from the purchase_dialog layout, showing the item name and the text
	 * from getOfferDescription. Cancel and back only close it. OK has three outcomes: the stored
	 * PIN matches, a wrong four-character entry, or any other length, which costs no attempt and
	 * offers a retry that reopens this dialog.
	 */
	private void showPinDialog(final TreeNode pendingItem) {
	    LayoutInflater layoutInflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.purchase_dialog, null);
		pinField = (EditText) layout.findViewById(R.id.pin_field);
		TextView titleField = (TextView) layout.findViewById(R.id.item_name);
		TextView descriptionField = (TextView) layout.findViewById(R.id.item_description);
		titleField.setText((CubiGO.getFirstContext().getString(R.string.pin_string)) + " " + pendingItem.getAttribute("name").toString());
		descriptionField.setText((CubiGO.getFirstContext().getString(R.string.buy_for)) + " " + getOfferDescription(pendingItem));
	    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CubiGO.getFirstThemedContext());
    	alertBuilder.setTitle(R.string.enter_pin);
    	alertBuilder.setView(layout);
        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() { 
            public void onCancel(DialogInterface cancelDialog) { 
            	
            }
       });
        alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		
        	}
        });
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
				// A match restores the full three attempts and persists them before the offer is
				// redeemed.
				if (pinField.getText().toString().equals(settings.parentalControlPin)) {
					settings.pinAttemptsLeft = 3;
					settings.saveUserSettings();
					try {
						// Hiding the keyboard is best effort: any exception is swallowed so the
						// purchase still goes on.
						InputMethodManager mgr = (InputMethodManager) CubiGO.getFirstThemedContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    				mgr.hideSoftInputFromWindow(pinField.getWindowToken(), 0);	
					} catch (Exception e) {
						
					}
					usePurchasedOffer(pendingItem);
				} else {
					if (pinField.getText().toString().length() == 4) {
						// A wrong full-length PIN uses up an attempt and sets a 15 minute lock time
						settings.pinAttemptsLeft -= 1;
						Calendar lockTimeLimit = Calendar.getInstance();
						lockTimeLimit.add(Calendar.MINUTE, 15);
						Date lockDate = lockTimeLimit.getTime();
					    String lockText = RatingGuard.dateFormat.format(lockDate);
					    settings.pinLockEndDate = lockText;
					    settings.saveUserSettings();
						// From 3 attempts, a wrong PIN leaves 2 and shows the plural text. The
						// next leaves 1 and shows the singular text. The third reaches 0 and shows
						// the lock-out message instead of reopening the dialog.
						showAttemptsLeft(pendingItem);
					} else {
						String alertMessage = "";
						// An empty field and a wrong-length entry get different messages; neither
						// changes the attempt count.
						if (pinField.getText().toString().length() == 0) {
							alertMessage = CubiGO.getFirstContext().getString(2131099801);
						} else {
							alertMessage = CubiGO.getFirstContext().getString(R.string.pin_invalid);
						}
						new AlertDialog.Builder(CubiGO.getFirstThemedContext())
						.setTitle(CubiGO.getFirstContext().getString(R.string.title_pin))
						.setMessage(alertMessage)
						.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					    		showPinDialog(pendingItem);
					        }
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
						})
						.show();
					}
				}
        		
        	}
        });
    	final AlertDialog alertDialog = alertBuilder.create();
		// Asks for the soft keyboard to open together with the dialog so the PIN can be typed at
		// once.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.show();
	}
	
	/**
	 * At zero attempts only an OK alert with the 15-minute lock-out text appears; the next
	 * startPurchase call then consults the lock state.
	 */
	private void showAttemptsLeft(final TreeNode pendingItem) {
		if (settings.pinAttemptsLeft == 0) {
			new AlertDialog.Builder(CubiGO.getFirstThemedContext())
			.setTitle(R.string.parental_control)
			.setMessage((CubiGO.getFirstContext().getString(R.string.locked_out)) + " 15 " + CubiGO.getFirstContext().getString(R.string.minutes_text))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
			})
			.show();
		} else {
			String message = "";
			if (settings.pinAttemptsLeft == 1) {
				message = (CubiGO.getFirstContext().getString(R.string.last_pin_attempt_text)) + " " + settings.pinAttemptsLeft + " " + CubiGO.getFirstContext().getString(R.string.attempt_left);
			} else {
				message = (CubiGO.getFirstContext().getString(R.string.last_pin_attempt_text)) + " " + settings.pinAttemptsLeft + " " + CubiGO.getFirstContext().getString(R.string.attempts_left);
			}
			new AlertDialog.Builder(CubiGO.getFirstThemedContext())
			.setTitle(R.string.parental_control)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		    		showPinDialog(pendingItem);
		        }
			})
			.show();
		}
	}
	
	/**
	 * Redeems the first offer in the item's _embedded.offers list. If the attribute, the list, its
	 * first entry or that entry's id is missing, offerId stays null and no request is sent.
	 */
	private void usePurchasedOffer(final TreeNode pendingItem) {
		
		Map<String, Object> data = null;
		try {
			data = (Map<String, Object>) pendingItem.getAttribute("_embedded");
	    } catch (NullPointerException ne) {
	    	ne.printStackTrace();
	    	data = null;
	    }
	    
	    String offerId = null;
	    
	    if (data != null) {
	    	ArrayList<Map<String, Object>> list = null;
	        try {
	        	list = (ArrayList<Map<String, Object>>) data.get("offers");
	        } catch (NullPointerException ne) {
		    	ne.printStackTrace();		    	
	        }
	        if (list != null && list.size() > 0 && list.get(0) != null) {
		    	Map<String, Object> item = (Map<String, Object>) list.get(0);
		    	if (item != null && item.get("id") != null) {
		    		offerId = item.get("id").toString();
		    	}
	        }
	    }
	    if (offerId != null) {
	        // A GET with the session token in the query; the URL also serves as the request tag.
	        final String url = String.format("%s/offers/%s/use_offer?session_id=%s", settings.apiUrl, offerId, settings.sessionToken);
	    	Logger.debug(url);
			Request request = new Request.Builder().url(url).tag(url).build();
			httpClient.newCall(request).enqueue(new Callback() {
	        	@Override
	            public void onResponse(Call call, Response response) {
					// Success is either an error object with code 1900 or a top-level code 200.
					// Both refresh the product details and start playback with withPinCheck and
					// forceCheck set to true.
					Map<String, Object> data = ContentHelper.parseResponse(response,OfferPurchaser.class.getName());
					if (data != null) {
						if (data.get("error") != null) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> error = (HashMap<String, Object>) data.get("error"); 
							if (error.get("code") != null) {
								if (error.get("code").toString().equals("1900")) {
									((MainActivity) CubiGO.getFirstContext()).fetchProductDetails(pendingItem, false);
									playbackManager.playWithCheck(pendingItem, 0, true, true);
									return;
								}
							}
							// Otherwise the first server message, if any, is shown. An error
							// without usable messages falls through to the generic error below.
							if (error.get("messages") != null) {
								ArrayList<Object> messages;
								messages = (ArrayList<Object>) error.get("messages");
								if (!messages.isEmpty()) {
									errorHandler.postError((CubiGO.getFirstContext().getString(R.string.title_pin)), messages.get(0).toString());
									return;
								}
							}
						} else if (data.get("code") != null) {
							if (data.get("code").toString().equals("200")) {
								((MainActivity) CubiGO.getFirstContext()).fetchProductDetails(pendingItem, false);
								playbackManager.playWithCheck(pendingItem, 0, true, true);
								return;
							}
						}
					}
					// Reached for a null parse result, any other code, or an error that has
					// neither code 1900 nor messages.
					errorHandler.postError((CubiGO.getFirstContext().getString(R.string.title_pin)), (CubiGO.getFirstContext().getString(R.string.unable_reach_server)));
	            }

				@Override
				public void onFailure(Call call, IOException e) {
					// Transport failures, such as no connection or a timeout, go to the shared
					// network error instead.
					errorHandler.postNetworkError();
				}
	        });
	    }
	}
	
	/**
	 * Without a parental PIN set, the purchase is refused with an error. With attempts left, the
	 * dialog opens straight away. At zero attempts the lock state decides: state 10 resets the
	 * counter to 3 and clears the lock end before opening the dialog, and any other state shows
	 * the lock state's message.
	 */
	public void startPurchase(final TreeNode pendingItem) {
		if (settings.hasParentalPin()) {
			HashMap<String, Object> lockState = ratingGuard.getLockState();
			if (settings.pinAttemptsLeft == 0) {
				int lockLevel = Integer.valueOf(lockState.get("state").toString());
				if (lockLevel == 10) {
	        		settings.pinAttemptsLeft = 3;
	        		settings.pinLockEndDate = "";
	    			settings.saveUserSettings();
					showPinDialog(pendingItem);
				} else {
					showMessage(lockState.get("message").toString());
				}
			} else {
				showPinDialog(pendingItem);
			}
		} else {
			errorHandler.postError((CubiGO.getFirstContext().getString(R.string.parental_pin)), (CubiGO.getFirstContext().getString(R.string.parental_pin_required_purchase)));
		}
	}

	/**
	 * Returns empty text when there is no first offer. Without expires_at the text is the
	 * purchase_gamble string plus the price read in hundredths, e.g. price 499 gives 4.99. With
	 * expires_at the value is parsed as a UTC timestamp and reformatted as yyyy-MM-dd HH:mm:ss; an
	 * unparsable value leaves the text empty.
	 */
	public String getOfferDescription(TreeNode item) {
		String description = "";
		Map<String, Object> data = null;
		try {
			data = (Map<String, Object>) item.getAttribute("_embedded");
	    } catch (NullPointerException ne) {
	    	data = null;
	    }
	    
	    if (data != null) {
	    	ArrayList<Map<String, Object>> list = null;
	        try {
	        	list = (ArrayList<Map<String, Object>>) data.get("offers");
	        } catch (NullPointerException ne) {
	        }
	        if (list != null && list.size() > 0 && list.get(0) != null) {
		    	Map<String, Object> subItem = (Map<String, Object>) list.get(0);
		    	if (subItem != null) {
		    		if (subItem.get("expires_at") == null) {
		    			description = CubiGO.getFirstContext().getString(R.string.purchase_gamble) + " " + Float.parseFloat(String.valueOf(subItem.get("price"))) / 100;
		    		} else {
			    		String dateValue = subItem.get("expires_at").toString();
			    		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			    		// Only the parser is set to UTC; the formatter keeps the default zone, so
			    		// the shown time is converted to local time.
			    		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			    		Date tempDate = null;
				    	try {
				    		tempDate = parser.parse(dateValue);
				    	} catch (ParseException pe) {
				    		tempDate = null;
				    	}
				    	if (tempDate != null) {
				    		description = formatter.format(tempDate);
				    	}
		    		}
		    	}
	        }
	    }
		return description;
	}
    
}
