/*
 * Tests the CrimeHistory tabs and the payment history screen against the inherited test backend.
 * Each tab click reloads the single list, so showTab waits for rows or the not-found view before
 * any assertion. The history test reads ASHA's two alerts, one per tab, then shares the jolt alert
 * and deletes it. The payment test opens the screen once while empty and once after a payment is
 * added, checking how each stored field is shown.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CrimeHistory and the payment history screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndPaymentsTest extends WithBackend {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waiting for either rows or notFound is needed, because an empty tab never gets rows and
     * would block a wait on rows alone.
     */
    private static RecyclerView showTab(CrimeHistory history, int tab) {
        history.findViewById(tab).performClick();
        RecyclerView list = history.findViewById(R.id.rvCrimeHistory);
        await(() -> list.getChildCount() > 0 || history.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void tabsShowTheirOwnTypeAndShareAndDeleteWork() throws Exception {
        CrimeHistory history = Robolectric.buildActivity(CrimeHistory.class).setup().get();
        RecyclerView alerts = showTab(history, R.id.crimeBtn);
        assertEquals(1, alerts.getChildCount());
        View alert = alerts.getChildAt(0);
        // The row heading is the friend's name followed by the message for the tab's alert type.
        assertEquals("Ravi " + history.getString(R.string.needHelpMsg), text(alert, R.id.number));
        assertEquals("01-Dec-26 10:00:00", text(alert, R.id.date));
        // The age depends on today's date, so only its shape is checked; the optional s accepts 1
        // day as well as 2 days.
        assertTrue(text(alert, R.id.timeInDays).matches("\\d+ days? ago"));

        RecyclerView jolts = showTab(history, R.id.joltBtn);
        assertEquals(1, jolts.getChildCount());
        assertEquals("Ravi " + history.getString(R.string.strongjoltText), text(jolts.getChildAt(0), R.id.number));
        assertEquals(View.GONE, history.findViewById(R.id.notFound).getVisibility());

        jolts.getChildAt(0).findViewById(R.id.shareBtn).performClick();
        // The share button starts a chooser; the actual ACTION_SEND is its EXTRA_INTENT, carrying
        // the heading, the address and the police link.
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("Ravi " + history.getString(R.string.strongjoltText)));
        assertTrue(shared, shared.contains("Exact Address:- \nWestern Express Highway, Mumbai"));
        assertTrue(shared, shared.contains("Nearby Police Station \nhttps://maps.example/police?near=19.1,72.9"));

        // Deleting reloads the screen; one alert stays in the backend, so the jolt tab now shows
        // notFound.
        jolts.getChildAt(0).findViewById(R.id.deleteBn).performClick();
        CrimeHistory reloaded = next(history, CrimeHistory.class);
        assertEquals(1, backend.alertCount(ASHA));
        showTab(reloaded, R.id.joltBtn);
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.notFound).getVisibility());
    }

    @Test
    public void paymentsAreListedOnceThereAreAny() throws Exception {
        PaymentHistoryActivity empty = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.noPayment).getVisibility() == View.VISIBLE);

        // Arguments are user number, transaction id, amount, gateway, payment date and expiry
        // date; the second screen is built after this call, so it loads the new row.
        backend.addPayment(ASHA, "TXN42", "199", "paytm", "2026-12-01", "2027-12-01");
        PaymentHistoryActivity screen = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvPayment);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("TxnId: TXN42", text(row, R.id.transId));
        // Fields are shown with formatting: amount 199 as 199.00 and gateway paytm as PAYTM. The
        // phone is the signed-in number, and the status reads SUCCESS though no status was stored.
        assertEquals("Amount Paid: 199.00", text(row, R.id.amt));
        assertEquals("PAYMENT MODE:  PAYTM", text(row, R.id.gateway));
        assertEquals("Customer Phone Num: " + ASHA, text(row, R.id.phone_number));
        assertEquals("SUCCESS", text(row, R.id.statusReport));
        assertEquals(View.GONE, screen.findViewById(R.id.noPayment).getVisibility());
    }
}
