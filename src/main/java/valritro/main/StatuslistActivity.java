/*
 * Shows a list of XML records handed over by the caller. The "response" extra holds the XML, and
 * the "action" extra names the element tag to list. "Recharge" records use CustomAdapter and any
 * other action uses CustomAdapterDrCr. If parsing fails, the raw response is shown in a toast and
 * the screen closes.
 */
package valritro.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StatuslistActivity extends ActionBarActivity {
	String strResponse,action;
	NodeList nodelist;
	private ListView listview = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statuslist);
		ActionBar actionBar = getSupportActionBar();
		onNewIntent(getIntent());
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header));
		actionBar.setBackgroundDrawable(background);
		listview = (ListView) findViewById(R.id.listView_image);
		// Both extras are expected from the caller; without them strResponse stays null and the
		// replace call below fails.
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			strResponse = extras.getString("response");
			action = extras.getString("action");
		}
		// Turns every "&" into "And" so a bare ampersand cannot make the parser throw. It also
		// changes the text, so "A&B" becomes "AAndB".
		strResponse=strResponse.replace("&", "And");
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream is = new ByteArrayInputStream( strResponse.getBytes() ); 
			 InputSource inputSource = new InputSource(is);
		    Document doc = db.parse(inputSource); 
			doc.getDocumentElement().normalize();	
			// Collects every element whose tag equals action, at any depth of the document.
			nodelist = doc.getElementsByTagName(action);
		}catch(ParserConfigurationException e){
	        e.printStackTrace();
		}catch(SAXException e2){
			e2.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// nodelist stays null only when parsing threw. A tag that is not found gives an empty
		// list, which still reaches an adapter.
		if (nodelist == null) {
			Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The comparison is case-sensitive, so "recharge" would go to CustomAdapterDrCr.
		if(action.equals("Recharge"))
		{
			CustomAdapter adapter = new CustomAdapter(StatuslistActivity.this, nodelist);
			listview.setAdapter(adapter);	
		}else
		{
			CustomAdapterDrCr adapter = new CustomAdapterDrCr(StatuslistActivity.this, nodelist);
    		listview.setAdapter(adapter);
		}
		
	}
	@Override
	public void onNewIntent(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		if(extras!=null){
			if(extras.containsKey("message")){
				Methods.showNotification(StatuslistActivity.this, extras.getString("message"));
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
			Intent myIntent = new Intent(StatuslistActivity.this, DevelopersActivity.class);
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
}
