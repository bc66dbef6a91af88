/*
 * The base class is built with MainActivity.SENDER_ID, the same project number that registration
 * uses. For each push, onMessage takes the "message" extra, broadcasts it under a fixed action for
 * any registered receivers, and then builds and posts the notification.
 */
package valritro.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives push messages: broadcasts each to the open screens and posts a notification that opens
 * SelectionActivity with the message.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(MainActivity.SENDER_ID);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		Intent display = new Intent("com.androidhive.pushnotifications.DISPLAY_MESSAGE");
		display.putExtra("message", message);
		context.sendBroadcast(display);
		generateNotification(context, message);
	}

	private static void generateNotification(Context context, String message) {
		Intent notificationIntent = new Intent(context, SelectionActivity.class);
		notificationIntent.putExtra("message", message);
		// With CLEAR_TOP and SINGLE_TOP, an existing SelectionActivity in the task is brought
		// forward with the activities above it closed, and it gets the message through onNewIntent
		// instead of a new instance being created.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.message)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each message replace the previous notification instead of adding
		// another one.
		manager.notify(0, notification);
	}
}
