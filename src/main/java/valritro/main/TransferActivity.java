package valritro.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sends a transfer of an amount to a mobile number. With TransType "GPRS" it goes through
 * Methods.transfer; with any other value it goes as an SMS to the saved server number.
 */
public class TransferActivity extends ActionBarActivity implements
		View.OnClickListener {

	Button button;
	String strResponse;
	String server, user, pass, TransType;
	EditText edmobile, edamt;
	TextView msg;
	SendSMS send;
	private ProgressDialog progressMessage;
	Intent intent;

	SharedPreferences sharedPref;
	SharedPreferences DefaultShared;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);

		// The launch intent goes through the same path as a redelivered one, so a "message" extra
		// is shown either way.
		onNewIntent(getIntent());
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);

		BitmapDrawable background = new BitmapDrawable(
				BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);

		edmobile = (EditText) findViewById(R.id.editText1);
		edamt = (EditText) findViewById(R.id.editText2);
		msg = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.btn);

		send = new SendSMS(this);

		button.setOnClickListener(this);

		// Runs at the end of onCreate and fills TransType before any click. Missing keys read as
		// "NotSaved", so TransType is never null.
		GetPreferences();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle message = intent.getExtras();
		if (message != null && message.containsKey("message")) {
			Methods.showNotification(
					TransferActivity.this, message.getString("message"));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case R.id.action_developer:
			// launch developers page
			Intent intent = new Intent(this, DevelopersActivity.class);
			startActivity(intent);
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	@Override
	public void onClick(View arg0) {
		// Only "GPRS" needs a network check. Any other value, including the default "NotSaved",
		// takes the SMS path.
		if (TransType.equals("GPRS")) {
			if (netCheckin()) {
				new MyTask().execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please enable your internet connection.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			new MyTask().execute();
		}
	}

	/**
	 * Used to fetch all the information, i.e., Username, Password, SMS Numbers
	 * and TransType from SharedPreferences.
	 */
	public void GetPreferences() {

		//Get the "pref" SharedPreferences instance.
		//Stores data using Key / Value pair concept.
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		
		/*
		 * Gets value for different keys from SharedPreferences and stores it 
		 * in the respective variables, i.e., user, pass and TransType.
		 * Default value of the variable is "NotSaved" if none is saved. 
		 */
		user = sharedPref.getString("username", "NotSaved");
		pass = sharedPref.getString("password", "NotSaved");
		TransType = sharedPref.getString("TransType", "NotSaved");
		
		//Get the default PreferenceManager instance.
		//Stores data using key / value pair concept.
		DefaultShared = PreferenceManager.getDefaultSharedPreferences(
				TransferActivity.this.getBaseContext());
		
		/*
		 * Gets value from DefaultSharedPreferences and stores in the respective
		 * variables, i.e., server.
		 * Default value of the variable is "NotSaved" if none is saved. 
		 */
		server = DefaultShared.getString("server", "NotSaved");

	}

	/**
	 * Used to test whether the user is connected to the Internet or not.
	 */
	boolean netCheckin() {
		// Stays false if anything below throws, so callers get "no network" instead of an
		// exception.
		boolean flag = false;
		try {
			//Get access to overall network state.
			final ConnectivityManager ni = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			
			ni.getActiveNetworkInfo().isConnectedOrConnecting();
			Log.d("1", "Net avail:" + ni.getActiveNetworkInfo().isConnectedOrConnecting());
			
			//Get the currently active network, if any.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);   
			NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
			
			// getActiveNetworkInfo returns null when no network is active. A connection still
			// being set up counts as available.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				Log.d("2", "Network available:true");
				flag = true;
			} else {
				Log.d("3", "Network available:false");
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Shows a non-cancelable progress dialog, does the transfer off the UI thread, then returns to
	 * HomeActivity.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			//Creating a new ProgressDialog and setting the message as "Logging in..."
			//and setCancelable(false) won't allow user to press onBackPressed button.
			progressMessage = new ProgressDialog(TransferActivity.this);
			progressMessage.setMessage("Logging in...");
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		/**
		 * strResponse is written only on the GPRS path and read only on that path in
		 * onPostExecute.
		 */
		protected Void doInBackground(Void... params) {
			if (TransType.equals("GPRS")) {
				strResponse = Methods.transfer(user, pass,
						edamt.getText().toString(), edmobile.getText()
								.toString());
			} else {
				// Message format is "RR TNSF <amount> <mobile>", e.g. amount 100 to 9000000000
				// gives "RR TNSF 100 9000000000". Amount comes first, as with Methods.transfer.
				send.SMS(server,
						"RR TNSF " + edamt.getText().toString() + " "
								+ edmobile.getText().toString());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
			// GPRS waits for the user to press OK on the response before leaving. SMS leaves at
			// once, and its toast only confirms the request was sent.
			if (TransType.equals("GPRS")) {
				AlertDialog balDialog = Methods.setBalAlert(
						TransferActivity.this, strResponse);
				balDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						intent = new Intent(TransferActivity.this,
								HomeActivity.class);
						// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
						// HomeActivity does not return to this screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);		
						startActivity(intent);
					}
				});
				balDialog.show();
			} else {
				intent = new Intent(TransferActivity.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "Request Sent",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
