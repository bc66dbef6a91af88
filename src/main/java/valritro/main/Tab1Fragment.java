/*
 * Shows a grid of seventeen mobile-operator image buttons. When one is tapped, it plays a scale
 * animation on that button and opens DetailActivity with the operator's code and display name.
 * onCreateView inflates the layout, loads the shared animation and registers the fragment as the
 * single click listener for every button. onClick then maps the clicked view's id to an index into
 * two parallel arrays. Every launch also carries the recharge type "Mobile No.".
 */
package valritro.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class Tab1Fragment extends Fragment implements View.OnClickListener {

	/**
	 * These fields are kept only so listeners can be attached in onCreateView; the click handler
	 * works from the view id, not from these fields.
	 */
	ImageButton button, button2, button3, button4, button5, button6, button7,
			button8, button9, button10, button11, button12, button13, button14,
			button15, button16, button17;
	/**
	 * Loaded once per view creation and shared by every button, so onClick depends on onCreateView
	 * having run first, which holds because listeners are only attached there.
	 */
	Animation animScale;
	/**
	 * Replaced with a fresh Intent on each click, so extras from an earlier tap never carry into
	 * the next launch.
	 */
	Intent intent;

	/**
	 * Parallel to strOperators: the same index gives a button's code and its display name, and
	 * imageButtonN uses index N-1. Adding or reordering an operator means changing both arrays and
	 * the switch together; each array holds 17 entries, one per button.
	 */
	String strOperatorCodes[] = { "A", "V", "BT", "BR", "D", "DS", "I", "LM",
			"MT", "MR", "M", "VT", "VS", "RG", "U", "US", "AIR" };
	String strOperators[] = { "Airtel", "Vodafone", "BSNL - TOPUP",
			"BSNL - RECHARGE", "Docomo", "Docomo Special", "Idea",
			"Loop Mobile", "MTNL - TOPUP", "MTNL - RECHARGE", "MTS",
			"Videocon", "Videocon Special", "Reliance", "Uninor",
			"Uninor Special", "Aircel" };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab1, container, false);

		animScale = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_scale);
		button = (ImageButton) rootView.findViewById(R.id.imageButton1);
		button2 = (ImageButton) rootView.findViewById(R.id.imageButton2);
		button3 = (ImageButton) rootView.findViewById(R.id.imageButton3);
		button4 = (ImageButton) rootView.findViewById(R.id.imageButton4);
		button5 = (ImageButton) rootView.findViewById(R.id.imageButton5);
		button6 = (ImageButton) rootView.findViewById(R.id.imageButton6);
		button7 = (ImageButton) rootView.findViewById(R.id.imageButton7);
		button8 = (ImageButton) rootView.findViewById(R.id.imageButton8);
		button9 = (ImageButton) rootView.findViewById(R.id.imageButton9);
		button10 = (ImageButton) rootView.findViewById(R.id.imageButton10);
		button11 = (ImageButton) rootView.findViewById(R.id.imageButton11);
		button12 = (ImageButton) rootView.findViewById(R.id.imageButton12);
		button13 = (ImageButton) rootView.findViewById(R.id.imageButton13);
		button14 = (ImageButton) rootView.findViewById(R.id.imageButton14);
		button15 = (ImageButton) rootView.findViewById(R.id.imageButton15);
		button16 = (ImageButton) rootView.findViewById(R.id.imageButton16);
		button17 = (ImageButton) rootView.findViewById(R.id.imageButton17);
		// The fragment itself listens to all seventeen buttons, so onClick must tell them apart by
		// view id.
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button10.setOnClickListener(this);
		button11.setOnClickListener(this);
		button12.setOnClickListener(this);
		button13.setOnClickListener(this);
		button14.setOnClickListener(this);
		button15.setOnClickListener(this);
		button16.setOnClickListener(this);
		button17.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The animation is started on the tapped view and not awaited before the new activity is
		// launched below.
		v.startAnimation(animScale);
		
		//Create new Intent	
		intent = new Intent(getActivity(), DetailActivity.class);
		
		// Case order does not matter; each id picks index N-1, so imageButton10 gives
		// strOperatorCodes[9] "MR" with the name "MTNL - RECHARGE". An id matching no case adds no
		// operator extras, yet the activity below is still started.
		switch (v.getId()) {
		
		//For all click listeners based on button id,
		//put the related information to the intent
		//to be passed on DetailActivity. 
		
		case R.id.imageButton1:
			intent.putExtra("OperatorCode", strOperatorCodes[0]);
			intent.putExtra("OperatorName", strOperators[0]);
			break;
		case R.id.imageButton2:
			intent.putExtra("OperatorCode", strOperatorCodes[1]);
			intent.putExtra("OperatorName", strOperators[1]);
			break;
		case R.id.imageButton3:
			intent.putExtra("OperatorCode", strOperatorCodes[2]);
			intent.putExtra("OperatorName", strOperators[2]);
			break;
		case R.id.imageButton4:
			intent.putExtra("OperatorCode", strOperatorCodes[3]);
			intent.putExtra("OperatorName", strOperators[3]);
			break;
		case R.id.imageButton6:
			intent.putExtra("OperatorCode", strOperatorCodes[5]);
			intent.putExtra("OperatorName", strOperators[5]);
			break;
		case R.id.imageButton7:
			intent.putExtra("OperatorCode", strOperatorCodes[6]);
			intent.putExtra("OperatorName", strOperators[6]);
			break;
		case R.id.imageButton8:
			intent.putExtra("OperatorCode", strOperatorCodes[7]);
			intent.putExtra("OperatorName", strOperators[7]);
			break;
		case R.id.imageButton9:
			intent.putExtra("OperatorCode", strOperatorCodes[8]);
			intent.putExtra("OperatorName", strOperators[8]);
			break;
		case R.id.imageButton11:
			intent.putExtra("OperatorCode", strOperatorCodes[10]);
			intent.putExtra("OperatorName", strOperators[10]);
			break;
		case R.id.imageButton12:
			intent.putExtra("OperatorCode", strOperatorCodes[11]);
			intent.putExtra("OperatorName", strOperators[11]);
			break;
		case R.id.imageButton13:
			intent.putExtra("OperatorCode", strOperatorCodes[12]);
			intent.putExtra("OperatorName", strOperators[12]);
			break;
		case R.id.imageButton15:
			intent.putExtra("OperatorCode", strOperatorCodes[14]);
			intent.putExtra("OperatorName", strOperators[14]);
			break;
		case R.id.imageButton14:
			intent.putExtra("OperatorCode", strOperatorCodes[13]);
			intent.putExtra("OperatorName", strOperators[13]);
			break;
		case R.id.imageButton5:
			intent.putExtra("OperatorCode", strOperatorCodes[4]);
			intent.putExtra("OperatorName", strOperators[4]);
			break;
		case R.id.imageButton10:
			intent.putExtra("OperatorCode", strOperatorCodes[9]);
			intent.putExtra("OperatorName", strOperators[9]);
			break;
		case R.id.imageButton16:
			intent.putExtra("OperatorCode", strOperatorCodes[15]);
			intent.putExtra("OperatorName", strOperators[15]);
			break;
		case R.id.imageButton17:
			intent.putExtra("OperatorCode", strOperatorCodes[16]);
			intent.putExtra("OperatorName", strOperators[16]);
			break;
		}
		
		// Added after the switch so it applies to every button on this tab; the DTH tab sends "DTH
		// No." under the same key instead.
		intent.putExtra("RechargeType", "Mobile No.");
		//Start new Intent with information stored in it.
		getActivity().startActivity(intent);
	}
}
