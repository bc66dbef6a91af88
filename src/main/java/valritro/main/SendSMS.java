package valritro.main;

import android.content.Context;
import android.telephony.SmsManager;

public class SendSMS {
	Context context;

	public SendSMS(Context context) {
		this.context = context;
	}

	/**
	 * Sends message as an SMS to number, the saved server number.
	 */
	@SuppressWarnings("deprecation")
	public void SMS(String number, String message) {
		SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
	}
}
