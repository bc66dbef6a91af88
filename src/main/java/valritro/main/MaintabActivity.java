/*
 * Puts the action bar in tab mode and adds one tab per title. Selecting a tab swaps the fragment
 * at the same index into the content area. The tabs and fragments arrays are therefore parallel.
 * The fragments are created once per activity instance and reused on every switch. The options
 * menu comes from R.menu.about; only the developer item is handled here.
 */
package valritro.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Recharge screen: tabs Prepaid, Postpaid and DTH, each showing its operators' fragment.
 */
@SuppressWarnings("deprecation")
public class MaintabActivity extends ActionBarActivity implements ActionBar.TabListener {
	String tabs[] = { "Prepaid", "Postpaid", "DTH" };
	/**
	 * Index i in tabs must match fragments[i]; a tab with no fragment at its position makes
	 * onTabSelected throw ArrayIndexOutOfBoundsException.
	 */
	Fragment fragments[] = { new Tab1Fragment(), new Tab2Fragment(), new Tab3Fragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// The launch intent's "message" extra is handled the same way as one arriving later
		// through onNewIntent.
		onNewIntent(getIntent());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String tab : tabs) {
			// Adding the first tab to an empty bar selects it, so Prepaid's fragment is shown as
			// soon as the screen opens.
			actionBar.addTab(actionBar.newTab().setText(tab).setTabListener(this));
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("message")) {
			Methods.showNotification(this, extras.getString("message"));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace leaves one fragment at a time in android.R.id.content; the action bar commits
		// the transaction, so no commit is made here.
		ft.replace(android.R.id.content, fragments[tab.getPosition()]);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_developer) {
			startActivity(new Intent(this, DevelopersActivity.class));
			return true;
		}
		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
