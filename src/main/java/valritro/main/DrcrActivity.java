/*
 * Lets the user pick a from-date and a to-date, then sends them in the background through
 * Methods.DebitList along with the stored username and password and a type taken from the
 * launching intent. The raw response is passed to StatuslistActivity with the action "Payment".
 * onCreate reads the "type" extra, starts both date pickers at today, wires the two calendar
 * buttons and the submit button, and loads the credentials from the "pref" preferences. The picker
 * listeners write formatted dates into the two EditTexts, and MyTask reads those fields on the UI
 * thread before its background call.
 */
package valritro.main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DrcrActivity extends ActionBarActivity implements View.OnClickListener {

	
	/**
	 * fr and to are filled in onPreExecute so that doInBackground only reads fields, not views.
	 * type stays null when the launching intent had no extras.
	 */
	String user,pass,type,fr,to;
	ImageButton ib,ib2;
	EditText frdt,todt;
	Button button;
	TextView msg;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor; 
	private ProgressDialog progressMessage;
	/**
	 * cdate is shared by both date listeners as scratch space for the most recently formatted
	 * date.
	 */
	String strResponse,result,cdate;   
	Calendar cal;
	/**
	 * These ids are passed to showDialog and switched on in onCreateDialog. Any id other than
	 * DATE_PICKER_FROM produces the to-date picker.
	 */
	public final static int DATE_PICKER_TO = 0;
	public final static int  DATE_PICKER_FROM = 1;
	/**
	 * Months hold the zero-based value from Calendar.MONTH, which is also what DatePickerDialog
	 * expects.
	 */
	int to_dt,to_mth,to_yr,from_dt,from_mth,from_yr;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drcr);
		// Android calls onNewIntent only for intents delivered to an existing instance, so it is
		// called here by hand to show any "message" carried by the starting intent.
		onNewIntent(getIntent());
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable actionBackground = new BitmapDrawable
				(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(actionBackground);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle){
			type = bundle.getString("type");
		}
		// Both pickers open on today's date.
		cal = Calendar.getInstance();
		from_dt =cal.get(Calendar.DAY_OF_MONTH); 
		from_mth =cal.get(Calendar.MONTH); 
		from_yr =cal.get(Calendar.YEAR); 
		to_dt =cal.get(Calendar.DAY_OF_MONTH); 
		to_mth =cal.get(Calendar.MONTH); 
		to_yr =cal.get(Calendar.YEAR);
		
		ib = (ImageButton) findViewById(R.id.imageButton1);
		ib2 = (ImageButton) findViewById(R.id.imageButton2);
		button = (Button)findViewById(R.id.btn);
		button.setOnClickListener(this);
		ib.setOnClickListener(this);
		ib2.setOnClickListener(this);
		frdt =(EditText) findViewById(R.id.editText1);
		todt =(EditText) findViewById(R.id.editText2);
		msg=(TextView)findViewById(R.id.message);
		// Credentials fall back to "NotSaved" when nothing is stored.
		GetPreferences();
		
		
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
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean flag= false;
		switch (item.getItemId()) {
		case R.id.action_developer:
			Intent intent=new Intent(this, DevelopersActivity.class);
			startActivity(intent);
			flag=true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;

		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.btn:
			// The submit button checks the network first; with no active network only a toast
			// appears and no request is made.
			if(netCheckin()){
				new MyTask().execute();			
			}
			else{
				Toast.makeText(getApplicationContext(),"Please enable your internet connection.", Toast.LENGTH_LONG).show();
			} 
			break; 
		case R.id.imageButton1:
			// The managed showDialog builds the dialog through onCreateDialog the first time an id
			// is used and reuses it after that.
			showDialog(DATE_PICKER_FROM);
			break;
		case R.id.imageButton2:
			showDialog(DATE_PICKER_TO);
			break;
		default: break;
		}
		}
	public void GetPreferences(){
		sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE); 
		user= sharedPref.getString("username", "NotSaved"); 
		pass = sharedPref.getString("password", "NotSaved");
		}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DATE_PICKER_FROM:
		return new DatePickerDialog(this, FromdatePickerListener, from_yr, from_mth, from_dt);
		default:
		return new DatePickerDialog(this, TodatePickerListener, to_yr, to_mth, to_dt);
		}
		}
	
	private DatePickerDialog.OnDateSetListener FromdatePickerListener
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			try {
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month, which matches what the picker supplies. The formatter then outputs a
				// four-digit year, a two-digit month and a two-digit day separated by slashes.
				Date date = new Date(selectedYear - 1900, selectedMonth, selectedDay);
            	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            	cdate=formatter.format(date);
            } catch (ParseException e1) {
            	e1.printStackTrace();
               		}
			// The text set here is what onPreExecute later reads as the from-date.
			frdt.setText(cdate);
		}
		};
		private DatePickerDialog.OnDateSetListener TodatePickerListener
		= new DatePickerDialog.OnDateSetListener() {

			// when dialog box is closed, below method will be called.
			
			public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
				try {
					Date date = new Date(selectedYear - 1900, selectedMonth, selectedDay);
	            	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
	            	cdate=formatter.format(date);
	            } catch (ParseException e1) {
	            	e1.printStackTrace();
	               		}
				todt.setText(cdate);
			}
			};
	/**
	 * Returns true only when an active network exists and is connected or connecting. Any
	 * exception thrown during the check leaves the result false.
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
              Log.d("2","Network available:true");
              ret=true; 
        }
        else{
              Log.d("3","Network available:false");
        }
        }catch (Exception e) { 
        	
        }        
        return ret;  
  }
	
	/**
	 * Shows a blocking progress dialog, fetches the list off the UI thread, then opens the status
	 * list with the result.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks input until onPostExecute dismisses it.
			progressMessage = new ProgressDialog(DrcrActivity.this);
			progressMessage.setMessage("Processing...");
			progressMessage.setCancelable(false);
			progressMessage.show();
			fr=frdt.getText().toString();
			to=todt.getText().toString();
		} 
		
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread. The result is stored in a field for onPostExecute to
			// read.
			strResponse=Methods.DebitList(user, pass, fr, to, type);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressMessage.dismiss();
				// The response string is forwarded unparsed under "response", together with the
				// action "Payment".
				Intent intent= new Intent(DrcrActivity.this,StatuslistActivity.class);
				intent.putExtra("response",strResponse);
				intent.putExtra("action","Payment");
				startActivity(intent);
			super.onPostExecute(result);
		}
		
		
	}
}
