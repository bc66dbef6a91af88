/*
 * Looks up a single transaction by ID. A click starts MyTask, which reads the ID on the UI thread,
 * runs postData in the background with the stored username and password, and shows the raw server
 * reply in a toast. The reply passes between threads through the shared strResponse field.
 * SetInterface parses that reply as XML and shows how many "Recharge" elements it contains.
 */
package valritro.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StatusActivity extends ActionBarActivity implements View.OnClickListener {
	TextView msg,op;
	EditText amt,trans;
	Button button;
	/**
	 * strResponse holds the body of the last reply, or "Error" when the request failed.
	 */
	String recharge,strResponse,user,pass,OperatorCode,OperatorName;
	ArrayList<HashMap<String,String>> List;
	ProgressBar progress;
	SharedPreferences sharedPref;
	private ProgressDialog progressMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		onNewIntent(getIntent());
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		trans=(EditText)findViewById(R.id.edtransaction);
		msg=(TextView)findViewById(R.id.message);
		button = (Button)findViewById(R.id.btn);
		button.setOnClickListener(this);
		// Credentials are loaded once per creation; a missing key gives "NotSaved", which is then
		// sent as is.
		GetPreferences();
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		if(extras!=null){
			if(extras.containsKey("message")){
				Methods.showNotification(StatusActivity.this, extras.getString("message"));
			}
		}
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
			Intent myIntent = new Intent(StatusActivity.this, DevelopersActivity.class);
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
		switch (v.getId()){
		case R.id.btn:
			// Each click starts a new task; the non-cancelable progress dialog blocks further
			// clicks until the task finishes.
			new MyTask().execute();
			break;	
		default:
			break;
		}
	}
	/**
	 * Blocking network call, so it must run off the main thread, as in MyTask.doInBackground. Each
	 * parameter is URI-encoded. Any exception, such as no network or a bad response, sets
	 * strResponse to "Error" instead of throwing.
	 */
	public void postData(String usern,String passw,String rid) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Credentials are encoded so special characters cannot break or alter the query
		HttpGet htppget = new HttpGet("http://recharge.example/mobile_api/gettransaction?username="+Uri.encode(usern)+"&pwd="+Uri.encode(passw)+"&transid="+Uri.encode(rid));
		try
		{
			HttpResponse response = httpclient.execute(htppget);
			strResponse = EntityUtils.toString(response.getEntity());
		}catch(Exception ex)
		{
			strResponse="Error";
		}
		// Shuts the client down on both the success and the error path, so each call uses its own
		// connections.
		httpclient.getConnectionManager().shutdown();
    }	
	public void GetPreferences(){
		sharedPref = getSharedPreferences("pref", this.MODE_PRIVATE);
		user=sharedPref.getString("username", "NotSaved");
		pass=sharedPref.getString("password", "NotSaved");
	}
	/**
	 * Parse failures are only printed, so the method shows no toast when the reply is not XML, for
	 * example "Error".
	 */
	public void SetInterface(){
        try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// getBytes uses the platform default charset, so the reply text is re-encoded before
			// parsing.
			ByteArrayInputStream bis = new ByteArrayInputStream(strResponse.getBytes());
			InputSource is = new InputSource(bis);
			Document doc = db.parse(is); 
			doc.getDocumentElement().normalize();	
			NodeList nodes = doc.getElementsByTagName("Recharge");
			Toast.makeText(getApplicationContext(), String.valueOf( nodes.getLength()), Toast.LENGTH_SHORT).show();
			
	    }catch(ParserConfigurationException e){
	        e.printStackTrace();
		}catch(SAXException e2){
	        e2.printStackTrace();
		} catch (IOException e) {
	        e.printStackTrace();
		}
	}
	
	/**
	 * Runs one lookup: it shows the dialog, fetches in the background, then shows the result and
	 * dismisses the dialog.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transaction ID is read here on the UI thread, because views must not be touched
            // from doInBackground.
            recharge=trans.getText().toString();
            progressMessage = new ProgressDialog(StatusActivity.this);
            progressMessage.setMessage("Processing...");
            progressMessage.setCancelable(false);
            progressMessage.show();
        }
 
        @Override
        protected Void doInBackground(Void... params) {
         postData(user,pass,recharge); 
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
        	// Shows whatever postData stored, which is either the server text or "Error".
        	Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
        	progressMessage.dismiss();
            super.onPostExecute(result);
        }
    }
	
	
}
