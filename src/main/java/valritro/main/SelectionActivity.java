/*
 * Lets the user pick a transaction type from a radio group, then opens the login screen or the PIN
 * check depending on stored preferences and the GCM registration state. onCreate runs the
 * launching intent through onNewIntent, applies the exit flag and loads the "pref" values that
 * onClick later compares. onClick checks connectivity for the GPRS choice, asks checkForRegister
 * for a registration flag and stores the chosen type. The broadcast receiver is registered inside
 * checkForRegister and unregistered in onDestroy.
 */
package valritro.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gcm.GCMRegistrar;

public class SelectionActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Handles display-message broadcasts by acquiring and at once releasing the wake lock through
	 * WakeLocker.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = 
			 new BroadcastReceiver() {
						@Override
							 public void onReceive(Context context, Intent intent) {
							String newMessage = intent.getExtras().getString("message");
							WakeLocker.acquire(getApplicationContext());
							WakeLocker.release();
						}
					};
	/**
	 * pin and user hold the stored values, or "NotSaved" when the key is absent. trans holds the
	 * label of the checked radio button, and ExitFlag comes from the intent extras.
	 */
	String pin,trans,user,ExitFlag;
	Button button;
	RadioGroup rg;
	RadioButton rb;
	ConnectionDetector cd;
	AsyncTask<Void, Void, Void> mRegisterTask;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection);
		ActionBar actionBar = getSupportActionBar();
		// Called by hand with the launching intent so that ExitFlag is already set when the exit
		// check below runs.
		onNewIntent(getIntent());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		rg=(RadioGroup)findViewById(R.id.radioTrans);
		// finish() does not return, so the rest of onCreate still runs after it; the flag is
		// cleared so it is not applied twice.
		if(ExitFlag!=null && ExitFlag.equals("EXIT")){
			finish();
			ExitFlag = null;
		}
		button = (Button)findViewById(R.id.btn);
		button.setOnClickListener(this);
		// Must run before any click, because onClick calls equals on pin and user and
		// SavePreferences uses the editor created there.
		GetPreferences();
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		// Extras can be null, for example when the activity is started without extras, so each
		// lookup is guarded.
		Bundle extras = intent.getExtras();
		if(extras!=null){
			if(extras.containsKey("ExitFlag")){
				ExitFlag = extras.getString("ExitFlag");
			}
		}
		if(extras!=null){
			if(extras.containsKey("message")){
				Methods.showNotification(SelectionActivity.this, extras.getString("message"));
			}
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		Bundle extras = getIntent().getExtras();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch(item.getItemId()) {
		case R.id.action_developer: {
			Intent myIntent = new Intent(SelectionActivity.this, DevelopersActivity.class);
			startActivity(myIntent);
			result = true;
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item); 
		}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		Intent myIntent;
		switch (v.getId()) {
		case R.id.btn:
			int selectedId = rg.getCheckedRadioButtonId();
			rb=(RadioButton)findViewById(selectedId);
			trans=rb.getText().toString();
			cd = new ConnectionDetector(getApplicationContext());
			// Only the "GPRS" choice requires a network connection; every other label goes ahead
			// offline.
			if(trans.equals("GPRS") && !cd.isConnectingToInternet())
			{
				// Internet Connection is not present
				AlertDialogManager alert = new AlertDialogManager();
				// Ask user to connect to Internet
				alert.showAlertDialog(SelectionActivity.this, "Internet Connection Error",
						"Please connect to working Internet connection", false);
			}
			else
			{
				// Example: the flag is "R", the username is saved and the pin is "NotSaved", so
				// the user goes to LoginActivity with gcm "R". With a saved pin the user goes to
				// VerifypinActivity instead. An "N" flag or an unsaved username always leads to
				// LoginActivity.
				if(checkForRegister().equals("R") && !user.equals("NotSaved"))
				{
					// Already Registered
					if(pin.equals("NotSaved")){
						myIntent = new Intent(SelectionActivity.this, LoginActivity.class);
						myIntent.putExtra("gcm",checkForRegister());
						startActivity(myIntent);
					}else{
						myIntent = new Intent(SelectionActivity.this, VerifypinActivity.class);
						startActivity(myIntent);
					}
				}
				else
				{
					myIntent = new Intent(SelectionActivity.this, LoginActivity.class);
					myIntent.putExtra("gcm",checkForRegister());
					startActivity(myIntent);
				}
				// Stores the chosen type under "TransType" only on the branch that started another
				// screen.
				SavePreferences();	
			}
			break;	
		default:
			break;
		}
	}
	
	public void GetPreferences(){
		sharedPref = getSharedPreferences("pref", this.MODE_PRIVATE);
		editor = sharedPref.edit();
		pin=sharedPref.getString("pin", "NotSaved");
		user=sharedPref.getString("username", "NotSaved");
		
	}
	public void SavePreferences(){
		editor.putString("TransType",trans);
		editor.commit();
	}
	/**
	 * Returns "R" only when a registration ID exists and GCMRegistrar reports it registered on the
	 * server. An empty ID, or an ID not yet on the server, gives "N". Each call also checks device
	 * and manifest GCM support and registers mHandleMessageReceiver.
	 */
	public String checkForRegister()
	{
		String gcmFlag="N";
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		registerReceiver(mHandleMessageReceiver,  
		new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE")); 
		final String regId = GCMRegistrar.getRegistrationId(this); 
		if (regId.equals("")) 
		{
			gcmFlag="N";
		}else{
			if (GCMRegistrar.isRegisteredOnServer(this)) 
			{ 
				gcmFlag="R";
			}
		}
		return gcmFlag;
	}
	
	@Override
	protected void onDestroy() 
	{ 
		if (mRegisterTask != null) 
		{ 
			mRegisterTask.cancel(true); 
		} 
			// unregisterReceiver throws when the receiver was never registered, as when no button
			// click happened, so the error is caught and logged.
			try 
			{ 
				unregisterReceiver(mHandleMessageReceiver); 
				GCMRegistrar.onDestroy(this); 
			} catch (Exception e) { 
				Log.e("UnRegister Receiver Error", "> " + 
					e.getMessage()); 
			} 
		super.onDestroy();
	}
}
