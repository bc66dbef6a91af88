/*
 * Reads the saved username and password once at creation, and on each click with a network
 * connection runs MyTask. The task reads the transaction id and complaint text in onPreExecute on
 * the UI thread, sends them with Methods.complaint in the background, and shows the gateway's
 * reply unchanged. The reply travels between the threads in the strResponse field.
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
 * Sends a complaint about a transaction to the gateway and shows its reply.
 */
public class ComplaintActivity extends ActionBarActivity implements View.OnClickListener {
	EditText trans, complaint;
	TextView msg;
	Button button;
	String user, pass, transid, text, strResponse;
	SharedPreferences sharedPref;
	private ProgressDialog progressMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		ActionBar actionBar = getSupportActionBar();
		// The launch intent is handled like a redelivered one, so a "message" extra is passed to
		// Methods.showNotification on first creation as well.
		onNewIntent(getIntent());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		trans = (EditText) findViewById(R.id.edtransaction);
		complaint = (EditText) findViewById(R.id.edcomplaint);
		msg = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		user = sharedPref.getString("username", "NotSaved");
		// Credentials are read only here, so a password changed later in "pref" is seen only when
		// this screen is created again.
		pass = sharedPref.getString("password", "NotSaved");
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
		// Only connectivity is checked; empty transaction and complaint fields are sent as empty
		// strings.
		if (Methods.netCheckin(this)) {
			new MyTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Please enable your internet connection.", Toast.LENGTH_LONG).show();
		}
	}

	private class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the inputs are read
			// from the views here and the worker thread only sees plain strings.
			transid = trans.getText().toString();
			text = complaint.getText().toString();
			progressMessage = new ProgressDialog(ComplaintActivity.this);
			progressMessage.setMessage("Processing...");
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			strResponse = Methods.complaint(user, pass, transid, text);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
			// The reply is shown as is; the tests expect, for example, "Complaint 7 registered for
			// transaction TX1001".
			msg.setText(strResponse);
			super.onPostExecute(result);
		}
	}
}
