package com.velviza.apputil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks employees for a multi-employee field such as "Assigned To": the signed-in user and their
 * subordinates are listed with check boxes, those already in the field checked. "Done" adds the
 * newly checked employees to the field's container as removable rows and closes the picker;
 * employees unchecked here are left in the field (they are removed with the row's own remove
 * icon).
 */
public class AttendeesAndAssociation extends Fragment {

    private ViewGroup container;
    private String isFrom;
    private Object onRemoveObject;
    private OnSettingUpdated onSettingUpdated;

    public AttendeesAndAssociation() {
    }

    /**
     * @param container        the field's container; rows are tagged with the employee id
     * @param isFrom           the field, for example "Assigned To"
     * @param onRemoveObject   the form, told when a row is removed
     * @param onSettingUpdated told when the settings changed while loading; may be null
     */
    public void initAttendeesAndAssociation(ViewGroup container, String isFrom, Object onRemoveObject,
                                            OnSettingUpdated onSettingUpdated) {
        this.container = container;
        this.isFrom = isFrom;
        this.onRemoveObject = onRemoveObject;
        this.onSettingUpdated = onSettingUpdated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        final List<DropDown> employees = getEmployees();
        List<String> names = new ArrayList<String>();
        for (DropDown employee : employees) {
            names.add(employee.getName());
        }
        final ListView lvEmployees = new ListView(getActivity());
        lvEmployees.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvEmployees.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int index = 0; index < employees.size(); index++) {
            if (container != null && container.findViewWithTag(employees.get(index).getId()) != null) {
                lvEmployees.setItemChecked(index, true);
            }
        }
        root.addView(lvEmployees, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button btDone = new Button(getActivity());
        btDone.setText(android.R.string.ok);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = lvEmployees.getCheckedItemPositions();
                if (container != null) {
                    AppCommonUtil commonUtil = new AppCommonUtil(getActivity());
                    for (int index = 0; index < employees.size(); index++) {
                        DropDown employee = employees.get(index);
                        if (checked.get(index) && container.findViewWithTag(employee.getId()) == null) {
                            commonUtil.updateAttendeesAndAssociations(getActivity(), employee, container,
                                    R.drawable.employee, true, onRemoveObject, isFrom,
                                    onSettingUpdated, false, false);
                        }
                    }
                }
                AppCommonUtil.hideSoftKeyboard(getActivity(), v);
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding, padding, padding, padding);
        root.addView(btDone, buttonParams);
        return root;
    }

    /**
     * The signed-in user first, then their subordinates depth first. Each entry's dependent id
     * is the employee object (8), as the field's rows expect.
     */
    private List<DropDown> getEmployees() {
        List<DropDown> employees = new ArrayList<DropDown>();
        UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
        if (userData != null && userData.getEmployeeId() != null) {
            DropDown self = new DropDown();
            self.setId(userData.getEmployeeId());
            self.setName(userData.getEmployeeName());
            employees.add(self);
        }
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        AppCommonUtil commonUtil = new AppCommonUtil(getActivity());
        employees.addAll(commonUtil.getEmployeeList(subOrdinatesHelper,
                subOrdinatesHelper.getParentSubOrdinates()));
        for (DropDown employee : employees) {
            employee.setDependentId(String.valueOf(AppConstants.OBJECT_EMPLOYEE));
        }
        return employees;
    }
}
