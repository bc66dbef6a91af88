/*
 * Presents a login form with username, password and mobile fields, and checks the credentials
 * against the gateway. A button press first requires the mobile entry to be exactly ten characters
 * and a network to be up. MyTask then runs postData off the UI thread, which leaves the reply in
 * the shared strResponse field for onPostExecute to read. A reply of "true" opens MainActivity,
 * or, when the launching intent carried a "gcm" extra of "R", saves the credentials and opens
 * SetpinActivity. The "gcm" extra is read by onNewIntent, so onNewIntent must run before a login
 * finishes.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener{
	
	Button button;
	EditText etuser,etpass,etmob;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	/**
	 * strResponse is written by postData on the background thread and read by onPostExecute on the
	 * UI thread. It holds "true", the marker "Error", or any other reply text.
	 */
	String user,pass,mob,strResponse,gcmreg,result;
	AlertDialogManager alert = new AlertDialogManager();
	int typeLength;
    TextView msg;
    private ProgressDialog progressMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Passing the launch intent through onNewIntent gives the first launch and later intents
		// one path: it sets gcmreg and shows any "message" extra in a dialog.
		onNewIntent(getIntent());
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false); 
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.header));
        actionBar.setBackgroundDrawable(background);
		button=(Button)findViewById(R.id.btn);
		button.setOnClickListener(this);
		etuser=(EditText)findViewById(R.id.editText1);
		etpass=(EditText)findViewById(R.id.editText2);
		etmob=(EditText)findViewById(R.id.mob);
		msg=(TextView)findViewById(R.id.message);
		// The same "pref" file and "username"/"password" keys are read by SearchmobileActivity.
		// "NotSaved" is returned for a key that was never stored.
		sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		editor=sharedPref.edit();
		user = sharedPref.getString("username", "NotSaved");
		pass = sharedPref.getString("password", "NotSaved");
	}
	
	@Override
    public void onNewIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    // An intent without extras sets gcmreg back to null, so a later plain intent clears an
	    // earlier "R".
	    gcmreg = extras != null ? extras.getString("gcm") : null;
	    if (extras != null && extras.containsKey("message")) {	        
	    	String dat = extras.getString("message");
	    	Methods.showNotification(LoginActivity.this, dat);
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
			Intent devel = new Intent(LoginActivity.this, DevelopersActivity.class);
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
			// Only characters are counted, so any ten-character entry passes, including ten
			// spaces, which later fail the trim test in onPostExecute.
			typeLength = etmob.getText().toString().length();
			if(typeLength!= 10){
				msg.setText("Please enter 10 digits valid mobile number");
			}
			else if(netCheckin())
	    	{
	    		new MyTask().execute();
	    	}
			
	    	else
	    	{
	    		// The duration value 1 is Toast.LENGTH_LONG.
	    		Toast.makeText(getApplicationContext(), "Please enable your internet connection.", 1).show();
	    	}
			
			break;
		 default:
		 break;
		}
}	

	/**
	 * The reply goes into strResponse instead of being returned. Both values are URL-encoded by
	 * Methods.encode. Any exception, such as a lost connection, sets "Error", which onPostExecute
	 * turns into the connection message.
	 */
	public void postData(String username,String pwd) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/authentication?username="+Methods.encode(username)+"&pwd="+Methods.encode(pwd));
	    try {		        
	        HttpResponse response = httpclient.execute(httppost);
	        strResponse = EntityUtils.toString(response.getEntity());
	    }
	    catch (Exception e) {
	    	strResponse="Error";
	    }
	    // A new client is built on each call, and this releases its connections on both the
	    // success path and the failure path.
	    httpclient.getConnectionManager().shutdown();
	}
	
	public void SavePreferences(){
		editor.putString("username", etuser.getText().toString());
		editor.putString("password", etpass.getText().toString());
		// commit writes synchronously, so the values are stored before SetpinActivity starts.
		// Reading user back then returns the username just saved.
		editor.commit();
		user = sharedPref.getString("username", "Default");
	}
	
	private class MyTask extends AsyncTask<Void, Void, Void> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog that can't be cancelled blocks input until onPostExecute dismisses it.
            progressMessage = new ProgressDialog(LoginActivity.this);
            progressMessage.setMessage("Logging in...");
            progressMessage.setCancelable(false);
            progressMessage.show();
        }

		@Override
		protected Void doInBackground(Void... params) {
			postData(etuser.getText().toString(), etpass.getText().toString());
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			progressMessage.dismiss();
	    	// The match is exact: "true" followed by a newline fails and is reported as a wrong
	    	// password.
	    	if(strResponse.equals("true"))
	    	{
	    		String name = etuser.getText().toString();
	    		mob=etmob.getText().toString();
				String password = etpass.getText().toString();
				// The two branches differ only in gcmreg. A "gcm" extra of "R" saves the
				// credentials and opens SetpinActivity. Null or any other value opens
				// MainActivity, passing the name, the password and the mobile under the "email"
				// key.
				if (name.trim().length() > 0 && mob.trim().length()>0 && !"R".equals(gcmreg)) {
					// Launch Main Activity
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.putExtra("name", name);
					i.putExtra("email", mob);
					i.putExtra("pass", password);
					startActivity(i);
					finish();
				}
				else if(name.trim().length() > 0 && mob.trim().length()>0 && "R".equals(gcmreg))
				{
					SavePreferences();
					Intent i = new Intent(getApplicationContext(), SetpinActivity.class);
					startActivity(i);
					finish();
				}
				else {	
					alert.showAlertDialog(LoginActivity.this, "Registration Error!","Please enter your details", false);
				}
	    	}
	    	else{
	    		// Any reply other than "true" or "Error" is treated as rejected credentials.
	    		msg.setText(strResponse.equals("Error") ? "Please connect to working Internet connection" : "Incorrect Username or Password");
	    	}
	        super.onPostExecute(result);
	    }    
    }
	

	 /**
	  * With no active network, getActiveNetworkInfo returns null, so the call on the next line
	  * throws. The catch then returns false.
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
