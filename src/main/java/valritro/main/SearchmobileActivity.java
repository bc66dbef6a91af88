/*
 * Looks up a transaction by number over one of two channels, chosen by the saved "TransType"
 * preference. With "GPRS", it requires a network, queries the gateway's search endpoint in MyTask,
 * and passes the raw reply to StatuslistActivity. Any other value sends a text built from the
 * number through SendSMS to the saved "server" value, then returns to HomeActivity. GetPreferences
 * in onCreate loads the credentials, the mode and the server, and onClick depends on them being
 * loaded.
 */
package valritro.main;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SearchmobileActivity extends ActionBarActivity implements View.OnClickListener {
	
	EditText trans,amt;
	TextView op;
	Button button;
	/**
	 * recharge holds the number typed by the user, captured on the UI thread in onPreExecute.
	 * strResponse is set only on the GPRS path.
	 */
	String strResponse,recharge,TransType,server,user,pass,OperatorName,OperatorCode;
	SharedPreferences sharedPref,DefaultShared;
    ArrayList<HashMap<String, String>> List;
	 private ProgressDialog progressMessage;
	 SendSMS send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchmobile);
		onNewIntent(getIntent());
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false); 
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.header));
        actionBar.setBackgroundDrawable(background);
		trans=(EditText)findViewById(R.id.edtransaction);
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		// GetPreferences must run before any click, because onClick reads TransType and would fail
		// on null.
		send=new SendSMS(this);
		GetPreferences();	
	
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    if (extras != null && extras.containsKey("message")) {
	    	String dat = extras.getString("message");
	    	Methods.showNotification(SearchmobileActivity.this, dat);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.about, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch(item.getItemId()){
		case R.id.action_developer:
			Intent devel = new Intent(SearchmobileActivity.this, DevelopersActivity.class);
			startActivity(devel);
			result=true;
			break;
			default:
				result=super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn:
			// A TransType never stored reads "NotSaved", so it takes the SMS branch, like any
			// value other than "GPRS".
			if(TransType.equals("GPRS"))
	        {
				if(netCheckin())
				{
					 new MyTask().execute();	
				}
				
				else
				{
					Toast.makeText(getApplicationContext(), "Please enable your internet connection.", 1).show();
				}		        		
	        }
			else
			{
				// The SMS path skips the network check.
				new MyTask().execute();	
			}
			break;
		}
		
	}
	
	/**
	 * Runs from doInBackground. On the GPRS path the reply, or "Error" on an exception, goes into
	 * strResponse. On the SMS path strResponse is left unchanged.
	 */
	public void postData(String username,String pwd,String number) {
		if(TransType.equals("GPRS")){
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/getSearchTransaction?username="+Methods.encode(username)+"&pwd="+Methods.encode(pwd)+"&number="+Methods.encode(number));
		    try {		        
		        HttpResponse response = httpclient.execute(httppost);
		        strResponse = EntityUtils.toString(response.getEntity());
		    }
		    catch (Exception e) {
		    	strResponse="Error";
		    }
		    httpclient.getConnectionManager().shutdown();
		}
		else{
			
			// No space separates the prefix from the number: "12345" becomes "RR SN12345".
			String sms="RR SN"+number;
			send.SMS(server, sms);
		}
		
	}
	
	/**
	 * Reads two stores: the app's "pref" file, which shares its keys with LoginActivity, and the
	 * default preferences, which hold "server". Each missing key yields "NotSaved".
	 */
	public void GetPreferences(){
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		user = sharedPref.getString("username", "NotSaved");
		pass = sharedPref.getString("password", "NotSaved");
		TransType=sharedPref.getString("TransType", "NotSaved");
		DefaultShared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		server=DefaultShared.getString("server", "NotSaved");
		
	}
	
	private class MyTask extends AsyncTask<Void, Void, Void> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text is read here on the UI thread, before doInBackground uses it.
            recharge=trans.getText().toString();
            progressMessage = new ProgressDialog(SearchmobileActivity.this);
            progressMessage.setMessage("Fetching...");
            progressMessage.setCancelable(false);
            progressMessage.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
        	postData(user, pass,recharge);
			return null;
        }
		@Override
        protected void onPostExecute(Void result) {
	    	progressMessage.dismiss();
	    	if(TransType.equals("GPRS"))
	        {
	    		Intent i = new Intent(SearchmobileActivity.this,StatuslistActivity.class);
				// The reply is forwarded unparsed, including the "Error" marker.
				i.putExtra("response", strResponse);
				i.putExtra("action", "Recharge");
				startActivity(i);
				// A reply that is not XML, such as "Error", makes parse throw SAXException, which
				// is only printed.
				SetInterface();
	        }
	    	else{
	    		Intent i = new Intent(SearchmobileActivity.this,HomeActivity.class);
	    	    // NEW_TASK together with CLEAR_TASK empties the task, so HomeActivity becomes its
	    	    // only activity and Back does not return here.
	    	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		startActivity(i);
	    		// The duration value 0 is Toast.LENGTH_SHORT.
	    		Toast.makeText(getApplicationContext(), "Request Sent",0).show();
	    	}
	        super.onPostExecute(result);
	    }    
    }
	
	  public void SetInterface() {
	        try {
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            // Entity references stay as nodes in the tree instead of being replaced by their
	            // expansion.
	            dbf.setExpandEntityReferences(false);
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            ByteArrayInputStream input = new ByteArrayInputStream( strResponse.getBytes());
	            InputSource iss = new InputSource(input);
	            Document dom = db.parse(iss);
	            dom.getDocumentElement().normalize();
	            dom.getElementsByTagName("Recharge");
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	  
	  /**
	   * Same logic as LoginActivity.netCheckin: with no active network, the first
	   * getActiveNetworkInfo call throws, and the method returns false.
	   */
	  boolean netCheckin()
	     {
	           boolean netAvailable = false;
	           try
	           {
	     	
	                  ConnectivityManager check = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	                  check.getActiveNetworkInfo().isConnectedOrConnecting();

	                        Log.d("1", "Net avail:" + check.getActiveNetworkInfo().isConnectedOrConnecting());
	                        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	                        NetworkInfo networkInfo = conn.getActiveNetworkInfo();

	                        if (networkInfo != null
	                                      && networkInfo.isConnectedOrConnecting())
	                        {
	                               Log.d("2", "Network available:true");
	                               netAvailable = true;
	                        }
	                        else
	                        {
	                               Log.d("3", "Network available:false");
	                        }
	                  
	           }
	           catch (Exception e)
	           {
	           }     

	           return netAvailable;
		}
}
