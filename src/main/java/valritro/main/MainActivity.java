package valritro.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers this device: gets a GCM registration id, sends it to the gateway with the user's name
 * and mobile, and marks the device registered on server when the gateway answers "true".
 */
public class MainActivity extends ActionBarActivity {
	// The app's GCM project number (a placeholder); GCMIntentService is built with the same one.
	static final String SENDER_ID = "000000000000";
	String name, mobile, regId, strResponse;
	AsyncTask<Void, Void, Void> mRegisterTask;
	private ProgressDialog progressMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		Intent i = getIntent();
		name = i.getStringExtra("name");
		mobile = i.getStringExtra("email");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(this);
		}
		mRegisterTask = new MyTask();
		mRegisterTask.execute();
	}

	private class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressMessage = new ProgressDialog(MainActivity.this);
			progressMessage.setMessage("Registering...");
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The gateway's register call has no other slot for the registration id than emailid.
			strResponse = Methods.register(name, mobile, regId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
			if (strResponse.equals("true")) {
				GCMRegistrar.setRegisteredOnServer(MainActivity.this, true);
			}
			Toast.makeText(getApplicationContext(), "Registration: " + strResponse, Toast.LENGTH_LONG).show();
			mRegisterTask = null;
			finish();
			super.onPostExecute(result);
		}
	}
}
