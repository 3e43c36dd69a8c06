package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.DropDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendees of an expense line whose category tracks attendees (attendee tracking "Yes"). The
 * attendees are added by name as chips; "Done" stores them on the line's category value (the
 * expense form sends them as the line's attendeeLines) and goes back to the form.
 */
public class ExpenseAttendees extends Fragment {

	private Context context;
	private TextView tvValueField;
	private String from;
	private LinearLayout llAttendees;
	private EditText etAttendeeName;
	private AppCommonUtil commonUtil;

	/**
	 * @param context the host.
	 * @param tvValueField the expense category value field; its tag is the chosen category.
	 * @param from where the screen was opened from ("list": the category options list).
	 */
	public void initExpenseAttendees(Context context, TextView tvValueField, String from) {
		this.context = context;
		this.tvValueField = tvValueField;
		this.from = from;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.expense_attendees, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		llAttendees = (LinearLayout) view.findViewById(R.id.ll_attendees);
		etAttendeeName = (EditText) view.findViewById(R.id.et_attendee_name);
		Button btAdd = (Button) view.findViewById(R.id.bt_add_attendee);
		Button btDone = (Button) view.findViewById(R.id.bt_attendees_done);

		// Attendees already stored on the category come back as chips.
		DropDown category = getCategory();
		if (category != null && category.getExpenseAttendeeArray() != null) {
			JSONArray attendees = category.getExpenseAttendeeArray();
			for (int index = 0; index < attendees.length(); index++) {
				JSONObject attendee = attendees.optJSONObject(index);
				if (attendee != null) {
					addAttendee(attendee.optString("attendeeName"));
				}
			}
		}
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etAttendeeName.getText().toString().trim();
				if ("".equals(name)) {
					etAttendeeName.setError(getString(R.string.scr_attendee_name_empty));
					return;
				}
				addAttendee(name);
				etAttendeeName.setText("");
			}
		});
		btDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, v);
				saveAttendees();
			}
		});
		onHiddenChanged(false);
	}

	private DropDown getCategory() {
		if (tvValueField != null && tvValueField.getTag() instanceof DropDown) {
			return (DropDown) tvValueField.getTag();
		}
		return null;
	}

	/**
	 * Adds one attendee chip (attendees_and_association row, removable).
	 */
	private void addAttendee(String name) {
		DropDown attendee = new DropDown();
		attendee.setId("");
		attendee.setName(name);
		commonUtil.updateAttendeesAndAssociations(context, attendee, llAttendees, 0, false, null,
				"Attendees", null, false, false, null, null);
	}

	/**
	 * Stores the chips' names on the category value as attendee lines and returns to the form
	 * (the options list the category was picked in closes too).
	 */
	private void saveAttendees() {
		JSONArray attendees = new JSONArray();
		for (int index = 0; index < llAttendees.getChildCount(); index++) {
			View child = llAttendees.getChildAt(index);
			if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 1
					&& ((LinearLayout) child).getChildAt(1) instanceof TextView) {
				String name = ((TextView) ((LinearLayout) child).getChildAt(1)).getText().toString();
				try {
					JSONObject attendee = new JSONObject();
					attendee.put("attendeeName", name);
					attendees.put(attendee);
				} catch (JSONException e) {
					Log.d("ExpenseAttendees", "saveAttendees : " + e.getMessage());
				}
			}
		}
		DropDown category = getCategory();
		if (category != null) {
			category.setExpenseAttendeeArray(attendees);
		}
		// Once popped this screen has no fragment manager, so the options list closes through the one it had.
		android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStackImmediate();
		if ("list".equals(from)) {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Recounts the attendee chips in view and writes the count into the number-of-attendees field
	 * of row rowId inside addAttendeesContainer. It uses only the views passed in, so it works on
	 * an instance that is never shown.
	 */
	public void noOfAttendeesCalculation(ViewGroup view, LinearLayout addAttendeesContainer, String rowId) {
		int count = 0;
		for (int index = 0; index < view.getChildCount(); index++) {
			View child = view.getChildAt(index);
			if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 1
					&& ((LinearLayout) child).getChildAt(1) instanceof TextView
					&& ((LinearLayout) child).getChildAt(1).getTag() instanceof DropDown) {
				count++;
			}
		}
		View field = addAttendeesContainer.findViewWithTag("noOfAttendees~container~" + rowId);
		if (field == null) {
			field = addAttendeesContainer.findViewWithTag("noOfAttendees~container");
		}
		if (field != null) {
			View value = field.findViewById(R.id.et_value);
			if (value instanceof TextView) {
				((TextView) value).setText(String.valueOf(count));
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.scr_attendees), null);
		}
	}
}
