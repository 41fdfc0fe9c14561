/*
 * Exercises the phone product panel for two "New releases" titles: an unpaid one (cell 1) whose
 * purchase passes through a parental PIN and billing, and a free one (cell 0) with a trailer.
 * openTitle stores the PIN in shared preferences before logging in, then opens the chosen cell.
 * actions() reopens the actions popup each time it is called, and enterPin and dialogAfter act on
 * the newest AlertDialog, so a test reads the dialog each step leaves behind. Assertions check
 * labels, the price text, started intents and the request counts for use_offer and use_product.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying, playing and previewing VOD titles from the product panel's actions (phone). */
public class OfferPurchaserTest extends AppTestBase {
    private MainActivity main;

    /** Logs in (with a parental PIN stored, or not) and opens the panel of a "New releases" title. */
    private void openTitle(String pin, final int cellIndex) throws Exception {
        // The PIN must be written before openMainScreen so the login reads it; an empty string
        // here leads to the "PIN required" path in the second test.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalbevo.cubigodemo", 0).edit()
                .putString("com.zalbevo.cubigo.parentalcontrolpin", pin).commit();
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        tabs.setCurrentTab(2);
        final ListView rows = (ListView) main.findViewById(R.id.vodCategoriesListView);
        // Waits for exactly two cells in the first row, so cellIndex 0 or 1 always names a
        // laid-out cell.
        waitFor(() -> rows.getChildCount() > 0 && cells(rows).getChildCount() == 2);
        cells(rows).getChildAt(cellIndex).performClick();
    }

    private static ViewGroup cells(ListView rows) {
        return (ViewGroup) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.vod_horizontal_grid_view)).getChildAt(0);
    }

    /** Taps the panel's actions button; returns the popup's entries once it opens. */
    private ViewGroup actions() throws Exception {
        return popupOf(main.findViewById(R.id.product_details_show_actions));
    }

    private static List<String> texts(ViewGroup entries) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            list.add(((TextView) entries.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return list;
    }

    private String price() {
        return ((TextView) main.findViewById(R.id.product_details_price)).getText().toString();
    }

    /**
     * Waits for a dialog other than before; when before is null, any shown dialog ends the wait.
     */
    private AlertDialog dialogAfter(final AlertDialog before) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_field)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the dialog it leads to is already
        // shown on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidTitleOffersOnlyPurchaseWhichBillingRefusesAndOwnedTitlePlays() throws Exception {
        openTitle("1234", 1);
        // The unpaid title shows the gamble label and price, and its popup has two entries, the
        // first being subscribe.
        assertEquals(main.getString(R.string.purchase_gamble) + " 3.99", price());
        ViewGroup entries = actions();
        assertEquals(2, entries.getChildCount());
        assertEquals(main.getString(R.string.subscribe), texts(entries).get(0));
        entries.getChildAt(0).performClick();
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        enterPin("1234");
        AlertDialog refusal = dialogAfter(pin);
        // Billing refused: one use_offer for offer 911, yet no use_product, no started activity
        // and an unchanged price.
        assertEquals("Payment of 3.99 for 'Night Harbour' was not completed", shadowOf(refusal).getMessage());
        assertEquals(1, count("/offers/911/use_offer?"));
        assertEquals(0, count("/use_product?"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.purchase_gamble) + " 3.99", price());

        // After the grant, the reopened popup shows resume first and the price loses its gamble
        // prefix.
        middleware.grantOffer(911);
        entries = actions();
        assertTrue(!price().startsWith(main.getString(R.string.purchase_gamble)));
        assertEquals(main.getString(R.string.resume), texts(entries).get(0));
        entries.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("CUBI_SDK_CONTENT_URL");
        // The URL for product 312 must carry a real token with no "<auth_token>" placeholder left
        // in it.
        assertTrue(url, url.startsWith(settings.baseUrl + "/media/vod/312.mp4?token=") && !url.contains("<auth_token>"));
        assertEquals(1, count("/use_product?product_id=312&"));
    }

    @Test
    public void purchaseNeedsAParentalPinAndThreeWrongPinsLockItWithoutBuying() throws Exception {
        openTitle("", 1);
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        actions().getChildAt(0).performClick();
        assertEquals(main.getString(R.string.parental_pin_required_purchase), shadowOf(dialogAfter(before)).getMessage());
        // With no stored PIN the purchase is refused with a notice; setting
        // settings.parentalControlPin enables the PIN dialog for the next tap.
        settings.parentalControlPin = "1234";
        actions().getChildAt(0).performClick();
        AlertDialog notice = null;
        // Each wrong PIN lowers pinAttemptsLeft: 2, 1, 0; only the notice at 0 starts with the
        // locked-out text.
        for (int left = 2; left >= 0; left--) {
            enterPin("4321");
            assertEquals(left, settings.pinAttemptsLeft);
            notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(left == 0, shadowOf(notice).getMessage().toString().startsWith(main.getString(R.string.locked_out)));
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        actions().getChildAt(0).performClick();
        // Once locked, the next tap shows a dialog without a PIN field, and no use_offer was ever
        // sent.
        assertNull(dialogAfter(notice).findViewById(R.id.pin_field));
        assertEquals(0, count("/use_offer?"));
    }

    @Test
    public void freeTitlePlaysThroughAProductSessionAndItsTrailerWithoutOne() throws Exception {
        openTitle("", 0);
        assertEquals("", price());
        ViewGroup entries = actions();
        assertEquals(main.getString(R.string.preview), texts(entries).get(1));
        entries.getChildAt(1).performClick();
        // The trailer intent is read without waiting, so it starts at once with a tokenless URL
        // and no use_product.
        Intent trailer = shadowOf(main).getNextStartedActivity();
        assertEquals(settings.baseUrl + "/media/trailer/311.mp4", trailer.getStringExtra("CUBI_SDK_CONTENT_URL"));
        assertEquals(0, count("/use_product?"));
        actions().getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("CUBI_SDK_CONTENT_URL")
                .startsWith(settings.baseUrl + "/media/vod/311.mp4?token="));
        // Playing the free title itself needs one use_product for 311 and waits for the started
        // activity.
        assertEquals(1, count("/use_product?product_id=311&"));
    }
}
