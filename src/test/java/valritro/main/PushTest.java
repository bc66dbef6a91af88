/*
 * Robolectric tests for three pieces of the app. A push message arriving through GCMIntentService
 * must post a notification and wake the screen without keeping the wake lock held, and the
 * notification must reopen SelectionActivity with the message. GetPhp.postData must get a "true"
 * answer to "authentication". The confirmation-dialog and directory-delete helpers are also
 * checked. Activity start-up, clicks and waiting come from AppTest.
 */
package valritro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** J17 to J19: push messages, GetPhp and the helpers. */
public class PushTest extends AppTest {
	@Test
	public void pushMessageWakesTheScreenAndOpensSelectionWithIt() {
		SelectionActivity selection = start(SelectionActivity.class);
		click(selection, R.id.btn);
		// The action and the "message" extra match what GCMBaseIntentService checks before it
		// hands the intent to onMessage.
		Robolectric.buildService(GCMIntentService.class).create()
				.withIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Offer")).startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for both the notification and the wake lock, and only then reads either of them.
		await(() -> shadowOf(manager).size() == 1 && ShadowPowerManager.getLatestWakeLock() != null);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The screen must be woken but not kept on, so a lock still held fails the test.
		assertFalse(lock.isHeld());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.message, notification.icon);
		// contentIntent is a PendingIntent, and the shadow returns the Intent it wraps, which
		// should target SelectionActivity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SelectionActivity.class.getName(), open.getComponent().getClassName());
		start(SelectionActivity.class, open);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New Notification", shadowOf(dialog).getTitle());
		assertEquals("Offer", shadowOf(dialog).getMessage());
	}

	@Test
	public void getPhpAsksTheGatewayToAuthenticate() {
		assertEquals("true", new GetPhp().postData("authentication"));
	}

	@Test
	public void logoutQuestionAndDeleteDir() throws Exception {
		AlertDialog question = Methods.setConfAlert(start(SelectionActivity.class), "Do you really want to logout?").create();
		question.show();
		assertEquals("Do you really want to logout?", shadowOf(question).getMessage());
		// A nested folder holding a file means deleteDir must empty subfolders before it can
		// remove the top one.
		File dir = new File(app().getCacheDir(), "old");
		new File(dir, "inner").mkdirs();
		assertTrue(new File(dir, "inner/file").createNewFile());
		assertTrue(HomeActivity.deleteDir(dir));
		assertFalse(dir.exists());
	}
}
