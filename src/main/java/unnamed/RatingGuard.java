/*
 * Guards content behind a four-character parental PIN: it decides whether a channel or catch-up
 * program passes the configured age limit, and it runs the Android dialogs for setting, changing
 * and entering the PIN and for choosing blocked channels. The stored state lives in the injected
 * settings object: the PIN, attempts left, lock end time, blocked channel ids, age limit and
 * on/off switch. Most dialog outcomes are reported to registered LifecycleListener objects rather
 * than returned. A wrong PIN lowers the attempts counter and stores a lock end 15 minutes ahead,
 * and once attempts reach zero enforceLock and showChangePinDialog read that end back through
 * getLockState. The settings field is filled by the inject call in the constructor and must be set
 * before any other method runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.BlockedChannelsAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RatingGuard {
    /**
     * Inflated layout of the PIN dialog shown most recently; each show method overwrites it, and
     * it overwrites the EditText fields below.
     */
    private View dialogView;
    /**
     * Entry field of the unlock dialog, read when its OK button is pressed.
     */
    private EditText pinInput;
    /**
     * Entry fields of the first-time set-PIN dialog; both must hold 4 characters and match.
     */
    private EditText newPinInput, repeatPinInput;
    /**
     * Entry fields of the change-PIN dialog: the current PIN, then the new one twice.
     */
    private EditText currentPinInput, changedPinInput, repeatChangedPinInput;
    /**
     * Holds only the channel-block dialog; showUnlockDialog uses a local variable of the same
     * name.
     */
    private AlertDialog dialog;

    /**
     * Package-private so that the injector in this package can assign it; it is null until the
     * constructor's inject call has run.
     */
    AppSettings settings;

    /**
     * Callbacks for dialog outcomes, notified in insertion order; addListener keeps out entries
     * equal to one already present.
     */
    private ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
    /**
     * Backs both the block dialog's adapter and isChannelAdultById; setChannels stores the
     * caller's list reference as is.
     */
    private ArrayList<TreeNode> channels = new ArrayList<TreeNode>();
    /**
     * Working set of blocked channel ids while the block dialog is open; on Done this very set
     * becomes settings.blockedTvChannels.
     */
    public HashSet<String> selectedChannelIds;
    public int selectedIndex = -1;
    /**
     * The request type MainActivity.startConnection records before the PIN dialog, posted back in
     * an IntHolder once the PIN is accepted.
     */
    public int startType;
    /**
     * Each table maps a rating label to the minimum age it needs; labels are matched
     * case-sensitively, and a label absent from its table fails isRatingAllowed.
     */
    private HashMap<String, Integer> mpaaAges;
    private HashMap<String, Integer> vchipAges;
    private HashMap<String, Integer> mexAges;
    /**
     * Keyed by the same strings as ratingKeys, except that age_rating has no table here.
     */
    private HashMap<String, HashMap<String, Integer>> ratingAges;
    /**
     * Display name per rating key; age_rating maps to an empty string rather than being absent, so
     * lookups of it return "" and not null.
     */
    private HashMap<String, String> ratingSystemNames;
    /**
     * Rating keys in a fixed order, filled by the constructor after injection.
     */
    public ArrayList<String> ratingKeys;

    /**
     * Format of settings.pinLockEndDate; the 'Z' is a literal, so formatting and parsing both use
     * the formatter's default time zone and agree with each other on one device.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * Builds the age tables, for example with an age limit of 13 "PG-13" (13) passes and "R" (17)
     * fails, then injects settings.
     */
    public RatingGuard() {
        mpaaAges = new HashMap<String, Integer>();
        mpaaAges.put("G", 0); mpaaAges.put("PG", 12); mpaaAges.put("PG-13", 13); mpaaAges.put("R", 17); mpaaAges.put("NC-17", 18);
        mpaaAges.put("X", 18); mpaaAges.put("NR", 18);
        vchipAges = new HashMap<String, Integer>();
        vchipAges.put("TV-G", 0); vchipAges.put("TV-Y", 2); vchipAges.put("TV-Y7", 7); vchipAges.put("TV-PG", 13); vchipAges.put("TV-14", 14); vchipAges.put("TV-MA", 17);
        mexAges = new HashMap<String, Integer>();
        mexAges.put("A", 0); mexAges.put("AA", 1); mexAges.put("B", 12); mexAges.put("B15", 15); mexAges.put("C", 18);
        mexAges.put("D", 21); mexAges.put("RC", 21);

        ratingAges = new HashMap<String, HashMap<String, Integer>>();
        ratingAges.put("mpaa_rating", mpaaAges);
        ratingAges.put("vchip_rating", vchipAges);
        ratingAges.put("mex_rating", mexAges);

        ratingSystemNames = new HashMap<String, String>();
        ratingSystemNames.put("mpaa_rating", "MPAA");
        ratingSystemNames.put("vchip_rating", "VCHIP");
        ratingSystemNames.put("mex_rating", "MEX");
        ratingSystemNames.put("age_rating", "");

        ratingKeys = new ArrayList<String>();
        // Injection fills settings here; every PIN, lock and channel method below reads it.
        CubiGO.getAppComponent().inject(this);

        ratingKeys.add("mpaa_rating");
        ratingKeys.add("vchip_rating");
        ratingKeys.add("mex_rating");
        ratingKeys.add("age_rating");
    }

    /**
     * Code 0 reports a wrong length and 1 a mismatch; any other code leaves title and text null.
     * Retry reopens the set-PIN dialog and Cancel sends onPinCancelled to each listener.
     */
    private void showPinError(int pinError) {
        String title = null;
        String text = null;
        switch (pinError) {
            case 0:
                title = CubiGO.getAppContext().getString(R.string.ERROR_DIALOG_TITLE);
                text = CubiGO.getAppContext().getString(R.string.ERROR_PIN_INVALID_LENGTH) + " 4 " + CubiGO.getAppContext().getString(R.string.DIGITS);
                break;
            case 1:
                title = CubiGO.getAppContext().getString(R.string.ERROR_DIALOG_TITLE);
                text = CubiGO.getAppContext().getString(R.string.ERROR_PIN_NOT_MATCH);
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.ERROR_BUTTON_RETRY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        showSetPinDialog();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPinCancelled();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Retry reopens the change-PIN dialog, which first repeats its lock check; Cancel closes
     * without notifying any listener.
     */
    private void showRetryDialog(int title, String text, int positiveButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        showChangePinDialog();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {

                    }
                });
        builder.show();
    }


    /**
     * OK sends onMessageAcknowledged to each listener; no unlock dialog follows.
     */
    private void showParentalMessage(String message, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.INFO_PARENTAL_MESSAGE_TITLE);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMessageAcknowledged();
                }
            }
        });
        // Only the create-and-show step is posted to the main looper, so this can be called from a
        // thread other than the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Asks for the PIN. A correct entry resets attempts to 3, hides the keyboard and sends
     * onPinUnlocked; a wrong entry of exactly 4 characters costs one attempt and moves the lock
     * end; an empty or other-length entry shows an error whose Retry reopens this dialog without
     * costing an attempt. Cancel and back both send onPinCancelled.
     */
    private void showUnlockDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.tv_unblock_dialog, null);
        pinInput = (EditText) dialogView.findViewById(R.id.pinInput);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.SETTING_UNLOCK_DIALOG_TITLE)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPinCancelled();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPinCancelled();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Check PIN here
                        String message = "";
                        // Exact string comparison with the stored PIN, checked before any length
                        // test, so a stored PIN of another length still unlocks when typed
                        // exactly.
                        if (pinInput.getText().toString().equals(settings.parentalControlPin)) {
                            // PIN is correct.
                            settings.pinAttemptsLeft = 3;
                            // Persists the restored attempt count so the next unlock starts from
                            // 3.
                            settings.saveUserSettings();

                            try {
                                // Any failure while hiding the keyboard is swallowed, and the
                                // listeners below are notified either way.
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                            }
                            catch (Exception ignored) {
                                // Failed to close keyboard.
                            }
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onPinUnlocked();
                            }
                        }
                        else if (pinInput.getText().toString().length() == 4) {
                            // PIN is wrong, but correct length.
                            settings.pinAttemptsLeft--;

                            // Every wrong 4-character entry pushes the lock end to now plus 15
                            // minutes, not only the last one; the end is consulted only once
                            // attempts reach zero, so it effectively counts from the final wrong
                            // entry.
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, 15);
                            Date date = cal.getTime();
                            settings.pinLockEndDate = dateFormat.format(date);
                            settings.saveUserSettings();
                            // Chooses between the lockout notice at zero attempts and a notice of
                            // attempts left whose OK returns here.
                            showLockoutMessage(context);
                        }
                        else if (pinInput.getText().toString().length() == 0) {
                            // PIN field was empty.
                            message = CubiGO.getAppContext().getString(R.string.ERROR_PIN_MISSING);
                            // Empty entry: Retry reopens the unlock dialog; Cancel, back and the
                            // negative button send onPinCancelled.
                            new AlertDialog.Builder(context)
                                    .setTitle(CubiGO.getAppContext().getString(R.string.CHANNEL_LOCKED_TITLE))
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ERROR_BUTTON_RETRY, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            showUnlockDialog(context);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onPinCancelled();
                                            }
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onPinCancelled();
                                            }
                                        }
                                    })
                                    .show();
                        }
                        else {
                            // PIN field was wrong length.
                            message = CubiGO.getAppContext().getString(R.string.ERROR_DIALOG_TITLE);
                            // Entry neither empty nor 4 characters long; the message text is the
                            // generic error title string, and the buttons act as in the empty
                            // case.
                            new AlertDialog.Builder(context)
                                    .setTitle(CubiGO.getAppContext().getString(R.string.CHANNEL_LOCKED_TITLE))
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ERROR_BUTTON_RETRY, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            showUnlockDialog(context);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onPinCancelled();
                                            }
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onPinCancelled();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                });

        // A local dialog; the dialog field is left untouched.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With attempts at zero, shows the lock duration as a fixed 15 minutes and OK sends
     * onMessageAcknowledged. Otherwise shows the attempts left, with singular wording at exactly
     * 1, and OK reopens the unlock dialog; for example 3 then one wrong entry leaves 2 and shows
     * the plural form.
     */
    private void showLockoutMessage(Context context) {
        if (settings.pinAttemptsLeft == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.INFO_PARENTAL_MESSAGE_TITLE)
                    .setMessage(String.format(CubiGO.getAppContext().getString(R.string.INFO_PARENTAL_LOCKED_FOR), String.valueOf(15), CubiGO.getAppContext().getString(R.string.MINUTES)))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onMessageAcknowledged();
                            }
                        }
                    })
                    .show();
        }
        else {
            String message;
            if (settings.pinAttemptsLeft == 1)
                message = CubiGO.getAppContext().getString(R.string.INFO_PIN_ATTEMPTS) + " " + settings.pinAttemptsLeft + " " + CubiGO.getAppContext().getString(R.string.CHANCE);
            else
                message = CubiGO.getAppContext().getString(R.string.INFO_PIN_ATTEMPTS) + " " + settings.pinAttemptsLeft + " " + CubiGO.getAppContext().getString(R.string.CHANCES);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.INFO_PARENTAL_MESSAGE_TITLE)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            showUnlockDialog(context);
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns null for a key not in the table and "" for age_rating.
     */
    public String getRatingSystemName(String ratingKey) {
        return ratingSystemNames.get(ratingKey);
    }

    /**
     * An empty label means "not rated by this system" and passes; a label missing from the table
     * fails. Example: at age 14, "TV-14" (14) passes and "TV-MA" (17) fails.
     */
    private static boolean isRatingAllowed(HashMap<String, Integer> ages, String rating, int age) {
        if (rating.equals(""))
            return true;
        Integer minAge = ages.get(rating);
        // The null check keeps an unknown label from being unboxed, so it returns false rather
        // than throwing.
        return minAge != null && age >= minAge;
    }

    /**
     * First-time PIN setup: both fields must be exactly 4 characters long, and length is tested
     * before equality, so a length error wins over a mismatch. Success stores the PIN, clears the
     * lock end, saves and shows a confirmation whose OK sends onPinSet; the attempts counter is
     * left as it was.
     */
    public void showSetPinDialog() {
        LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.tv_splash_dialog_setpin, null);
        newPinInput = (EditText) dialogView.findViewById(R.id.newPinInput);
        repeatPinInput = (EditText) dialogView.findViewById(R.id.repeatPinInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(R.string.WELCOME_DIALOG_TITLE)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPinCancelled();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // Only lengths are checked here; which characters can be typed depends on
                        // the inflated layout.
                        if (newPinInput.getText().toString().length() == 4 && repeatPinInput.getText().toString().length() == 4) {
                            if (newPinInput.getText().toString().equals(repeatPinInput.getText().toString())) {
                                // All good, pins are 4 digits long, and matching.
                                settings.parentalControlPin = newPinInput.getText().toString();
                                // An empty lock end makes getLockState report state 10, meaning no
                                // active lock.
                                settings.pinLockEndDate = "";
                                settings.saveUserSettings();

                                new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                                        .setTitle(R.string.WELCOME_SUCCESS)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                for (int i = 0; i < listeners.size(); i++) {
                                                    listeners.get(i).onPinSet();
                                                }
                                            }
                                        }).show();
                            }
                            else {
                                // Pins don't match.
                                showPinError(1);
                            }
                        }
                        else {
                            // Pins aren't 4 digits long.
                            showPinError(0);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        for (LifecycleListener listener : listeners) {
                            listener.onPinCancelled();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Entry point for unlocking. With attempts left it goes straight to the unlock dialog. At
     * zero, state 10 (no end stored, or end passed) restores 3 attempts, clears and saves the end,
     * then asks for the PIN; states 11 to 13 only show the remaining-time message.
     */
    public void enforceLock(Context context) {
        if (settings.pinAttemptsLeft == 0) {
            HashMap lockState = getLockState();
            // The state is stored as an Integer; it is turned into text and back into an int for
            // the switch.
            int lockStateKey = Integer.valueOf(lockState.get("state").toString());
            switch (lockStateKey) {
                case 10:
                    settings.pinAttemptsLeft = 3;
                    settings.pinLockEndDate = "";
                    settings.saveUserSettings();
                    showUnlockDialog(context);
                    break;
                case 11:
                    showParentalMessage(lockState.get("message").toString(), context);
                    break;
                case 12:
                    showParentalMessage(lockState.get("message").toString(), context);
                    break;
                case 13:
                    showParentalMessage(lockState.get("message").toString(), context);
                    break;
            }
        }
        else {
            showUnlockDialog(context);
        }
    }

    /**
     * Uses equals, so registering the same listener twice leaves a single entry and it is notified
     * once per event.
     */
    public void addListener(LifecycleListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).equals(listener))
                return;
        }
        listeners.add(listener);
    }

    /**
     * Takes effect in later block dialogs and isChannelAdultById lookups.
     */
    public void setChannels(ArrayList<TreeNode> newChannels) {
        channels = newChannels;
    }

    /**
     * Returns true whenever parental control is off. Otherwise an adult channel fails, and a
     * channel with no rating map, or a rating attribute that is not a map, passes. With any of the
     * three labels present, every present label must be known and within the age limit. Example:
     * limit 12 with mex "B" (12) and mpaa "PG-13" (13) fails on the mpaa label; age_rating is
     * never consulted.
     */
    public boolean isChannelAllowed(TreeNode channel) {
        boolean result = true;
        if (settings.parentalControlEnabled) {
            if (isAdultChannel(channel)) {
                // Adult content is blocked
                result = false;
            }
            else {
                Map<String, Object> rating;
                try {
                    // The cast sits inside the try so that a rating that is not a map is treated
                    // as unrated instead of throwing.
                    rating = (Map<String, Object>) channel.getAttribute("rating");
                    if (rating == null)
                        return result;
                } catch (Exception e) {
                    return result;
                }

                String mex_rating = ContentHelper.toStringOrEmpty(rating.get("mex_rating"));
                String mpaa_rating = ContentHelper.toStringOrEmpty(rating.get("mpaa_rating"));
                String vchip_rating = ContentHelper.toStringOrEmpty(rating.get("vchip_rating"));

                // The stored limit is compared as a viewer age against each label's minimum age.
                int age = settings.parentalControlRating;
                // With all three labels empty the channel passes, because it carries no rating
                // this check can use.
                if (!mex_rating.equals("") || !mpaa_rating.equals("") || !vchip_rating.equals("")) {
                    // At least one of the sources provided a rating, which means that we can check for whether the age limit is satisfied
                    boolean allowedMex = isRatingAllowed(mexAges, mex_rating, age);
                    boolean allowedMpaa = isRatingAllowed(mpaaAges, mpaa_rating, age);
                    boolean allowedVchip = isRatingAllowed(vchipAges, vchip_rating, age);

                    if (!allowedMex || !allowedMpaa || !allowedVchip)
                        result = false;
                }
            }
        }

        return result;
    }

    /**
     * Same rules as isChannelAllowed, read from a catch-up program's values; a null program also
     * passes.
     */
    public boolean isProgramAllowed(CatchupEvent program) {
        boolean result = true;
        if (settings.parentalControlEnabled && program != null) {
            if (ContentHelper.toBoolean(program.getValue("is_adult"))) {
                // Adult content is blocked
                result = false;
            }
            else {
                Map<String, Object> rating;
                try  {
                    rating = (Map<String, Object>) program.getValue("rating");
                    if (rating == null)
                        return result;
                } catch (Exception e) {
                    return result;
                }

                String mex_rating = ContentHelper.toStringOrEmpty(rating.get("mex_rating"));
                String mpaa_rating = ContentHelper.toStringOrEmpty(rating.get("mpaa_rating"));
                String vchip_rating = ContentHelper.toStringOrEmpty(rating.get("vchip_rating"));

                int age = settings.parentalControlRating;
                if (!mex_rating.equals("") || !mpaa_rating.equals("") || !vchip_rating.equals("")) {
                    // At least one of the sources provided a rating, which means that we can check for whether the age limit is satisfied
                    boolean allowedMex = isRatingAllowed(mexAges, mex_rating, age);
                    boolean allowedMpaa = isRatingAllowed(mpaaAges, mpaa_rating, age);
                    boolean allowedVchip = isRatingAllowed(vchipAges, vchip_rating, age);

                    if (!allowedMex || !allowedMpaa || !allowedVchip)
                        result = false;
                }
            }
        }

        return result;
    }

    /**
     * Checks in order: current PIN, new length, match, then difference from the old PIN. Each
     * failure reopens this dialog via showRetryDialog. A wrong current PIN costs an attempt and
     * moves the lock end as in the unlock dialog; the last one locks instead of reopening.
     */
    public void showChangePinDialog() {
        // While that lock lasts only the time left is shown; once it has ended, 3 attempts again.
        if (settings.pinAttemptsLeft == 0) {
            // State 10 means no lock end stored or it has passed; any other state shows the time
            // left and returns without opening the dialog.
            HashMap lockState = getLockState();
            // Both sides are boxed Integers, so equals compares values.
            if (!lockState.get("state").equals(10)) {
                showParentalMessage(lockState.get("message").toString(), CubiGO.getFirstThemedContext());
                return;
            }
            // This reset is only in memory; it is written by a later saveUserSettings call, such
            // as on a successful change or another wrong entry.
            settings.pinAttemptsLeft = 3;
        }
        LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.tv_pin_dialog, null);
        // These fields replace any from an earlier change dialog, so the OK handler below reads
        // the newest layout.
        currentPinInput = (EditText) dialogView.findViewById(R.id.currentPinInput);
        changedPinInput = (EditText) dialogView.findViewById(R.id.newPinInput);
        repeatChangedPinInput = (EditText) dialogView.findViewById(R.id.repeatPinInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(R.string.INFO_DIALOG_TITLE)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Check if current PIN is correct, and new PIN fields are filled in.
                        if (currentPinInput.getText().toString().equals(settings.parentalControlPin)) {
                            // As at the reset above, this is written only if a later step saves
                            // the settings.
                            settings.pinAttemptsLeft = 3;
                            // EditText.length counts the characters currently in the field.
                            if (changedPinInput.length() == 4 && repeatChangedPinInput.length() == 4) {
                                if (changedPinInput.getText().toString().equals(repeatChangedPinInput.getText().toString())) {
                                    // Check that the new PIN is not the same as already set.
                                    if (changedPinInput.getText().toString().equals(settings.parentalControlPin)) {
                                        // Notify user that the new PIN can't be same as old PIN.
                                        showRetryDialog(R.string.INFO_SETTING_FIELD_INVALID, CubiGO.getAppContext().getString(R.string.INFO_PIN_TOO_SIMPLE), R.string.ERROR_BUTTON_RETRY);
                                    }
                                    else {
                                        // New PIN is 4 digits long.
                                        settings.parentalControlPin = changedPinInput.getText().toString();
                                        // Persists the new PIN along with the restored attempt
                                        // count.
                                        settings.saveUserSettings();

                                        new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                                                .setTitle(R.string.SETTING_PIN_CHANGED)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Notify listeners
                                                        for (int i = 0; i < listeners.size(); i++) {
                                                            // Listeners hear onPinChanged only after the
                                                            // confirmation's OK, not on Cancel or back.
                                                            listeners.get(i).onPinChanged();
                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                }
                                else {
                                    // New PIN fields don't match.
                                    showRetryDialog(R.string.INFO_SETTING_FIELD_INVALID ,CubiGO.getAppContext().getString(R.string.ERROR_PIN_NOT_MATCH), R.string.ERROR_BUTTON_RETRY);
                                }
                            }
                            else {
                                // New PIN wrong length.
                                showRetryDialog(R.string.ERROR_DIALOG_TITLE,CubiGO.getAppContext().getString(R.string.ERROR_PIN_INVALID_LENGTH) + " 4 " + CubiGO.getAppContext().getString(R.string.DIGITS), R.string.ERROR_BUTTON_RETRY);
                            }
                        }
                        else {
                            // Current PIN is wrong.
                            settings.pinAttemptsLeft--;
                            // As in the unlock dialog, the lock end moves to now plus 15 minutes
                            // on each wrong current PIN.
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, 15);
                            settings.pinLockEndDate = dateFormat.format(cal.getTime());
                            settings.saveUserSettings();
                            // The last attempt ends in the lockout notice; the next open of this
                            // dialog then stops at the lock check at the top.
                            if (settings.pinAttemptsLeft == 0)
                                showLockoutMessage(CubiGO.getFirstThemedContext());
                            else
                                showRetryDialog(R.string.INFO_SETTING_FIELD_INVALID, CubiGO.getAppContext().getString(R.string.ERROR_PIN_INCORRECT), R.string.ERROR_BUTTON_RETRY);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Removes the entries equal to the given listener; addListener keeps at most one such entry.
     */
    public void removeListener(LifecycleListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener cur = listeners.get(i);
            if (cur.equals(listener)) {
                listeners.remove(cur);
            }
        }
    }

    // Checks if the channel was blocked by the user or is an adult channel.
    public boolean isChannelBlocked(TreeNode channel) {
        // Reads the blocked list and the adult flag without consulting parentalControlEnabled; the
        // id attribute is compared in its string form.
        return settings.blockedTvChannels.contains(channel.getAttribute("id").toString()) || ContentHelper.toBoolean(channel.getAttribute("is_adult"));
    }

    /**
     * Finds the channel whose id, as text, equals channelId; Boolean.valueOf yields true only for
     * "true" in any letter case. An unknown id, a null list or an empty list gives false.
     */
    public boolean isChannelAdultById(String channelId) {

        if (channels != null && !channels.isEmpty()) {
            for (TreeNode channel : channels) {
                if (String.valueOf(channel.getId()).equals(channelId)) {
                    boolean isAdult = Boolean.valueOf(ContentHelper.getStringValue(channel, "is_adult"));
                    return isAdult;
                }
            }
        }
        return false;
    }

    /**
     * Returns a map with "state", "minutes_left" and "message". State 10: no end stored or end
     * passed, empty message. 11: under a minute left, "try again" text. 12: exactly one minute.
     * 13: more than one minute, with the count in the message.
     */
    public HashMap getLockState() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        if (settings.pinLockEndDate == null || settings.pinLockEndDate.equals("")) {
            result.put("state", 10);
            result.put("minutes_left", 1000);
            result.put("message", "");
        }
        else {
            // It does contain something, so might be a valid date, or invalid date string.
            Date current = new Date();
            // If parsing fails this value stays, taken just after current, so the check below
            // usually gives state 10, or state 11 when the clock advanced between the two.
            Date lockEndDate = new Date();
            try {
                lockEndDate = dateFormat.parse(settings.pinLockEndDate);
            }
            catch (ParseException ignored) {
            }

            if (lockEndDate.after(current)) {
                // Lock still active
                long timeDifference = lockEndDate.getTime() - current.getTime();
                // Integer division truncates before rounding: 14 min 30 s left gives 14 and state
                // 13, 90 s gives 1 and state 12, 59 s gives 0 and state 11.
                int minLeft = Math.round(timeDifference / (1000 * 60));

                if (minLeft < 1) {
                    result.put("state", 11);
                    result.put("minutes_left", 0);
                    result.put("message", CubiGO.getAppContext().getString(R.string.INFO_PLEASE_TRY_AGAIN));
                }
                else if (minLeft == 1) {
                    result.put("state", 12);
                    result.put("minutes_left", 1);
                    result.put("message", String.format(CubiGO.getAppContext().getString(R.string.INFO_PARENTAL_LOCKED_FOR), "1", CubiGO.getAppContext().getString(R.string.MINUTE)));
                }
                else {
                    result.put("state", 13);
                    result.put("minutes_left", minLeft);
                    result.put("message", String.format(CubiGO.getAppContext().getString(R.string.INFO_PARENTAL_LOCKED_FOR), String.valueOf(minLeft), CubiGO.getAppContext().getString(R.string.MINUTES)));
                }
            }
            else {
                // Lock is not active
                result.put("state", 10);
                result.put("minutes_left", 1000);
                result.put("message", "");
            }
        }
        return result;
    }

    /**
     * Only the is_adult flag; unlike isChannelBlocked it ignores the user's blocked list.
     */
    public boolean isAdultChannel(TreeNode channel) {
        return ContentHelper.toBoolean(channel.getAttribute("is_adult"));
    }

    /**
     * Lets the user toggle channels in a multi-choice list, starting from a copy of the saved
     * blocked ids. Done replaces the saved set, saves and sends onChannelsSaved; Cancel and back
     * discard the changes without notifying anyone.
     */
    public void showChannelBlockDialog() {
        this.selectedChannelIds = new HashSet<String>();
        selectedChannelIds.addAll(settings.blockedTvChannels);

        LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflater.inflate(R.layout.tv_select_channels_dialog, null);

        final ListView channelList = (ListView) dialogContent.findViewById(R.id.listChannels);
        final BlockedChannelsAdapter adapter = new BlockedChannelsAdapter(CubiGO.getAppContext(), R.layout.tv_select_channels_list_item, channels);
        channelList.setAdapter(adapter);
        channelList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes channels directly, which works because this same list was given
                // to the adapter.
                int blockedChannelId = channels.get(position).getId();
                // Ids are kept as strings, matching the string ids compared in isChannelBlocked.
                if (selectedChannelIds.contains(String.valueOf(blockedChannelId))) {

                    // Clicked item was already selected, deselect it and remove from set
                    channelList.setItemChecked(position, false);
                    selectedChannelIds.remove(String.valueOf(blockedChannelId));
                    adapter.notifyDataSetChanged();
                }
                else {

                    // Was not yet selected, select it and add to set
                    channelList.setItemChecked(position, true);
                    selectedChannelIds.add(String.valueOf(blockedChannelId));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(R.string.LOCKED_CHANNELS_TITLE)
                .setView(dialogContent)
                .setPositiveButton(R.string.DONE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Update blocked channels list to match the latest selection.
                        settings.blockedTvChannels = selectedChannelIds;
                        settings.saveUserSettings();

                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onChannelsSaved();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

        // Kept in the field so the open block dialog stays referenced after this method returns.
        dialog = builder.create();
        dialog.show();
    }
}
