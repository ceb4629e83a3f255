/*
 * Tests three friend screens against the inherited test backend, with ASHA signed in.
 * FetchFriendLocation validates a searched number before any call, offers an invitation for
 * unknown numbers, sends requests and lists the user's sent requests with their status.
 * FriendRequest lists incoming requests to approve or reject, and Connections lists approved
 * friends. A screen that acts reopens itself, and next picks up the new instance before the test
 * waits on its list. The backend's request status is checked after each step, and signIn switches
 * user to see the other side.
 */
package com.bm.yucasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** FetchFriendLocation, FriendRequest and Connections against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends WithBackend {
    /**
     * As the tests use them, RAVI is already an approved friend of ASHA, MEERA and KABIR have sent
     * ASHA requests, and DEV has no link yet.
     */
    private static final String RAVI = "9000000002", MEERA = "9000000003", KABIR = "9000000004", DEV = "9000000005";

    /**
     * Counts only laid-out children, so row is a visible position; view must be a TextView.
     */
    private static String rowText(RecyclerView list, int row, int view) {
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    /**
     * Waits until the loading view is gone, so the sent-request list has loaded before any search.
     */
    private static FetchFriendLocation openFinder() {
        FetchFriendLocation finder = Robolectric.buildActivity(FetchFriendLocation.class).setup().get();
        await(() -> finder.findViewById(R.id.loading).getVisibility() == View.GONE);
        return finder;
    }

    private static void search(FetchFriendLocation finder, String number) {
        ((EditText) finder.findViewById(R.id.frnd_number)).setText(number);
        finder.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void badNumbersAreRefusedBeforeAnyCall() {
        FetchFriendLocation finder = openFinder();
        search(finder, ASHA);
        assertEquals("Can't send request to your own number", ShadowToast.getTextOfLatestToast());
        // Both a +91 prefix and a leading 0 count as a country code; the empty box gets its own
        // message.
        search(finder, "+919000000005");
        assertEquals("Please enter number without country code", ShadowToast.getTextOfLatestToast());
        search(finder, "09000000005");
        assertEquals("Please enter number without country code", ShadowToast.getTextOfLatestToast());
        search(finder, "");
        assertEquals(finder.getString(R.string.boxEmpty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNumberOffersAnInvitation() {
        FetchFriendLocation finder = openFinder();
        search(finder, "9999999999");
        // An unregistered number brings the USER NOT FOUND dialog; its positive button starts
        // InviteFriends, which wraps an ACTION_SEND of inviteText in a chooser.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("USER NOT FOUND", shadowOf(notFound).getTitle().toString());
        notFound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(finder).peekNextStartedActivity() != null);
        android.content.Intent invite = shadowOf(finder).getNextStartedActivity();
        assertEquals(InviteFriends.class.getName(), invite.getComponent().getClassName());
        InviteFriends inviting = Robolectric.buildActivity(InviteFriends.class, invite).setup().get();
        android.content.Intent share = shadowOf(inviting).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertEquals(inviting.getString(R.string.inviteText), share.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    @Test
    public void sentRequestIsListedPendingAndUnfriendRemovesIt() throws Exception {
        FetchFriendLocation finder = openFinder();
        search(finder, RAVI);
        // RAVI is already connected, so the search ends in a toast and no new request.
        await(() -> finder.getString(R.string.frndalreadySent).equals(ShadowToast.getTextOfLatestToast()));

        search(finder, DEV);
        // A sent request opens a fresh FetchFriendLocation, whose list then shows RAVI first and
        // DEV second.
        FetchFriendLocation reopened = next(finder, FetchFriendLocation.class);
        assertEquals(finder.getString(R.string.requestSenttouser), ShadowToast.getTextOfLatestToast());
        await(() -> ((RecyclerView) reopened.findViewById(R.id.rvFriend)).getChildCount() == 2);
        RecyclerView list = reopened.findViewById(R.id.rvFriend);
        assertEquals(RAVI, rowText(list, 0, R.id.friendNum));
        assertEquals("Approved", rowText(list, 0, R.id.statusOfrequest));
        assertEquals(DEV, rowText(list, 1, R.id.friendNum));
        assertEquals("Pending", rowText(list, 1, R.id.statusOfrequest));
        // Status codes as the screens show them: 0 is Pending, 1 is Approved, 2 is Rejected.
        assertEquals("0", backend.requestStatus(ASHA, DEV));

        // Unfriend asks for confirmation first; confirming deletes the request, so the backend
        // returns null and one row remains.
        list.getChildAt(1).findViewById(R.id.unfriend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FetchFriendLocation afterwards = next(reopened, FetchFriendLocation.class);
        await(() -> ((RecyclerView) afterwards.findViewById(R.id.rvFriend)).getChildCount() == 1);
        assertNull(backend.requestStatus(ASHA, DEV));
    }

    @Test
    public void incomingRequestsCanBeApprovedOrRejected() throws Exception {
        FriendRequest requests = Robolectric.buildActivity(FriendRequest.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.rvFrndRequest);
        // Two incoming requests, MEERA's above KABIR's, each number followed by the sendFrndReq
        // text.
        await(() -> list.getChildCount() == 2);
        assertEquals(MEERA + requests.getString(R.string.sendFrndReq), rowText(list, 0, R.id.number));
        assertEquals(KABIR + requests.getString(R.string.sendFrndReq), rowText(list, 1, R.id.number));
        // Kabir has no photo: his row shows the placeholder
        await(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.imageProfiles)).getDrawable() != null);

        // Approving sets status 1 and reopens the list with one row left; rejecting the last one
        // sets 2 and shows noRequest.
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        FriendRequest reopened = next(requests, FriendRequest.class);
        RecyclerView remaining = reopened.findViewById(R.id.rvFrndRequest);
        await(() -> remaining.getChildCount() == 1);
        assertEquals("1", backend.requestStatus(MEERA, ASHA));

        remaining.getChildAt(0).findViewById(R.id.reject).performClick();
        FriendRequest empty = next(reopened, FriendRequest.class);
        await(() -> empty.findViewById(R.id.noRequest).getVisibility() == View.VISIBLE);
        assertEquals("2", backend.requestStatus(KABIR, ASHA));

        // The senders see the outcome: after signIn, each one's finder shows the request ASHA
        // answered.
        signIn(MEERA);
        RecyclerView meeraSent = openFinder().findViewById(R.id.rvFriend);
        assertEquals("Approved", rowText(meeraSent, 0, R.id.statusOfrequest));
        signIn(KABIR);
        RecyclerView kabirSent = openFinder().findViewById(R.id.rvFriend);
        assertEquals("Rejected", rowText(kabirSent, 0, R.id.statusOfrequest));
    }

    @Test
    public void connectionsListFriendsAndUnfriendRemovesOne() throws Exception {
        Connections connections = Robolectric.buildActivity(Connections.class).setup().get();
        RecyclerView list = connections.findViewById(R.id.rvFriend);
        await(() -> list.getChildCount() == 1);
        // Connections shows the friend's name, where the finder shows the number.
        assertEquals("Ravi", rowText(list, 0, R.id.friendName));

        list.getChildAt(0).findViewById(R.id.unfriend).performClick();
        Connections reopened = next(connections, Connections.class);
        await(() -> reopened.findViewById(R.id.noFriend).getVisibility() == View.VISIBLE);
        assertNull(backend.requestStatus(ASHA, RAVI));
    }

    @Test
    public void aNetworkErrorClosesTheProgressDialog() throws Exception {
        // With the network off, each of the three screens must still close the progress dialog
        // once its first call fails.
        network(false);
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(FetchFriendLocation.class, FriendRequest.class, Connections.class)) {
            Robolectric.buildActivity(screen).setup();
            await(() -> !com.bm.yucasa.Utils.ProgressDialog.isShowing());
        }
    }
}
