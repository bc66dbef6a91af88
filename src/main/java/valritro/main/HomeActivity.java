/*
 * Main menu screen whose image buttons either open other activities or request the balance or a
 * transaction list. The transport is chosen by the stored TransType. With "GPRS", requests go
 * through Methods and the result appears in an alert or in StatuslistActivity. Otherwise MyTask
 * sends an SMS command to the server number from the default preferences and only a "Request Sent"
 * toast appears. GetPreferences runs in onCreate and again on every click, so settings changes
 * apply without recreating the screen. The back key, the exit button and logout all route to
 * SelectionActivity with an exit flag.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

public class HomeActivity extends ActionBarActivity implements
		View.OnClickListener {
	ImageButton button,button3,button4,button6,button7,button8,button9,button10,button11,button12,button13,button14,button15,button16;
	private ProgressDialog progressMessage;
	String strResponse, btnValue;
	String user,pass,TransType,server;
	SharedPreferences sharedPref,DefaultShared;
	SharedPreferences.Editor editor;
	Methods method;
	SendSMS send;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ActionBar actionBar = getSupportActionBar();
				// Called by hand so that a "message" in the starting intent is shown as a
				// notification.
				onNewIntent(getIntent()); 
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);	
		BitmapDrawable actionBackground = new BitmapDrawable
				(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(actionBackground);
		
		method = new Methods();
		send=new SendSMS(this);   
		button = (ImageButton) findViewById(R.id.imageButton1);
		button3 = (ImageButton) findViewById(R.id.imageButton3);
		button4= (ImageButton) findViewById(R.id.imageButton4);
		button6 = (ImageButton) findViewById(R.id.imageButton6);
		button7 = (ImageButton) findViewById(R.id.imageButton7);
		button8 = (ImageButton) findViewById(R.id.imageButton8);
		button9 = (ImageButton) findViewById(R.id.imageButton9);
		button11 = (ImageButton) findViewById(R.id.imageButton11);
		button12 = (ImageButton) findViewById(R.id.imageButton12);
		button13 = (ImageButton) findViewById(R.id.imageButton13);
		button14 = (ImageButton) findViewById(R.id.imageButton14);
		button15 = (ImageButton) findViewById(R.id.imageButton15);
		
		GetPreferences();
		// GPRS mode wires every listed button. Any other TransType, including the "NotSaved"
		// default, wires only buttons 1, 3, 4, 6, 9, 13 and 14, so the remaining buttons do
		// nothing.
		if(TransType.equals("GPRS")){
			button.setOnClickListener(this);
			button3.setOnClickListener(this);
			// The transfer button gets no listener when the username starts with "BR" in any case.
			// For example, "br01" is uppercased to "BR01", whose first two letters are "BR".
			if(!user.toUpperCase().substring(0, 2).equals("BR")){
				button4.setOnClickListener(this);
			}
			button6.setOnClickListener(this);
			button7.setOnClickListener(this);
			button8.setOnClickListener(this);
			button9.setOnClickListener(this);
			button11.setOnClickListener(this);
			button12.setOnClickListener(this);
			button13.setOnClickListener(this);
			button14.setOnClickListener(this);
			button15.setOnClickListener(this);
		}
		else {
				button.setOnClickListener(this);
				button3.setOnClickListener(this);
				if(!user.toUpperCase().substring(0, 2).equals("BR")){
					button4.setOnClickListener(this);
				}
				button6.setOnClickListener(this);
		        button9.setOnClickListener(this);
				button13.setOnClickListener(this);
				button14.setOnClickListener(this);
			}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		 Bundle extras = intent.getExtras();
		 if (extras != null) {
	          if (extras.containsKey("message")) {
	               Methods.showNotification(this,extras.getString("message")); 
	          } 
		 }
     }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() { 
	     exitApp();
	}  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true so that the handled items report consumption; only unknown items defer
		// to the superclass.
		boolean flag = true;
		switch (item.getItemId()) { 
		case R.id.action_developer:
			intent=new Intent(this, DevelopersActivity.class);
			startActivity(intent); 
			break;
		case R.id.action_settings:
			intent=new Intent(this, PrefsActivity.class);
			startActivity(intent); 
			break;
		case R.id.action_logout:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("Do you really want to logout?");
			builder1.setCancelable(false);
			builder1.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Stored credentials are wiped before leaving, so the next start finds
							// nothing saved.
							clearApplicationData();
							exitApp();
						}
					});
			builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder1.create();
			alert.show();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;

		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		// Preferences are reloaded so a server number just saved in settings is used.
		GetPreferences();
	// Because && binds tighter than ||, this reads as SMS mode with the server number either
	// missing or empty. In that case every switch action is blocked.
	if(TransType.equals("SMS") && server.equals("NotSaved") || TransType.equals("SMS") && server.equals("")){
				Toast.makeText(getApplicationContext(), "Please save server number in settings.", Toast.LENGTH_LONG).show();
	}
	else {
		switch (v.getId()) {
		case R.id.imageButton1:
        		intent = new Intent(this,MaintabActivity.class);
				startActivity(intent);
			break;
		case R.id.imageButton3:
			// btnValue tells MyTask which request to make and must be set before execute.
			btnValue="Balance";
			if(TransType.equals("GPRS")){
				if(netCheckin()){
					new MyTask().execute();			
				}
				else{
					Toast.makeText(getApplicationContext(), "Please enable your internet connection.", Toast.LENGTH_LONG).show();
				}
			}
			else{
				// SMS mode skips the network check because the request goes out as a text message.
				new MyTask().execute();
			}
			break;
		case R.id.imageButton4:
			intent = new Intent(HomeActivity.this,
					TransferActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton6:
			btnValue="Transactions";
			if(TransType.equals("GPRS")){
				if(netCheckin()){
					new MyTask().execute();
				}
				else{
					Toast.makeText(getApplicationContext(), "Please enable your internet connection.", Toast.LENGTH_LONG).show();
				}
			}
			else{
				new MyTask().execute();
			}
			break;
		case R.id.imageButton7:
			intent= new Intent(this, ComplaintActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton8:
			intent= new Intent(this, StatusActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton9:
			intent = new Intent(this,
					SearchmobileActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton11:
			intent= new Intent(this, DrcrActivity.class);
			// "CR" and "DR" become the type that DrcrActivity sends with its request.
			intent.putExtra("type", "CR");
			startActivity(intent);
			break;
		case R.id.imageButton12:
			intent= new Intent(this, DrcrActivity.class);
			intent.putExtra("type", "DR");
			startActivity(intent);
			break;
		case R.id.imageButton13:
			intent = new Intent(this,
					AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton15:
			intent= new Intent (this,ChangepassActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	// This check sits outside the else, so the exit button still works while SMS mode lacks a
	// server number.
	if(R.id.imageButton14 == v.getId())
	{
		exitApp();
	}
}
	
	private class MyTask extends AsyncTask<Void, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressMessage = new ProgressDialog(HomeActivity.this);
			progressMessage.setMessage("Loading...");
			progressMessage.setCancelable(false);
			progressMessage.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			 // In SMS mode strResponse is not updated here; the reply is expected by text message
			 // instead.
			 if (btnValue.equals("Balance")) {
				 if(TransType.equals("GPRS")){
					 strResponse=Methods.getBalance(user,pass); 
				 }
				 else{
					 // Sends the balance command "RR BAL" to the saved server number.
					 send.SMS(server,"RR BAL");
				 }
			} 
			else if (btnValue.equals("Transactions")) {
				if(TransType.equals("GPRS")){
					strResponse = Methods.getTransactions(user,pass); 
				}
				else{
					send.SMS(server,"RR LST");   
				}
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss(); 
			if (btnValue.equals("Balance")) {
				// The prefix is added in both modes, but the alert is shown only in GPRS mode.
				strResponse="Your Account Balance is "+strResponse;
				AlertDialog alertDialog=Methods.setAlert(HomeActivity.this,strResponse);
				// The OK button has an empty handler, so pressing it only closes the alert.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				if(TransType.equals("GPRS")){
					alertDialog.show();
				 }
				 else{
				  	Toast.makeText(getApplicationContext(), "Request Sent", Toast.LENGTH_SHORT).show();
				 }
			}
			else if(btnValue.equals("Transactions")){
				if(TransType.equals("GPRS")){
					intent = new Intent(HomeActivity.this,StatuslistActivity.class);
					intent.putExtra("response",strResponse);
					intent.putExtra("action","Recharge");
					startActivity(intent);
				}
				else{
					  Toast.makeText(getApplicationContext(), "Request Sent", Toast.LENGTH_SHORT).show();
					}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Reads the username, password and TransType from "pref" and the server number from the
	 * default preferences. Any missing value becomes "NotSaved".
	 */
	public void GetPreferences(){
		sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor=sharedPref.edit();  
		user= sharedPref.getString("username", "NotSaved"); 
		pass = sharedPref.getString("password", "NotSaved"); 
		TransType= sharedPref.getString("TransType", "NotSaved"); 
		DefaultShared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		server = DefaultShared.getString("server","NotSaved");
	}
	 
	/**
	 * commit writes the cleared store synchronously. Only "pref" is cleared, so the server number
	 * in the default preferences survives logout.
	 */
	public void clearApplicationData() {
		sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE); 
        editor=sharedPref.edit();   
        editor.clear().commit();
           
    }
	/**
	 * Deletes a directory tree depth-first, removing each child before its parent, and returns
	 * false at the first deletion that fails. A plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
	
	public void exitApp () {
		    Intent homeIntent = new Intent(HomeActivity.this, SelectionActivity.class);
		    homeIntent.putExtra("ExitFlag","EXIT");
            // With CLEAR_TOP, if SelectionActivity is already in the task, the activities above
            // it, including this one, are finished. The "ExitFlag" extra set to "EXIT" is left for
            // SelectionActivity to read.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    HomeActivity.this.startActivity(homeIntent);
	}
	/**
	 * Same test as in DrcrActivity: true only when there is an active network that is connected or
	 * connecting, and false if any exception occurs.
	 */
	private boolean netCheckin() {
	    boolean ret=false; 
	    try{	
            ConnectivityManager nInfo = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
              nInfo.getActiveNetworkInfo().isConnectedOrConnecting();
              Log.d("1","Net avail:"+nInfo.getActiveNetworkInfo().isConnectedOrConnecting()); 
              ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()){                  
                  ret=true;
                  Log.d("2","Network available:true");
                
                   
            }              
            else{
                  Log.d("3","Network available:false");
            }   
        } catch (Exception e) { 
        	
        }        
        return ret;  
  }
}
