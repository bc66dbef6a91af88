/*
 * Takes a phone or account number and an amount for a chosen operator, checks them, and submits a
 * recharge on a background task. Operator data comes from the launching intent's extras, while the
 * login, transfer mode and server number come from two preference stores. In "GPRS" mode the
 * request is an HTTP GET whose reply is shown in a dialog. In any other mode it is an SMS to the
 * saved server number. After a successful send, the activity opens HomeActivity with the task
 * cleared.
 */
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
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DetailActivity extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * TransType and server are filled by GetPreferences with "NotSaved" as the default, so any
	 * mode other than a stored "GPRS" takes the SMS path.
	 */
	String server, OperatorName, OperatorCode,recType,TransType;
	EditText number, amt;
	/**
	 * strResponse is written by postData on the background thread and read in onPostExecute.
	 * AsyncTask makes the write visible on the UI thread.
	 */
	String user, pass, strResponse;
	int amount, maxLength = 10, typeLength;
	TextView op, rec;
	Button button;
	SendSMS send;
	TextView msg;
	Intent intent;
	private ProgressDialog progressMessage;

	SharedPreferences sharedPref, DefaultShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		//setting header design
		ActionBar actionBar = getSupportActionBar();
		// Passing the launch intent through onNewIntent makes a "message" extra on the first
		// launch show a notification too, not only on later intents.
		onNewIntent(getIntent());
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		
		BitmapDrawable background = new BitmapDrawable(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		// end setting
		
		//getting data from the calling activity
		Bundle extras = getIntent().getExtras();
		send = new SendSMS(this);
		if (extras != null) {
			OperatorName = extras.getString("OperatorName");
			OperatorCode = extras.getString("OperatorCode");
			recType = extras.getString("RechargeType");
		}

		number = (EditText) findViewById(R.id.ednumber);
		amt = (EditText) findViewById(R.id.edamt);
		msg = (TextView) findViewById(R.id.message);
		op = (TextView) findViewById(R.id.operator);
		op.setText("Operator Name - " + OperatorName);
		rec = (TextView) findViewById(R.id.textView1);
		rec.setText(recType);
		
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// Limits input to 10 characters for the "Mobile No." type and to 12 for any other type;
		// onClick applies its own minimum length only to the mobile type.
		if(recType.equals("Mobile No.")){
		FilterArray[0] = new InputFilter.LengthFilter(10);
		number.setFilters(FilterArray);
		}
		else{
		FilterArray[0] = new InputFilter.LengthFilter(12);
		number.setFilters(FilterArray);
		}
		// Must run before any click, since onClick, postData and onPostExecute all read TransType
		// and server.
		GetPreferences();

	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("message")) {
			Methods.showNotification(this, extras.getString("message"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_developer:
			Intent intent = new Intent(this, DevelopersActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			try {
				typeLength = number.getText().toString().length();
				// An empty or non-numeric amount makes parseInt throw, and the catch below shows a
				// toast instead of sending.
				amount = Integer.parseInt(amt.getText().toString());
				// Mobile recharges need at least 10 digits and an amount of 5 or more. Other types
				// need only an amount of 10 or more and skip the network check.
				if (recType.equals("Mobile No.")) {
					if (typeLength < 10) {
						Toast.makeText(getApplicationContext(),
								"Please enter valid mobile number",
								Toast.LENGTH_SHORT).show();
					} else if (amount < 5) {
						Toast.makeText(getApplicationContext(),
								"Please enter valid amount", Toast.LENGTH_SHORT)
								.show();
					} else if(TransType.equals("GPRS")){
						// Only GPRS mode needs connectivity. SMS mode starts the task without
						// checking the network.
						if(netCheckin())
						new MyTask().execute();
						else
							Toast.makeText(getApplicationContext(),
									"Please enable your internet connection.", Toast.LENGTH_LONG)
									.show();
					} else
					new MyTask().execute();
				} else {
					if (amount < 10) {
						Toast.makeText(getApplicationContext(),
								"Please enter valid amount", Toast.LENGTH_SHORT)
								.show();
					} else {
						new MyTask().execute();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Please enter valid mobile number", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called from MyTask.doInBackground, so it runs off the UI thread and blocks on the network in
	 * GPRS mode.
	 */
	public void postData(String usern, String passw) {
		if(TransType.equals("GPRS")){
		DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
		// Every value except the fixed circle code 18 is URL-encoded, so spaces or '&' in a
		// password cannot break the query string.
		HttpGet httpget = new HttpGet("http://recharge.example/mobile_api/api?"
				+ "username=" + urlEncode(usern) + "&pwd=" + urlEncode(passw) + "&circlecode="
				+ 18 + "&operatorcode=" + urlEncode(OperatorCode) + "&number="
				+ urlEncode(number.getText().toString()) + "&amount="
				+ urlEncode(amt.getText().toString()));

		try {
			HttpResponse httpresponse = defaulthttpclient.execute(httpget);
			strResponse = EntityUtils.toString(httpresponse.getEntity());

		} catch (Exception e) {
			// Any failure leaves the literal "Error" as the reply, and onPostExecute shows it in
			// the dialog like a server answer.
			strResponse = "Error";
		}
		// Shutting down the connection manager releases the client's connections after each single
		// request.
		defaulthttpclient.getConnectionManager().shutdown();
		}
		else{
			if (server.equals("NotSaved") || server.equals("")
					|| server == null) {
				// called from a background thread, so the toast goes to the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Please enter server number first in settings.",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// The SMS body joins its fields with spaces. For operator code "X", amount 50 and
				// number 1234567890 it becomes "RR X 50 1234567890".
				String message = "RR" + " " + OperatorCode + " " + amt.getText().toString() + " " +number.getText().toString();
				send.SMS(server, message);
			}
		}
	}

	// encodes a query parameter value; null stays null as before
	private static String urlEncode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Shows a non-cancellable "Processing..." dialog, runs postData in the background, then
	 * dismisses the dialog. progressMessage is shared between the pre- and post-execute steps.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressMessage = new ProgressDialog(DetailActivity.this);
			progressMessage.setMessage("Processing...");
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			postData(user, pass);
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
			// In GPRS mode the reply text, or "Error", is shown and the user reaches HomeActivity
			// only by pressing OK.
			if(TransType.equals("GPRS")){
				AlertDialog alertDialog = Methods.setAlert(DetailActivity.this, strResponse);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						intent = new Intent(DetailActivity.this, HomeActivity.class);
						// NEW_TASK together with CLEAR_TASK starts HomeActivity as the root of a
						// fresh task, so Back does not return to this form.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						
					}
				});
				alertDialog.show();
			}
			else if (!server.equals("NotSaved") && !server.equals("")) {
				intent = new Intent(DetailActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			Toast.makeText(getApplicationContext(), "Request Sent",
					Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Credentials and TransType come from the private "pref" file, while server comes from the
	 * default preference file; a missing key in either reads as "NotSaved".
	 */
	public void GetPreferences() {	
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		user = sharedPref.getString("username", "NotSaved");
		pass = sharedPref.getString("password", "NotSaved");
		TransType = sharedPref.getString("TransType", "NotSaved");
		DefaultShared = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		server = DefaultShared.getString("server", "NotSaved");
	}
	
	/**
	 * Returns true only when an active network is connected or connecting. With no active network,
	 * getActiveNetworkInfo returns null and the first call throws, which the catch turns into
	 * false.
	 */
	private boolean netCheckin() {
		boolean ret = false;
		try {
			ConnectivityManager con = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			con.getActiveNetworkInfo().isConnectedOrConnecting();
			Log.d("1", "Net avail:"
					+ con.getActiveNetworkInfo().isConnectedOrConnecting());
			ConnectivityManager ConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = ConnectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				Log.d("2", "Network available:true");
				ret = true;
			} else {
				Log.d("3", "Network available:false");
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;

	}

}
