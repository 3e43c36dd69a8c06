package com.velviza.sms;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.emails.R;

import java.util.ArrayList;

/**
 * Composes and sends an SMS to a record's phone number (opened from the call-or-SMS choice of a
 * record). The number, and the record it belongs to, come as intent extras: phoneNumber, objectId,
 * objectRefId, objectRefName. The message goes out through the device's SmsManager.
 */
public class SendingSMS extends AppCompatActivity {

	private String phoneNumber;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sending_sms);

		phoneNumber = getIntent().getStringExtra("phoneNumber");
		String objectRefName = getIntent().getStringExtra("objectRefName");

		TextView tvTo = (TextView) findViewById(R.id.tv_sms_to);
		etMessage = (EditText) findViewById(R.id.et_sms_message);
		Button btSend = (Button) findViewById(R.id.bt_sms_send);
		String to = phoneNumber;
		if (objectRefName != null && !"".equals(objectRefName.trim())) {
			to = objectRefName + " (" + phoneNumber + ")";
		}
		tvTo.setText(to);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});
	}

	/**
	 * Sends the typed message, split into parts when it is longer than one SMS, and closes the
	 * screen. An empty message is refused.
	 */
	private void sendSMS() {
		String message = etMessage.getText().toString();
		if ("".equals(message.trim())) {
			etMessage.setError(getString(R.string.scr_sms_empty));
			return;
		}
		if (phoneNumber == null || "".equals(phoneNumber.trim())) {
			Toast.makeText(this, getString(R.string.scr_sms_no_number), Toast.LENGTH_SHORT).show();
			return;
		}
		// The default SMS subscription's manager (API 22+) names its subscription itself; getDefault()
		// asks the telephony service for it before splitting the message.
		SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
				? SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
				: SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(message);
		if (parts.size() > 1) {
			smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
		} else {
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		}
		Toast.makeText(this, getString(R.string.scr_sms_sent), Toast.LENGTH_SHORT).show();
		finish();
	}
}
