/*
 * An abstract Robolectric base class for the app's tests. It starts the gateway once per test
 * class and clears the record of the last sent SMS before each test. It writes credentials into
 * preferences, which must happen before an activity is started, because activities read them in
 * onCreate. To wait for background work, it polls while draining the main looper. Expected values
 * come from querying the gateway over HTTP.
 */
package valritro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import gateway.Gateway;

/** What the tests share: the gateway stand-in, saved settings, typing, clicking and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startGateway() throws Exception {
		try {
			Gateway.start("stubs/gateway/accounts.txt");
		} catch (BindException runningAlready) {
		}
	}

	@Before
	public void forgetSentSms() {
		// After this, sms() sees only what the current test sent, and a null last message means
		// the test sent none.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves what login and Selection would: user, password, TransType and the SMS server number. */
	static void login(String user, String pass, String trans, String server) {
		app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("username", user)
				.putString("password", pass).putString("TransType", trans).commit();
		// A null server leaves whatever "server" value the default preferences already hold.
		if (server != null) PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("server", server).commit();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start and resume, so the views exist and the preferences have been
		// read.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The main looper is drained after the click so that any work the click posted has run
		// before the caller asserts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the AsyncTask that the last click started: its progress dialog goes when it ends. */
	static void finishTask() {
		// The condition also holds when no progress dialog was ever shown, so waiting returns at
		// once if the click started no task.
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	static void await(BooleanSupplier done) {
		// The limit is 15 seconds, checked each pass; each pass sleeps 10 ms and then idles the
		// main looper, which is what delivers a task's onPostExecute.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	static Intent next(Activity activity) {
		// This consumes the recorded intent, so a second call returns the next started activity or
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Asks the gateway stand-in directly, as a second device would. */
	static String gateway(String request) throws Exception {
		try (InputStream in = new URL("http://mobile-gateway.example/mobile_api/" + request).openStream()) {
			// The whole body is read and decoded as UTF-8.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static HomeActivity home(String user, String pass, String trans, String server) {
		login(user, pass, trans, server);
		return start(HomeActivity.class);
	}

	static String opens(Activity activity, int button) {
		click(activity, button);
		Intent intent = next(activity);
		// Returns null when the click started nothing; otherwise it returns the short class name,
		// for example ".TransferActivity".
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	static String sms(String server) {
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Fails if the last SMS went to another number, then returns its body.
		assertEquals(server, sent.getDestinationAddress());
		return sent.getText();
	}

	static ListView list(Activity from) {
		// Starts the list screen with the intent that the given activity launched last, consuming
		// that intent.
		StatuslistActivity list = start(StatuslistActivity.class, next(from));
		return (ListView) list.findViewById(R.id.listView_image);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
