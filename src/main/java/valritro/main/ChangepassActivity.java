/*
 * Takes the old, new and confirmed password, sends the request through MyTask, and reports the
 * outcome in the message view. The click handler copies the inputs into fields, the background
 * step writes the gateway reply into strResponse, and onPostExecute reads it back on the UI
 * thread. The username is read once from "pref" when the screen is created.
 */
package valritro.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Changes the password at the gateway and, when it answers "true", saves the new one in "pref".
 */
public class ChangepassActivity extends ActionBarActivity implements View.OnClickListener {
	EditText etold, etnew, etconf;
	TextView msg;
	Button button;
	String user, oldpass, newpass, strResponse;
	SharedPreferences sharedPref;
	private ProgressDialog progressMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepass);
		ActionBar actionBar = getSupportActionBar();
		// The launch intent goes through the same handling as a redelivered one, so a "message"
		// extra from a notification is passed to Methods.showNotification even when this screen is
		// newly created.
		onNewIntent(getIntent());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		etold = (EditText) findViewById(R.id.oldpass);
		etnew = (EditText) findViewById(R.id.newpass);
		etconf = (EditText) findViewById(R.id.confpass);
		msg = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		// With no saved username the literal "NotSaved" becomes the user sent to the gateway.
		user = sharedPref.getString("username", "NotSaved");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("message")) {
			Methods.showNotification(this, extras.getString("message"));
		}
	}

	@Override
	public void onClick(View v) {
		// These fields are set on the UI thread before the task starts; doInBackground reads them
		// and never touches the views.
		oldpass = etold.getText().toString();
		newpass = etnew.getText().toString();
		// The comparison is exact and case-sensitive; on a mismatch no request is sent. Two empty
		// fields match, so an empty new password goes on to the network check.
		if (!newpass.equals(etconf.getText().toString())) {
			msg.setText("Password does not match");
		} else if (Methods.netCheckin(this)) {
			new MyTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Please enable your internet connection.", Toast.LENGTH_LONG).show();
		}
	}

	private class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressMessage = new ProgressDialog(ChangepassActivity.this);
			progressMessage.setMessage("Processing...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread because the gateway call is network I/O, which must stay off
			// the main thread.
			strResponse = Methods.changePassword(user, oldpass, newpass);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
			// Only the exact reply "true" counts as success; any other reply is shown after the
			// "Password not changed: " prefix and leaves the saved password as it was.
			if (strResponse.equals("true")) {
				// commit writes synchronously, so screens opened afterwards read the new password
				// from "pref".
				sharedPref.edit().putString("password", newpass).commit();
				msg.setText("Password changed");
			} else {
				msg.setText("Password not changed: " + strResponse);
			}
			super.onPostExecute(result);
		}
	}
}
