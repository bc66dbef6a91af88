/*
 * Shows six DTH operator image buttons and, on a tap, animates the button and opens DetailActivity
 * with the chosen operator's code and name plus the recharge type "DTH No.". onCreateView
 * registers the fragment as the listener for each button, and onClick maps the clicked id to an
 * index into two parallel arrays.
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

public class Tab3Fragment extends Fragment implements View.OnClickListener {

	ImageButton button, button2, button3, button4, button5, button6;
	Animation animScale;
	/**
	 * Parallel to strOperators, with six entries each; imageButtonN takes index N-1, so both
	 * arrays and the switch must change together.
	 */
	String strOperatorCodes[] = { "ATV", "BTV", "DTV", "STV", "TTV", "VTV" };
	String strOperators[] = { "Airtel - DTH", "Big TV", "Dish TV",
			"Sun Direct", "TATA Sky", "Videocon D2H" };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab3, container, false);

		animScale = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_scale);
		button = (ImageButton) rootView.findViewById(R.id.imageButton1);
		button2 = (ImageButton) rootView.findViewById(R.id.imageButton2);
		button3 = (ImageButton) rootView.findViewById(R.id.imageButton3);
		button4 = (ImageButton) rootView.findViewById(R.id.imageButton4);
		button5 = (ImageButton) rootView.findViewById(R.id.imageButton5);
		button6 = (ImageButton) rootView.findViewById(R.id.imageButton6);
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(animScale);		
		Intent intent = new Intent(getActivity(), DetailActivity.class);

		// For example, imageButton5 gives "TTV" and "TATA Sky". The imageButton5 case comes last,
		// so reaching the end of the switch needs no break there. An unmatched id still starts
		// DetailActivity, but without operator extras.
		switch (v.getId()) {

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
		case R.id.imageButton5:
			intent.putExtra("OperatorCode", strOperatorCodes[4]);
			intent.putExtra("OperatorName", strOperators[4]);
		}
		
		// Set for every button here, which separates this tab's launches from the mobile tabs that
		// send "Mobile No." under the same key.
		intent.putExtra("RechargeType", "DTH No.");
		getActivity().startActivity(intent);

	}
}
