/*
 * These tests check recharge, transfer and credit-note screens against the gateway. Balances are
 * read over HTTP before and after each action, so the tests check the change and not fixed
 * amounts. In SMS mode they check the exact text sent to the server number. The recharge and
 * transfer helpers fill the fields and press the button; only transfer also waits for the task.
 */
package valritro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9, J10 and J12: recharge from the tabs, transfer, and credit / debit notes. */
public class MoneyTest extends AppTest {
	static double balance(String user, String pass) throws Exception {
		// The balance reply is a bare number, parsed as a double.
		return Double.parseDouble(gateway("balance?username=" + user + "&pwd=" + pass));
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void rechargeFromEachTabGoesToTheGateway() throws Exception {
		HomeActivity home = home("retailer1", "pass123", "GPRS", null);
		double before = balance("retailer1", "pass123");
		click(home, R.id.imageButton1);
		MaintabActivity tabs = start(MaintabActivity.class, next(home));
		ActionBar bar = tabs.getSupportActionBar();
		// For each tab the columns are: the tab title, then the code, name and number label that
		// the first operator button passes to DetailActivity.
		String[][] expected = { { "Prepaid", "A", "Airtel", "Mobile No." }, { "Postpaid", "AP", "Airtel - Postpaid", "Mobile No." },
				{ "DTH", "ATV", "Airtel - DTH", "DTH No." } };
		for (int i = 0; i < expected.length; i++) {
			bar.selectTab(bar.getTabAt(i));
			idle();
			assertEquals(expected[i][0], bar.getTabAt(i).getText());
			// imageButton1 is looked up in whichever tab fragment is showing, so each pass reaches
			// that tab's first operator.
			click(tabs, R.id.imageButton1);
			Intent intent = next(tabs);
			assertEquals(expected[i][1], intent.getStringExtra("OperatorCode"));
			assertEquals(expected[i][2], intent.getStringExtra("OperatorName"));
			assertEquals(expected[i][3], intent.getStringExtra("RechargeType"));
			DetailActivity detail = start(DetailActivity.class, intent);
			type(detail, R.id.ednumber, "9876543210");
			type(detail, R.id.edamt, "25");
			click(detail, R.id.btn);
			finishTask();
			assertTrue(alert(), alert().contains("9876543210 is Success"));
		}
		// Three recharges of 25 come to 75; the 0.001 delta absorbs double rounding.
		assertEquals(before - 75, balance("retailer1", "pass123"), 0.001);
	}

	static DetailActivity recharge(String type, String number, String amount) {
		DetailActivity detail = start(DetailActivity.class, new Intent(app(), DetailActivity.class)
				.putExtra("OperatorCode", "A").putExtra("OperatorName", "Airtel").putExtra("RechargeType", type));
		type(detail, R.id.ednumber, number);
		type(detail, R.id.edamt, amount);
		click(detail, R.id.btn);
		// This does not wait; callers that expect a request call finishTask themselves.
		return detail;
	}

	@Test
	public void rechargeInSmsModeGoesToTheServerNumber() {
		login("retailer1", "pass123", "SMS", "5550001");
		recharge("Mobile No.", "9876543210", "25");
		finishTask();
		// The SMS has the form "RR <operator code> <amount> <number>".
		assertEquals("RR A 25 9876543210", sms("5550001"));
	}

	@Test
	public void rechargeRefusesShortNumberAndBadAmount() {
		login("retailer1", "pass123", "GPRS", null);
		// Each row holds the type, number, amount and expected toast. A 5-digit mobile is refused,
		// as is 4 for a mobile and 9 for DTH; a non-numeric amount "ten" is expected to produce
		// the mobile-number message.
		String[][] refused = { { "Mobile No.", "98765", "50", "Please enter valid mobile number" },
				{ "Mobile No.", "9876543210", "4", "Please enter valid amount" },
				{ "Mobile No.", "9876543210", "ten", "Please enter valid mobile number" },
				{ "DTH No.", "123456", "9", "Please enter valid amount" } };
		for (String[] r : refused) {
			recharge(r[0], r[1], r[2]);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
			// No dialog at all means no progress dialog appeared, so no request was started.
			assertEquals(null, ShadowDialog.getLatestDialog());
		}
	}

	static TransferActivity transfer(String mobile, String amount) {
		TransferActivity transfer = start(TransferActivity.class);
		type(transfer, R.id.editText1, mobile);
		type(transfer, R.id.editText2, amount);
		click(transfer, R.id.btn);
		finishTask();
		return transfer;
	}

	@Test
	public void transferMovesMoneyToThatMobile() throws Exception {
		// For BR0001 the transfer button starts nothing, while for retailer1 it opens
		// TransferActivity.
		assertEquals(null, opens(home("BR0001", "branch1", "GPRS", null), R.id.imageButton4));
		assertEquals(".TransferActivity", opens(home("retailer1", "pass123", "GPRS", null), R.id.imageButton4));
		double from = balance("retailer1", "pass123"), to = balance("retailer2", "pass456");
		// The gateway maps 9123456780 to retailer2, which is why retailer2's balance is expected
		// to rise by 40.
		transfer("9123456780", "40");
		assertEquals("Balance Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The amount is expected with two decimals, so "40" appears as "Rs. 40.00".
		assertTrue(alert(), alert().startsWith("Rs. 40.00 transferred to 9123456780"));
		assertEquals(from - 40, balance("retailer1", "pass123"), 0.001);
		assertEquals(to + 40, balance("retailer2", "pass456"), 0.001);

		login("retailer1", "pass123", "SMS", "5550001");
		transfer("9123456780", "40");
		// The transfer SMS has the form "RR TNSF <amount> <mobile>".
		assertEquals("RR TNSF 40 9123456780", sms("5550001"));
	}

	@Test
	public void transferRefusesTooLittleBalanceAndUnknownMobile() throws Exception {
		login("demo_user", "PASSWORD_PLACEHOLDER", "GPRS", null);
		double to = balance("retailer2", "pass456");
		transfer("9123456780", "10");
		// The first transfer is expected to be refused for lack of balance.
		assertTrue(alert(), alert().contains("insufficient balance"));
		login("retailer1", "pass123", "GPRS", null);
		double from = balance("retailer1", "pass123");
		transfer("9000000001", "10");
		// The second is expected to be refused because no account has mobile 9000000001.
		assertTrue(alert(), alert().contains("no account has mobile 9000000001"));
		// Neither refused transfer may change either balance.
		assertEquals(from, balance("retailer1", "pass123"), 0.001);
		assertEquals(to, balance("retailer2", "pass456"), 0.001);
	}

	@Test
	public void creditNotesListTodaysPayments() throws Exception {
		// This seeds a credit to retailer1's mobile, so today's report holds at least one payment,
		// and the newest one, last in the list, names the sender's mobile.
		gateway("creditTransfer?username=retailer2&pwd=pass456&amount=5&usernamecr=9876543210&TransType=C");
		HomeActivity home = home("retailer1", "pass123", "GPRS", null);
		click(home, R.id.imageButton11);
		DrcrActivity drcr = start(DrcrActivity.class, next(home));
		Calendar today = Calendar.getInstance();
		for (int button : new int[] { R.id.imageButton1, R.id.imageButton2 }) {
			click(drcr, button);
			// Each date button opens a picker; the test sets it to today and confirms, and the
			// field shows the date as yyyy/MM/dd.
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		String day = new SimpleDateFormat("yyyy/MM/dd").format(today.getTime());
		assertEquals(day, text(drcr, R.id.editText1));
		assertEquals(day, text(drcr, R.id.editText2));
		click(drcr, R.id.btn);
		finishTask();
		// peek leaves the intent in place so that list() can consume it afterwards.
		Intent list = shadowOf(drcr).peekNextStartedActivity();
		assertEquals("Payment", list.getStringExtra("action"));
		// The same report is fetched with TransType CR and today as both dates; the screen must
		// pass the reply through unchanged as "response".
		String payments = gateway("getcrdr_note_report?username=retailer1&pwd=pass123&TransType=CR&fromdate=" + day + "&todate=" + day);
		assertEquals(payments, list.getStringExtra("response"));
		ListView rows = list(drcr);
		shadowOf(rows).populateItems();
		// There should be one row per "<Payment>" tag in the reply.
		assertEquals(payments.split("<Payment>").length - 1, rows.getChildCount());
		assertEquals("Remarks - Transfer from 9123456780", text(rows.getChildAt(rows.getChildCount() - 1), R.id.Remarks));
	}
}
