/*
 * Lets the user set a PIN by typing it twice. When both entries match, it stores the PIN under
 * "pin" in the "pref" preferences and opens HomeActivity. onNewIntent shows a notification for any
 * "message" extra, and onCreate applies it to the launching intent.
 */
package valritro.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SetpinActivity extends ActionBarActivity implements View.OnClickListener{
	EditText etpin,etconf;
	Button button;
	String pin,confpin;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		onNewIntent(getIntent());
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		etpin=(EditText)findViewById(R.id.newpin);
		etconf=(EditText)findViewById(R.id.confpin);
		button = (Button)findViewById(R.id.btn);
		button.setOnClickListener(this);
		// The editor is created once here and reused by SavePreferences on each successful click.
		sharedPref = getSharedPreferences("pref", this.MODE_PRIVATE);
		editor = sharedPref.edit();
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		if(extras!=null){
			if(extras.containsKey("message")){
				Methods.showNotification(SetpinActivity.this, extras.getString("message"));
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
			Intent myIntent = new Intent(SetpinActivity.this, DevelopersActivity.class);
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
	public void onClick(View arg0) {
		pin=etpin.getText().toString();
		confpin=etconf.getText().toString();
		// Example: "1234" and "1234" save and continue. "1234" and "1243", or two empty fields,
		// show the mismatch toast and stay on this screen.
		if(pin.length()>0 && pin.equals(confpin))
		{
			SavePreferences();
			Toast.makeText(getApplicationContext(), "Your pin has been saved", Toast.LENGTH_SHORT).show();
			Intent myIntent = new Intent(SetpinActivity.this, HomeActivity.class);
			startActivity(myIntent);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Pin does not match. Try again.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads the PIN field again instead of the pin field. The value is the same, because onClick
	 * reads it just before.
	 */
	public void SavePreferences(){
		editor.putString("pin",etpin.getText().toString());
		editor.commit();
	}
}
