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

/**
 * Same pattern as the prepaid tab, for seven postpaid operators.
 */
public class Tab2Fragment extends Fragment implements View.OnClickListener {
	
	//Declare all global variables.
	ImageButton button, button2, button3, button4, button5, button6, button7;
	Animation animScale;
		
	//Declare and assign all Postpaid 
	//OperatorCodes and OperatorNames to create an intent.
	String strOperatorCodes[] = { "AP", "PCL", "PD", "IP", "LP", "RCP", "VP" };
	String strOperators[] = { "Airtel - Postpaid", "BSNL - Pospaid",
			"Docomo - Postpaid", "Idea - Postpaid", "Loop - Postpaid",
			"Reliance - Postpaid", "Vodafone - Postpaid" };
	

	// Overrides onCreateView() of Fragment class.
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//Fetching the layout for Tab2 xml.
		View rootView = inflater.inflate(R.layout.tab2, container, false);

		animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale);
		//Get id of all the buttons on Tab2 to perform operations on them.
		button = (ImageButton) rootView.findViewById(R.id.imageButton1);
		button2 = (ImageButton) rootView.findViewById(R.id.imageButton2);
		button3 = (ImageButton) rootView.findViewById(R.id.imageButton3);
		button4 = (ImageButton) rootView.findViewById(R.id.imageButton4);
		button5 = (ImageButton) rootView.findViewById(R.id.imageButton5);
		button6 = (ImageButton) rootView.findViewById(R.id.imageButton6);
		button7 = (ImageButton) rootView.findViewById(R.id.imageButton7);

		//Set onClickListener on all buttons, so that individual 
		//onClick request can be fired based on ids.
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
		//Create new Intent	
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		//Animate the clicked button.
		v.startAnimation(animScale);
		
		//For all click listeners based on button id,
		//put the related information to the intent
		//to be passed on DetailActivity.
		
		switch (v.getId()) {

		// Cases are matched by id, not position. Reordering them changes nothing as long as each
		// keeps its N-1 index.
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
		// This is the last case, so it ends at the close of the switch. A case added below it
		// needs a break here.
		case R.id.imageButton5:
			intent.putExtra("OperatorCode", strOperatorCodes[4]);
			intent.putExtra("OperatorName", strOperators[4]);
		}
		
		// Postpaid operators get the same "Mobile No." label as the prepaid tab.
		intent.putExtra("RechargeType", "Mobile No.");
		//Start new Intent with information stored in it.
		getActivity().startActivity(intent);
	}	
}
