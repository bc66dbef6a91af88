/*
 * Binds a DOM NodeList of payment records to rows of the item_list_drcr layout. For each position
 * it reads the first PaymentId, Amount, OldBal, NewBal, PaymentDate, Remark and Status descendants
 * of the node. It then shows labelled amounts, the day and a three-letter month name, and a status
 * coloured by value. Rows are recycled by keeping a ViewHolder in each view's tag.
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

public class CustomAdapterDrCr extends BaseAdapter {
	/**
	 * Each item must be an Element holding the tags read in getView; getCount reports this list's
	 * length.
	 */
	private NodeList nodeList = null;
	private Context context = null;

	public CustomAdapterDrCr(Activity activity, NodeList nodeList) {
		this.context = activity;
		this.nodeList = nodeList;
	}

	@Override
	public int getCount() {
		return nodeList.getLength();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, not the node.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row is inflated and searched for views; a recycled row reuses the holder
		// found in its tag.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_list_drcr, parent, false);
			holder = new ViewHolder();
			holder.payid = (TextView) convertView.findViewById(R.id.payment_id);
			holder.amt = (TextView) convertView.findViewById(R.id.amt);
			holder.status = (TextView) convertView.findViewById(R.id.Status);
			holder.opBal = (TextView) convertView.findViewById(R.id.open);
			holder.clBal = (TextView) convertView.findViewById(R.id.close);
			holder.rem = (TextView) convertView.findViewById(R.id.Remarks);
			holder.dt = (TextView) convertView.findViewById(R.id.dt);
			holder.mon = (TextView) convertView.findViewById(R.id.mon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		Node node = nodeList.item(position);

		Element fstElmnt = (Element) node;

		// PaymentId is read with getTextContent, which joins all text under the tag. The other
		// tags take only the first child node's value, and an empty tag there throws
		// NullPointerException.
		NodeList Payid = fstElmnt.getElementsByTagName("PaymentId");
		Element PayLine = (Element) Payid.item(0);
		String pay = PayLine.getTextContent();

		NodeList Amt = fstElmnt.getElementsByTagName("Amount");
		Amt = Amt.item(0).getChildNodes();
		String amt = Amt.item(0).getNodeValue();

		NodeList OpenAmt = fstElmnt.getElementsByTagName("OldBal");
		OpenAmt = OpenAmt.item(0).getChildNodes();
		String OpeningAmt = OpenAmt.item(0).getNodeValue();

		NodeList NewAmt = fstElmnt.getElementsByTagName("NewBal");
		NewAmt = NewAmt.item(0).getChildNodes();
		String ClosingAmt = NewAmt.item(0).getNodeValue();

		// Uses the same fixed offsets as the recharge list: chars 5–7 are the month number and
		// 8–10 the day. For month "11", index 10 picks the eleventh name, shown cut to three
		// letters. Unlike the recharge rows, no time is displayed.
		NodeList Date = fstElmnt.getElementsByTagName("PaymentDate");
		Date = Date.item(0).getChildNodes();
		String date = Date.item(0).getNodeValue();

		String year = date.substring(0, 4);
		String monnum = date.substring(5, 7);
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		String mon = months[Integer.parseInt(monnum.toString()) - 1];
		String dt = date.substring(8, 10);

		NodeList rem = fstElmnt.getElementsByTagName("Remark");
		rem = rem.item(0).getChildNodes();
		String remark = rem.item(0).getNodeValue();

		NodeList status = fstElmnt.getElementsByTagName("Status");
		status = status.item(0).getChildNodes();
		String stat = status.item(0).getNodeValue();
		
		// Each status value sets a colour in every case, so a reused row does not carry over the
		// previous row's colour.
		if (stat.equals("Failure")) {
			holder.status.setTextColor(Color.parseColor("#A30000"));
		} else if (stat.equals("Refund")) {
			holder.status.setTextColor(Color.parseColor("#8F8F00"));
		} else if (stat.equals("Pending")) {
			holder.status.setTextColor(Color.parseColor("#0000FF"));
		} else {
			holder.status.setTextColor(Color.parseColor("#0390e0"));
		}
		holder.payid.setText("Payment ID. - " + pay);
		holder.amt.setText("Amt. - " + amt);
		holder.status.setText(stat);
		holder.rem.setText("Remarks - " + remark);
		holder.opBal.setText("Open. - " + OpeningAmt);
		holder.clBal.setText("Close. - " + ClosingAmt);
		holder.dt.setText(dt);
		// substring(0, 3) needs a month name of at least three characters.
		holder.mon.setText(mon.substring(0, 3));

		return convertView;
	}

	private class ViewHolder {
		public TextView opBal, clBal;
		public TextView payid;
		public TextView amt;
		public TextView date;
		public TextView status;
		public TextView dt, mon;
		public TextView rem;
	}
}
