/*
 * Robolectric tests for the start-up flow: choosing SMS or GPRS mode, logging in, GCM
 * registration, setting a pin and entering it. Each test checks two things, the "pref"
 * SharedPreferences and the Intent an activity starts next, read through next(). GCM registration
 * state lives in the GCMRegistrar class of the same test build.
 */
package valritro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 to J5: choosing the mode, logging in, registering the device, setting and entering the pin. */
public class StartTest extends AppTest {
	/**
	 * The preferences file the activities read and write, which the tests seed and inspect.
	 */
	SharedPreferences pref() {
		return app().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	@Test
	public void selectionSavesModeAndGoesToLoginOrPin() {
		SelectionActivity selection = start(SelectionActivity.class);
		// Choosing SMS stores "SMS" under TransType. With no GCM registration yet, the login
		// intent carries gcm "N".
		click(selection, R.id.radioSms);
		click(selection, R.id.btn);
		assertEquals("SMS", pref().getString("TransType", null));
		Intent login = next(selection);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("N", login.getStringExtra("gcm"));

		// A registration id, the on-server flag and a saved username and pin together make
		// Selection skip login and go straight to pin entry.
		GCMRegistrar.register(app(), MainActivity.SENDER_ID);
		GCMRegistrar.setRegisteredOnServer(app(), true);
		pref().edit().putString("username", "retailer1").putString("pin", "1234").commit();
		selection = start(SelectionActivity.class);
		click(selection, R.id.btn);
		assertEquals(VerifypinActivity.class.getName(), next(selection).getComponent().getClassName());
	}

	@Test
	public void selectionInGprsWithoutNetworkSaysSo() {
		// With no active network, Selection (left in its default GPRS mode) shows an error dialog
		// and starts no activity.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SelectionActivity selection = start(SelectionActivity.class);
		click(selection, R.id.btn);
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(null, next(selection));
	}

	/**
	 * A null gcm leaves the extra out of the intent entirely rather than setting it to an empty
	 * value.
	 */
	LoginActivity logIn(String gcm, String user, String pass, String mobile) {
		Intent intent = new Intent(app(), LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, gcm == null ? intent : intent.putExtra("gcm", gcm));
		type(login, R.id.editText1, user);
		type(login, R.id.editText2, pass);
		type(login, R.id.mob, mobile);
		click(login, R.id.btn);
		return login;
	}

	@Test
	public void loginOfRegisteredDeviceSavesCredentialsAndAsksForPin() {
		// With gcm "R" the device counts as registered, so a correct login saves the username and
		// password and leads to SetpinActivity.
		LoginActivity login = logIn("R", "retailer1", "pass123", "9876543210");
		finishTask();
		assertEquals(SetpinActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("retailer1", pref().getString("username", null));
		assertEquals("pass123", pref().getString("password", null));
	}

	@Test
	public void loginOfNewDeviceRegistersIt() {
		// With gcm "N" the login goes to MainActivity for registration, passing the mobile number
		// as the "email" extra, and saves no username yet.
		LoginActivity login = logIn("N", "retailer2", "pass456", "9123456780");
		finishTask();
		Intent main = next(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("9123456780", main.getStringExtra("email"));
		assertFalse(pref().contains("username"));

		// MainActivity registers through GCMRegistrar, which yields a non-empty id, marks the
		// device as on the server, shows a toast and finishes.
		MainActivity registration = start(MainActivity.class, main);
		finishTask();
		assertTrue(GCMRegistrar.getRegistrationId(app()).length() > 0);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
		assertEquals("Registration: true", ShadowToast.getTextOfLatestToast());
		assertTrue(registration.isFinishing());

		// Even without any gcm extra, the login still routes to MainActivity.
		login = logIn(null, "retailer2", "pass456", "9123456780");
		finishTask();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void loginRefusesShortMobileAndWrongPassword() {
		// Checked without finishTask, so a five-digit mobile number must be refused at once.
		LoginActivity login = logIn("R", "retailer1", "pass123", "98765");
		assertEquals("Please enter 10 digits valid mobile number", text(login, R.id.message));
		login = logIn("R", "retailer1", "wrong", "9876543210");
		finishTask();
		assertEquals("Incorrect Username or Password", text(login, R.id.message));
		assertEquals(null, next(login));
	}

	@Test
	public void setpinSavesEqualPinsOnly() {
		SetpinActivity setpin = start(SetpinActivity.class);
		type(setpin, R.id.newpin, "1234");
		type(setpin, R.id.confpin, "4321");
		click(setpin, R.id.btn);
		assertEquals("Pin does not match. Try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(pref().contains("pin"));
		// Only the confirm field is retyped, because newpin still holds "1234" from before.
		type(setpin, R.id.confpin, "1234");
		click(setpin, R.id.btn);
		assertEquals("1234", pref().getString("pin", null));
		assertEquals(HomeActivity.class.getName(), next(setpin).getComponent().getClassName());
	}

	@Test
	public void verifypinOpensHomeOnlyForTheSavedPin() {
		pref().edit().putString("pin", "1234").commit();
		VerifypinActivity verify = start(VerifypinActivity.class);
		// A wrong pin shows a message and starts nothing, and the saved pin then opens
		// HomeActivity.
		type(verify, R.id.pinno, "1111");
		click(verify, R.id.btn);
		assertEquals("Incorrect Pin No.", text(verify, R.id.message));
		assertEquals(null, next(verify));
		type(verify, R.id.pinno, "1234");
		click(verify, R.id.btn);
		assertEquals(HomeActivity.class.getName(), next(verify).getComponent().getClassName());
	}

	@Test
	public void verifypinMenuLogoutClearsThePin() {
		pref().edit().putString("pin", "1234").commit();
		VerifypinActivity verify = start(VerifypinActivity.class);
		// The settings item opens PrefsActivity, and the logout item asks for confirmation first.
		shadowOf(verify).clickMenuItem(R.id.action_settings);
		assertEquals(PrefsActivity.class.getName(), next(verify).getComponent().getClassName());
		shadowOf(verify).clickMenuItem(R.id.action_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the dialog's button click before the pin and the next intent are
		// checked.
		idle();
		assertFalse(pref().contains("pin"));
		Intent selection = next(verify);
		assertEquals(SelectionActivity.class.getName(), selection.getComponent().getClassName());
		// Logout clears the pin and returns to SelectionActivity with ExitFlag "EXIT".
		assertEquals("EXIT", selection.getStringExtra("ExitFlag"));
	}
}
