/*
 * Binds a DOM NodeList of recharge records to rows of the item_list_row layout, one row per node.
 * getView reads each node as an Element and takes the first Number, RechargeId, TransID, Amount,
 * OldBal, NewBal, RechargeDate, Company and Status descendants. It splits the date string into
 * day, month name and time, colours the status text by its value, and writes labelled strings into
 * the row's TextViews. Views are recycled through a ViewHolder kept as the row's tag.
 */
package valritro.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomAdapter extends BaseAdapter {
	/**
	 * getCount returns this list's length. getView casts every item to Element, so each node must
	 * be an element that has the child tags read below.
	 */
	private NodeList nodeList = null;
	private Context context = null;

	public CustomAdapter(Activity activity, NodeList nodeList) {
		this.context = activity;
		this.nodeList = nodeList;
	}

	@Override
	public int getCount() {
		return nodeList.getLength();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the XML node, so callers of getItem get back
		// only the index they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates and looks up views only when no recycled row is supplied; the holder is stored
		// as the tag so a reused row skips the findViewById calls.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_list_row, parent, false);
			holder = new ViewHolder();
			holder.mob = (TextView) convertView.findViewById(R.id.mobile);
			holder.rech = (TextView) convertView.findViewById(R.id.Recharge_id);
			holder.amt = (TextView) convertView.findViewById(R.id.amt);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.com = (TextView) convertView.findViewById(R.id.company);
			holder.status = (TextView) convertView.findViewById(R.id.Status);
			holder.opBal = (TextView) convertView.findViewById(R.id.open);
			holder.clBal = (TextView) convertView.findViewById(R.id.close);
			holder.dt = (TextView) convertView.findViewById(R.id.dt);
			holder.mon = (TextView) convertView.findViewById(R.id.mon);
			holder.trans = (TextView) convertView.findViewById(R.id.trans_id);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		

			Node node = nodeList.item(position);

			Element fstElmnt = (Element) node;
			
			// getElementsByTagName searches all descendants and item(0) takes the first match.
			// getTextContent joins all text beneath it, whereas the
			// getChildNodes().item(0).getNodeValue() pattern used for the other tags reads only
			// the first child node, so an empty tag there makes item(0) null and throws
			// NullPointerException.
			NodeList MobileNo = fstElmnt.getElementsByTagName("Number");
			Element MobileLine = (Element) MobileNo.item(0);
			String mob = MobileLine.getTextContent();
			
			NodeList RechargeID = fstElmnt.getElementsByTagName("RechargeId");
			RechargeID = RechargeID.item(0).getChildNodes();
			String recharge = RechargeID.item(0).getNodeValue();
			
			NodeList TransID = fstElmnt.getElementsByTagName("TransID");
			Element TransLine = (Element) TransID.item(0);
			String tid = TransLine.getTextContent();
			
			NodeList Amt = fstElmnt.getElementsByTagName("Amount");
			Amt = Amt.item(0).getChildNodes();
			String amt = Amt.item(0).getNodeValue();
			
			NodeList OpenAmt = fstElmnt.getElementsByTagName("OldBal");
			OpenAmt = OpenAmt.item(0).getChildNodes();
			String OpeningAmt = OpenAmt.item(0).getNodeValue();
			
			NodeList NewAmt = fstElmnt.getElementsByTagName("NewBal");
			NewAmt = NewAmt.item(0).getChildNodes();
			String ClosingAmt = NewAmt.item(0).getNodeValue();
			
			NodeList Date = fstElmnt.getElementsByTagName("RechargeDate");
			Date = Date.item(0).getChildNodes();
			String date = Date.item(0).getNodeValue();
			
			// Fixed offsets assume a "YYYY-MM-DD hh:mm:ss AM" shape: for month "03", parseInt
			// gives 3, index 2 picks the third name from DateFormatSymbols, and the row later
			// shows its first three letters; chars 8–10 give the day.
			String year = date.substring(0, 4);
			String monnum = date.substring(5, 7);
		    DateFormatSymbols dfs = new DateFormatSymbols();
		    String[] months = dfs.getMonths();
		    String mon = months[Integer.parseInt(monnum.toString()) - 1];
		    String dt = date.substring(8, 10);
			
			
			NodeList company = fstElmnt.getElementsByTagName("Company");
			company = company.item(0).getChildNodes();
			String com = company.item(0).getNodeValue();
			
			NodeList status = fstElmnt.getElementsByTagName("Status");
			status = status.item(0).getChildNodes();
			String stat = status.item(0).getNodeValue();
			// Every branch sets a colour, so a recycled row never keeps the status colour of the
			// row it showed before.
			if (stat.equals("Failure")) {
				holder.status.setTextColor(Color.parseColor("#A30000"));
			} else if (stat.equals("Refund")) {
				holder.status.setTextColor(Color.parseColor("#9900FF"));
			} else if (stat.equals("Pending")) {
				holder.status.setTextColor(Color.parseColor("#8F8F00"));
			} else {
				holder.status.setTextColor(Color.parseColor("#00CC00"));
			}
			
			
			holder.mob.setText("Mobile No. - " + mob);
			holder.rech.setText("Rech. ID - " + recharge);
			holder.amt.setText("Amt. - " + amt);
			// Chars 11–22 are the eleven characters after the date and its separating space, such
			// as "hh:mm:ss AM"; a shorter date string throws StringIndexOutOfBoundsException.
			holder.date.setText("Time - " + date.substring(11, 22));
			holder.status.setText(stat);
			holder.com.setText("Company - " + com);
			holder.trans.setText("Trans ID - " + tid);
			holder.opBal.setText("Open. - "+OpeningAmt);
			holder.clBal.setText("Close. - "+ClosingAmt);
			holder.dt.setText(dt);
			holder.mon.setText(mon.substring(0,3));
			

		return convertView;
	}

	private class ViewHolder {
			public TextView opBal,clBal;
			public TextView mob;
			public TextView rech;
			public TextView amt;
			public TextView date;
			public TextView com;
			public TextView status;
			public TextView trans;
			public TextView dt,mon;
		}
}
