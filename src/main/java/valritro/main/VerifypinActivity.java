/*
 * Gates entry to HomeActivity behind a PIN kept in the private "pref" shared preferences. The PIN
 * is loaded once in onCreate and compared with the typed text on each button press. The menu opens
 * the developers or settings screen, or, after a Yes/No dialog, wipes every key in "pref" and
 * starts SelectionActivity with an exit flag.
 */
package valritro.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class VerifypinActivity extends ActionBarActivity implements
		View.OnClickListener {

	
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	Button button;
	EditText etpin;
	String currpin,pin;
	TextView msg;
	
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifypin);

		// onNewIntent is called directly so a "message" extra on the launching intent is shown the
		// same way as one delivered later.
		onNewIntent(getIntent());
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		// The header bitmap becomes the action bar background once the title, home icon and logo
		// are hidden.
		BitmapDrawable bg=new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		mActionBar.setBackgroundDrawable(bg);
		
		etpin=(EditText)findViewById(R.id.pinno);
		
		button=(Button) findViewById(R.id.btn);
		button.setOnClickListener(this);
		msg=(TextView)findViewById(R.id.message);
		// Runs after the views are bound; pin is read only here, not before each check.
		GetPreferences();
		

	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle bnd = intent.getExtras();
		// Extras can be null for an intent with none, hence the check before looking up "message".
		if (bnd != null) {
			if (bnd.containsKey("message"))
				Methods.showNotification(VerifypinActivity.this,
						bnd.getString("message"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_developer:
			Intent i = new Intent(this, DevelopersActivity.class);
			startActivity(i);
			break;
		case R.id.action_settings:
			Intent settingsActivity = new Intent(this, PrefsActivity.class);
			startActivity(settingsActivity);
			break;
		case R.id.action_logout:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("Do you really want to logout?");
			builder1.setCancelable(false);
			builder1.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Preferences are cleared before exitApp runs, so the next screen
							// starts with an empty "pref".
							clearApplicationData();
							exitApp();
						}
					});
			builder1.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert11 = builder1.create();
			alert11.show();
			break;
		
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View arg0) {
		currpin=etpin.getText().toString();
		// Exact, case-sensitive match; with no saved PIN, pin holds "NotSaved", so only that exact
		// text matches.
		if(currpin.equals(pin)){
			
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
		
		}	
		else{
			// The activity stays open and the typed text is left in the field for another try.
			msg.setText("Incorrect Pin No.");
		}
		
	}
	
	public void GetPreferences() {
		sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		pin = sharedPref.getString("pin", "NotSaved");
	}
	public void exitApp(){
		Intent i = new Intent(this, SelectionActivity.class);
		i.putExtra("ExitFlag", "EXIT");
		// CLEAR_TOP finishes any activities above an existing SelectionActivity in the task, which
		// receives the "ExitFlag" extra.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	public void clearApplicationData() 
	{
		sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		editor = sharedPref.edit();
		// commit writes synchronously, so the wipe is finished before exitApp starts the next
		// activity.
		editor.clear().commit();
	}

}
