/*
 * Drives the fund screen under Robolectric against the test portal. It waits for the project list
 * and the member groups to load and checks their text, then supports the first project through its
 * amount dialog. The support helper builds the first card, clicks its button, fills and confirms
 * the latest alert dialog, and idles the main looper so the work that click posted has run. The
 * portal's order list ties the two halves together: the order the support created is marked paid
 * there, and a second activity then reloads the cards from that state.
 */
package com.pribelio.ebag.parents.activity.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** M3: the education fund, its projects and members; supporting one orders a WeChat payment that never reports paid. */
public class FundActivityTest extends AppTest {

	/**
	 * Reads the TextView with this id under root; the cast throws ClassCastException if the id
	 * names another kind of view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the card's support button and types the amount into the dialog it opens. */
	private static void support(ListView list, String amount) {
		// Always builds position 0 with no recycled view, so the dialog it opens belongs to the
		// first project.
		View card = list.getAdapter().getView(0, null, list);
		card.findViewById(R.id.btn_like).performClick();
		// getLatestAlertDialog returns the most recently created alert dialog, so this relies on
		// the click having opened one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(amount);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued tasks, so the toast or the order request from the confirm
		// click is in place before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fundShowsProjectsAndMembersAndSupportStaysUnpaid() {
		loggedInParent("13900000831", "家长基金");
		FundActivity a = Robolectric.buildActivity(FundActivity.class).setup().get();
		ListView crow = a.findViewById(R.id.crow_list);
		ExpandableListView members = a.findViewById(R.id.member_list);
		// Both adapters fill asynchronously, and waiting for two projects and two groups keeps the
		// later getView and getGroupView calls within range.
		waitFor(() -> crow.getAdapter().getCount() == 2 && members.getExpandableListAdapter().getGroupCount() == 2);
		View card = crow.getAdapter().getView(0, null, crow);
		assertEquals("山区小学图书角", text(card, R.id.tv_crow_title));
		assertEquals("总金额:5000.0", text(card, R.id.tv_sum));
		assertEquals("截至日期:2027-06-30", text(card, R.id.tv_so_far));
		// Group index 1 is the second member group; tv_ps shows its head count followed by 人.
		View group = members.getExpandableListAdapter().getGroupView(1, false, null, members);
		assertEquals("理事", text(group, R.id.tv_name));
		assertEquals("3人", text(group, R.id.tv_ps));

		// An empty amount is rejected with a toast, so only the second call below creates an order
		// and get(0) reads it.
		support(crow, "");
		assertEquals("请输入支持金额", ShadowToast.getTextOfLatestToast());
		support(crow, "50");
		// The portal records each order as one space-separated string: title, amount as a double
		// ("50" becomes 50.0), status, and a last token that is the order's key.
		waitFor(() -> !portal().ordersOf("13900000831").isEmpty());
		String order = portal().ordersOf("13900000831").get(0);
		assertTrue(order, order.startsWith("山区小学图书角 50.0 unpaid "));

		// once the order is paid the card lists its supporter; a recycled card shows only its own supporters
		portal().markPaid(order.substring(order.lastIndexOf(' ') + 1));
		// A second activity instance loads the cards again from the portal now that the order is
		// paid.
		FundActivity again = Robolectric.buildActivity(FundActivity.class).setup().get();
		ListView list = again.findViewById(R.id.crow_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		card = list.getAdapter().getView(0, null, list);
		// 50 of the 5000 total is 1%, which is the progress text shown.
		assertEquals("当前进度:1%", text(card, R.id.tv_current_schedule));
		ViewGroup supporters = card.findViewById(R.id.support_layout);
		assertEquals(1, supporters.getChildCount());
		assertEquals("家长基金", text(supporters.getChildAt(0), R.id.tv_name));
		assertEquals("支持50 ¥", text(supporters.getChildAt(0), R.id.tv_count));
		// Passing the first card as convertView for position 1 checks that rebinding removes the
		// supporter rows left from position 0.
		assertEquals(0, ((ViewGroup) list.getAdapter().getView(1, card, list).findViewById(R.id.support_layout)).getChildCount());
	}
}
