/*
 * Each test saves a login through home(), presses a Home button or menu item, waits for any task
 * to finish, and checks what the screen shows. In GPRS mode the expected value is computed by
 * asking the gateway directly. In SMS mode, set by passing a server number, the test checks the
 * text sent to that number. Some tests first call the gateway to create data so that lists are not
 * empty.
 */
package valritro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 to J8, J11 and J13 to J16: Home's menus and buttons. */
public class HomeTest extends AppTest {
	@Test
	public void menusLeadToDevelopersSettingsAndLogout() {
		// No server number is needed in GPRS mode.
		HomeActivity home = home("retailer1", "pass123", "GPRS", null);
		shadowOf(home).clickMenuItem(R.id.action_developer);
		// clickMenuItem goes through onOptionsItemSelected; next() consumes each started intent,
		// so every assertion sees only what its own click started.
		assertEquals(".DevelopersActivity", next(home).getComponent().getShortClassName());
		shadowOf(home).clickMenuItem(R.id.action_settings);
		assertEquals(".PrefsActivity", next(home).getComponent().getShortClassName());
		// The preferences screen must declare the "server" key, the same one that login() writes.
		assertEquals("server", start(PrefsActivity.class).findPreference("server").getKey());
		home.onBackPressed();
		// Back starts an intent carrying ExitFlag "EXIT" instead of only closing Home.
		assertEquals("EXIT", next(home).getStringExtra("ExitFlag"));
		shadowOf(home).clickMenuItem(R.id.action_logout);
		// Confirming the logout dialog and idling runs its handler, which is expected to clear the
		// saved username and reopen SelectionActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(app().getSharedPreferences("pref", Context.MODE_PRIVATE).contains("username"));
		assertEquals(".SelectionActivity", next(home).getComponent().getShortClassName());
	}

	@Test
	public void balanceComesFromTheGatewayOrGoesBySms() throws Exception {
		HomeActivity home = home("BR0001", "branch1", "GPRS", null);
		click(home, R.id.imageButton3);
		finishTask();
		// The expected text is built from the gateway's own balance reply, so the test holds for
		// any current balance.
		assertEquals("Your Account Balance is " + gateway("balance?username=BR0001&pwd=branch1"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		home = home("BR0001", "branch1", "SMS", "5550001");
		click(home, R.id.imageButton3);
		finishTask();
		// In SMS mode the balance request is the text "RR BAL", sent to the saved server number.
		assertEquals("RR BAL", sms("5550001"));
		assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsModeWithoutServerNumberAsksForIt() {
		HomeActivity home = home("retailer1", "pass123", "SMS", null);
		click(home, R.id.imageButton3);
		assertEquals("Please save server number in settings.", ShadowToast.getTextOfLatestToast());
		// Null here means nothing was sent, since forgetSentSms cleared the record before the
		// test.
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void transactionsListTheGatewaysRecharges() throws Exception {
		// One recharge is made first so the list is not empty. The count is the number of
		// "<Recharge>" tags: a reply with two of them splits into 3 pieces, giving 2.
		gateway("api?username=retailer2&pwd=pass456&circlecode=18&operatorcode=V&number=9123456780&amount=20");
		int count = gateway("gettransaction?username=retailer2&pwd=pass456").split("<Recharge>").length - 1;
		HomeActivity home = home("retailer2", "pass456", "GPRS", null);
		click(home, R.id.imageButton6);
		finishTask();
		ListView rows = list(home);
		assertEquals(count, rows.getAdapter().getCount());
		// populateItems makes the ListView create its row views, so getChildAt returns rows.
		shadowOf(rows).populateItems();
		assertTrue(text(rows.getChildAt(0), R.id.Recharge_id).startsWith("Rech. ID - "));
		// A response of "Error" is shown as a toast and closes the list screen instead of listing
		// rows.
		StatuslistActivity failed = start(StatuslistActivity.class, new Intent(app(), StatuslistActivity.class)
				.putExtra("response", "Error").putExtra("action", "Recharge"));
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());

		home = home("retailer2", "pass456", "SMS", "5550001");
		click(home, R.id.imageButton6);
		finishTask();
		assertEquals("RR LST", sms("5550001"));
	}

	@Test
	public void searchListsThatNumbersRecharges() throws Exception {
		// This seeds a recharge for 9111111111 so the search has at least one match.
		gateway("api?username=retailer2&pwd=pass456&circlecode=18&operatorcode=I&number=9111111111&amount=15");
		HomeActivity home = home("retailer2", "pass456", "GPRS", null);
		assertEquals(".SearchmobileActivity", opens(home, R.id.imageButton9));
		SearchmobileActivity search = start(SearchmobileActivity.class);
		type(search, R.id.edtransaction, "9111111111");
		click(search, R.id.btn);
		finishTask();
		ListView rows = list(search);
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals("Mobile No. - 9111111111", text(rows.getChildAt(i), R.id.mobile));
		}
		// This guards against the loop above passing with no rows at all.
		assertTrue(rows.getChildCount() > 0);

		// The new login switches to SMS mode, and the freshly started search screen reads it in
		// onCreate.
		login("retailer2", "pass456", "SMS", "5550001");
		search = start(SearchmobileActivity.class);
		type(search, R.id.edtransaction, "9111111111");
		click(search, R.id.btn);
		finishTask();
		assertEquals("RR SN9111111111", sms("5550001"));
	}

	@Test
	public void complaintGoesToTheGateway() {
		HomeActivity home = home("retailer1", "pass123", "GPRS", null);
		assertEquals(".ComplaintActivity", opens(home, R.id.imageButton7));
		ComplaintActivity complaint = start(ComplaintActivity.class);
		type(complaint, R.id.edtransaction, "TX1001");
		type(complaint, R.id.edcomplaint, "Not credited");
		click(complaint, R.id.btn);
		finishTask();
		// Complaint numbers vary between runs, so only the digits are matched loosely.
		assertTrue(text(complaint, R.id.message).matches("Complaint \\d+ registered for transaction TX1001"));
	}

	@Test
	public void statusShowsTheGatewaysTransactions() throws Exception {
		HomeActivity home = home("retailer1", "pass123", "GPRS", null);
		assertEquals(".StatusActivity", opens(home, R.id.imageButton8));
		// Two identical recharges are made; the second reply's id is used, so the status must pick
		// out that one transaction. replaceAll pulls "TX" plus its digits from "Trans ID TX…" in
		// the reply.
		gateway("api?username=retailer1&pwd=pass123&circlecode=18&operatorcode=V&number=9123456780&amount=10");
		String reply = gateway("api?username=retailer1&pwd=pass123&circlecode=18&operatorcode=V&number=9123456780&amount=10");
		String id = reply.replaceAll(".*Trans ID (TX\\d+).*", "$1");
		StatusActivity status = start(StatusActivity.class);
		type(status, R.id.edtransaction, id);
		click(status, R.id.btn);
		finishTask();
		String shown = ShadowToast.getTextOfLatestToast();
		assertEquals(gateway("gettransaction?username=retailer1&pwd=pass123&transid=" + id), shown);
		// Exactly two split pieces means exactly one <TransID> tag, so only the requested
		// transaction is shown.
		assertEquals(shown, 2, shown.split("<TransID>").length);
		assertTrue(shown, shown.contains("<TransID>" + id + "</TransID>"));
	}

	@Test
	public void changePasswordAtTheGatewayAndInPref() throws Exception {
		HomeActivity home = home("retailer3", "pass789", "GPRS", null);
		assertEquals(".ChangepassActivity", opens(home, R.id.imageButton15));
		ChangepassActivity change = start(ChangepassActivity.class);
		type(change, R.id.oldpass, "pass789");
		type(change, R.id.newpass, "new789");
		// A mismatched confirmation is reported locally, before any request is made.
		type(change, R.id.confpass, "other");
		click(change, R.id.btn);
		assertEquals("Password does not match", text(change, R.id.message));
		type(change, R.id.confpass, "new789");
		click(change, R.id.btn);
		finishTask();
		assertEquals("Password changed", text(change, R.id.message));
		assertEquals("new789", app().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("password", null));
		// The gateway itself must now accept the new password.
		assertEquals("true", gateway("authentication?username=retailer3&pwd=new789"));
		// The old password is restored so that later tests and runs can log in as retailer3 with
		// pass789.
		gateway("changepassword?username=retailer3&pwd=new789&newpwd=pass789");
	}

	@Test
	public void aboutAndExit() {
		HomeActivity home = home("retailer1", "pass123", "SMS", "5550001");
		assertEquals(".AboutActivity", opens(home, R.id.imageButton13));
		click(home, R.id.imageButton14);
		Intent exit = next(home);
		assertEquals("EXIT", exit.getStringExtra("ExitFlag"));
		// SelectionActivity started with the exit intent finishes at once.
		assertTrue(start(SelectionActivity.class, exit).isFinishing());
	}
}
