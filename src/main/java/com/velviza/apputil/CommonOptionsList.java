/*
 * Shows a selectable list of options for one form field and writes the chosen option back into
 * that field. The options come in one of three forms: a JSON array string of "id||label" entries,
 * a list of DropDown objects, or, when tagName is "Quick Links", a JSON array of link objects. The
 * host calls an initCommonOptionsList overload before the fragment is shown, to pass the target
 * TextView, the remove icon, the options and the dependency maps. onCreateView then reads the
 * arguments bundle, and onViewCreated sets the title and empty text, builds the adapter and checks
 * the current value. A tap updates linked fields (case SLA, probability, employee group, expense
 * items), runs the dependency rules and pops the back stack.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.cases.CasesHelper;
import com.velviza.dependency.DependencyUtil;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.CommonActivities;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.emails.data.Section;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>CommonOptionsList</code> fragment class manages list of
 * {@link com.velviza.emails.data.DropDown} items. The user selects one of the
 * items in the {@link com.velviza.emails.data.DropDown} items.
 */
public class CommonOptionsList extends Fragment implements OnAlertResponse {

	/**
	 * The options to show: a JSON array string or a list of drop down items
	 */

	private Object list;

	/**
	 * An instance of the AppCommonUtils
	 */
	AppCommonUtil commonUtil;

	/**
	 * An instance of the LayoutGeneration
	 */
	LayoutGeneration layoutGeneration;

	/**
	 * variable for an ImageView to show remove icon or next icon.
	 */
	private ImageView ivRemove;

	/**
	 * Field that receives the chosen option. Its tag is set to the row's tag and its text to the
	 * row's label. When the list opens, the tag is used to check the row that matches the current
	 * value.
	 */
	private TextView tvValueField;

	/**
	 * Form sections passed to InvoiceCreate to recalculate tax or currency after a selection on an
	 * invoice object.
	 */
	List<Section> sections;

	/**
	 * Quick link objects. They are rendered instead of list only when tagName is "Quick Links".
	 */
	JSONArray listArray;

	ListView lvOptions;

	/**
	 * Variable for ModifiedLable.
	 */
	private String modifiedLabel;

	/**
	 * Variable for Tag Name.
	 */
	private String tagName;

	/**
	 * Name of the screen the list was opened from. The value "AdvancedSearch" hides the create
	 * action and skips the case SLA and probability updates.
	 */
	private String isFrom;

	/**
	 * Package kept between showing the install prompt and onAlertResponse. Popup links set it to
	 * empty, so their dialog never starts an install.
	 */
	private String appPackage;

	/**
	 * Host activity, captured in onCreateView. It is used to build helpers, inflate quick link
	 * rows and update the action bar title.
	 */
	Context context;

	/**
	 * Attribute whose value object can carry "isConditional"; when that flag is true, the create
	 * action stays hidden.
	 */
	private Attribute attribute;

	/**
	 * Holds the itemized expense fields. It is emptied and refilled each time an expense category
	 * is chosen.
	 */
	private ViewGroup itemizedContainer;

	private ViewGroup sectionContainer;

	private ViewGroup parentContainer;

	Section section;

	/**
	 * Row id read from the arguments and passed to CategorizedExpenses. It is null when the bundle
	 * has no "rowId".
	 */
	private String rowId;

	/**
	 * Flag read from the arguments (false when absent) and passed to CategorizedExpenses.
	 */
	boolean isTableSection;

	/**
	 * Analytics prefix built in onViewCreated as "<app or activity name>: <isFrom>". It is also
	 * forwarded to the add-new screen.
	 */
	private String anayticsName;

	/**
	 * Object type id from the arguments, 0 when absent. It is compared with AppConstants to choose
	 * the customer, case and invoice behaviour.
	 */
	private long objectId;

	/**
	 * Group holding the probability editor. It is set only when the view-group overload gets
	 * "salesStageName", and is filled when a sales stage is picked.
	 */
	private ViewGroup vgProbability;
	
	/**
	 * Group shown or hidden by the "showName" selection in advanced search. It is set only by the
	 * view-group overload.
	 */
	private ViewGroup vgEmployee;

	/**
	 * Group holding the SLA value and label. It is rebuilt when a case priority is chosen and is
	 * also handed to CommonOptionAddNew.
	 */
	private ViewGroup vgCaseSla;
	
	/**
	 * These maps are not read here. They are passed unchanged to DependencyUtil when a selection
	 * yields a dependent id.
	 */
	private Map<String,Attribute> attrIdToAttribute;
	
	private Map<String,JSONObject>	 attributeIdToTagName;
	
	public Map<String, JSONArray>	drivingAttrIdToAttrId;
	
	public Map<String, JSONArray>	drivingAttrIdToValueAttrId;
	
	private Map<String, JSONArray> attrIdToVisibleCriteriaArray;
	
	private Map<String, JSONArray> attrIdToMandatoryCriteriaArray; 
	
	private Map<String, JSONArray> attrIdToValueCriteriaArray;
	
	/**
	 * Passed as is to DependencyUtil.
	 */
	String isAdvSearch;
	
	/**
	 * Sort order for JSON string options. With null or "custom", the array keeps its given order.
	 */
	String sortOrder;
	
	/**
	 * Minimal setup: sets only the target field, icon, options and sections. The attribute,
	 * dependency maps and view groups keep their current values.
	 */
	public void initCommonOptionsList(TextView tvValueField,ImageView ivRemove,Object list,List<Section> sections) {
		this.sections = sections;
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;

	}
	
	/**
	 * Setup for fields with dependency rules. sortOrder is not touched, so on a new instance JSON
	 * options keep their original order.
	 */
	public void  initCommonOptionsList( 
			Attribute attribute,
			TextView tvValueField, 
			ImageView ivRemove,
			Object list,
			List<Section> sections,
			ViewGroup parentContainer,
			Map<String,JSONObject>	 attributeIdToTagName,
			Map<String,Attribute>	 attrIdToAttribute,
			Map<String, JSONArray>  attrIdToVisibleCriteriaArray,
			Map<String, JSONArray>	attrIdToMandatoryCriteriaArray, 
			Map<String, JSONArray>	attrIdToValueCriteriaArray,
			Map<String, JSONArray>	drivingAttrIdToAttrId,
			Map<String, JSONArray>	drivingAttrIdToValueAttrId,
			String isAdvSearch
			) {
		
		this.attribute = attribute;
		this.sections = sections;
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		this.parentContainer = parentContainer;
		this.attributeIdToTagName = attributeIdToTagName;
		this.attrIdToAttribute = attrIdToAttribute;
		this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
		this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
		this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
		this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
		this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
		this.isAdvSearch = isAdvSearch;
	}
	
	/**
	 * Same as the dependency overload, but also sets the sort order applied to JSON string options
	 * in onViewCreated.
	 */
	public void  initCommonOptionsList( 
			Attribute attribute,
			TextView tvValueField, 
			ImageView ivRemove,
			Object list,
			List<Section> sections,
			String sortOrder,
			ViewGroup parentContainer,
			Map<String,JSONObject>	 attributeIdToTagName,
			Map<String,Attribute>	 attrIdToAttribute,
			Map<String, JSONArray>  attrIdToVisibleCriteriaArray,
			Map<String, JSONArray>	attrIdToMandatoryCriteriaArray, 
			Map<String, JSONArray>	attrIdToValueCriteriaArray,
			Map<String, JSONArray>	drivingAttrIdToAttrId,
			Map<String, JSONArray>	drivingAttrIdToValueAttrId,
			String isAdvSearch
			) {
		
		this.attribute = attribute;
		this.sections = sections;
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		this.sortOrder  = sortOrder;
		this.parentContainer = parentContainer;
		this.attributeIdToTagName = attributeIdToTagName;
		this.attrIdToAttribute = attrIdToAttribute;
		this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
		this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
		this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
		this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
		this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
		this.isAdvSearch = isAdvSearch;
	}
	
	/**
	 * Sets only the quick link array. The list is shown only if the arguments also give tagName
	 * "Quick Links".
	 */
	public void initCommonOptionsList(JSONArray listArray) {
		this.listArray = listArray;
	}
	
	/**
	 * The passed view group goes into one of three slots chosen by viewGroupTagName; any other
	 * name stores it nowhere. sections is not set by this overload.
	 */
	public void initCommonOptionsList(
			Attribute attribute,
			ViewGroup viewGroup, 
			TextView tvValueField, 
			ImageView ivRemove,
			Object list,
			String viewGroupTagName,
			ViewGroup parentContainer,
			Map<String,JSONObject>	 attributeIdToTagName,
			Map<String,Attribute>	 attrIdToAttribute,
			Map<String, JSONArray>  attrIdToVisibleCriteriaArray,
			Map<String, JSONArray>	attrIdToMandatoryCriteriaArray, 
			Map<String, JSONArray>	attrIdToValueCriteriaArray,
			Map<String, JSONArray>	drivingAttrIdToAttrId,
			Map<String, JSONArray>	drivingAttrIdToValueAttrId,
			String isAdvSearch
			) { if	("casePriority".equals(viewGroupTagName)) {
			// The SLA group is needed later when a priority row is tapped.
			vgCaseSla = viewGroup;
		}
		else if	("salesStageName".equals(viewGroupTagName)) {
			vgProbability = viewGroup;
		} else if ("showName".equals(viewGroupTagName)) {
			vgEmployee = viewGroup;
		}
		this.attribute = attribute;
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		
		this.parentContainer = parentContainer;
		this.attributeIdToTagName = attributeIdToTagName;
		this.attrIdToAttribute = attrIdToAttribute;
		this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
		this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
		this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
		this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
		this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
		this.isAdvSearch = isAdvSearch;
	}

	
	/**
	 * Setup for expense category lists. It keeps the containers and section that
	 * CategorizedExpenses needs to redraw the itemized fields.
	 */
	public void initCommonOptionsList(Attribute attribute, final TextView tvValueField,
			ImageView ivRemove,
			Object list,
			LayoutGeneration layoutGeneration,
			ViewGroup sectionContainer,
			ViewGroup parentContainer,
			ViewGroup itemizedContainer,
			Section section) {
		this.attribute = attribute;
		this.itemizedContainer = itemizedContainer;
		this.layoutGeneration = layoutGeneration;
		this.sectionContainer = sectionContainer;
		this.parentContainer = parentContainer;
		this.tvValueField = tvValueField;
		this.ivRemove = ivRemove;
		this.list = list;
		this.section = section;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null. It is only the fallback for rowId.
		String dependentId = null;
		// Get arguments preset by parent activity.
		Bundle bundle = getArguments();
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// Each key is read separately; a missing key resets its field to null or 0. When there is
		// no bundle at all, the fields keep their current values.
		if (bundle != null) {
			if (bundle.containsKey("modifiedLabel")) {
				modifiedLabel = bundle.getString("modifiedLabel");
			} else {
				modifiedLabel = null;
			}

			if (bundle.containsKey("tagName")) {
				tagName = bundle.getString("tagName");
			} else {
				tagName = null;
			}

			if (bundle.containsKey("isFrom")) {
				isFrom = bundle.getString("isFrom");

			} else {
				isFrom = null;
			}
			
			if (bundle.containsKey("objectId")) {
				objectId = bundle.getLong("objectId");

			} else {
				objectId = 0;
			}
			
			if (bundle.containsKey("rowId")) {
				rowId = bundle.getString("rowId");
			} else {
				rowId = dependentId;
			}
			// getBoolean yields false when the key is missing.
			isTableSection = bundle.getBoolean("isTableSection");
		}
		View view = inflater.inflate(R.layout.common_options_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked and the create action never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Reuses the home menu but hides search, advanced search and filter, leaving at most the
		// create action.
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem item3 = menu.findItem(R.id.action_create);
		MenuItem item1 = menu.findItem(R.id.action_search);
		MenuItem item2 = menu.findItem(R.id.action_advanced_search);
		MenuItem item4 = menu.findItem(R.id.action_filter);
		// The create action starts hidden. It becomes visible only outside advanced search and
		// only for the listed tags ("statusName" only on the customers object). Segment tags need
		// a non-null list.
		boolean menuItemVisible = false;
		if (!"AdvancedSearch".equals(isFrom)) {
			// for advanced search not show the create option.
            if ((("customerCategory".equals(tagName) ||"marketName".equals(tagName))
                    || "marketId".equals(tagName) || "employeeRange".equals(tagName) ||  "employeeRangeId".equals(tagName) 
                    || ("industryName".equals(tagName)||"industry".equals(tagName)) 
                    || "campaignName".equals(tagName)
                    || "opportunityTypeName".equals(tagName) || "leadTypeName".equals(tagName) ||
                    "leadSourceTypeName".equals(tagName) ||
                    "leadSource".equals(tagName) 
                    ||
                    "leadStatus".equals(tagName) 
                    || "leadStatusMeaning".equals(tagName)
                    || "leadSourceMeaning".equals(tagName)
                    || "leadRankMeaning".equals(tagName)
                    || "leadRank".equals(tagName)
                    || "contactTypeName".equals(tagName) 
                    || "caseStatus".equals(tagName)  
                    || "caseType".equals(tagName) || "casePriority".equals(tagName) || "caseSourceName".equals(tagName)
                    || ("statusName".equals(tagName) && objectId == AppConstants.OBJECT_CUSTOMERS)) ) {
				menuItemVisible = true;
			} else if ("segmentId".equals(tagName) || "segmentName".equals(tagName)) {
				if (list != null) {
					menuItemVisible = true;
				} else {
					menuItemVisible = false;
				}
			} else {
                menuItemVisible = false;
            }
			
			// conditional values can't be added from here.
			if(attribute != null) {
				JSONObject valueObject = attribute.getValueObject();
				if (valueObject != null) {
					boolean isValueCondition = valueObject.optBoolean("isConditional", false);
					if(isValueCondition) {
						menuItemVisible = false;
					}
				}
			}
		}
		item3.setVisible(menuItemVisible);
		item1.setVisible(false);
		item2.setVisible(false);
		item4.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home button acts like back, returning to the form without changing the field.
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.action_create:
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			List<String> userRoles = defaultConstants.getUserData()
					.getUserRoles();
			boolean isSystemAdmin = false;
			// A user who is neither super user nor SYS_ADMIN gets the privilege warning instead of
			// the add screen. Example: isSuperUser "false" and roles ["SALES"] shows the warning.
			if (userRoles != null && userRoles.contains("SYS_ADMIN")) {
				isSystemAdmin = true;
			}
			if (!"true".equals(defaultConstants.getUserData().getIsSuperUser()) && !isSystemAdmin) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(
						getActivity(),
						"Warning",
						getActivity().getResources().getString(
								R.string.privilege_warning), 1, null, "addNewConfigSetting", 0, null);
			} else {
				// The list is hidden, not replaced, so popping "AddCommonOption" shows it again.
				// The add screen gets the same field, icon, list and SLA group so it can fill the
				// field itself.
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				CommonOptionAddNew newFragment = new CommonOptionAddNew();
				newFragment.initCommonOptionAddNew(tvValueField, ivRemove, list, vgCaseSla);
				Bundle bundle = new Bundle();

				// Copies "dependentId" from this fragment's arguments, or null if absent.
				bundle.putString("dependentId", getArguments().containsKey(
						"dependentId") ? getArguments()
						.getString("dependentId") : null);
				bundle.putString("tagName", tagName);
				bundle.putString("analytics_screenName", anayticsName);
				bundle.putLong("objectId", objectId);
				newFragment.setArguments(bundle);
				fragmentTransaction.hide(this);
				fragmentTransaction.add(R.id.fl_right_container, newFragment,
						"AddCommomOption").addToBackStack("AddCommonOption");
				fragmentTransaction.commit();
			}
			break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvOptions = (ListView) view.findViewById(R.id.lv_options);
		TextView tvNoViewsFound = (TextView) view
				.findViewById(R.id.tv_no_views_found);

		// Defaults come from modifiedLabel, and the tag branches below replace them. Example:
		// label "Region" with an unlisted tag gives "No Region found." and the title "Region".
		String noOption = "No " + modifiedLabel+ " found.";
		String actionBarTitle = modifiedLabel;
		if ("customerCategory".equals(tagName)) {
			noOption = "No categories found.";
			actionBarTitle = "Select Category";
		} else  if("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
			noOption = "No employees ranges found.";
			actionBarTitle = "Select Employee Range";
		} else if ("marketName".equals(tagName) || "marketId".equals(tagName)) {
			noOption = "No markets found.";
			actionBarTitle = "Select Market";
		} else if ("segmentName".equals(tagName) || "segmentId".equals(tagName)) {
			noOption = "No segments found.";
			actionBarTitle = "Select Segment";
		} else if ("slaName".equals(tagName)) {
			noOption = "No sla's found.";
			actionBarTitle = "Select SLA";
		} else if ("contactTypeName".equals(tagName)) {
			actionBarTitle = "Select Contact Type";
		} else if ("paymentTerm".equals(tagName)) {
			actionBarTitle = "Select Payment Term";
		} else if ("easyWayToContact".equals(tagName)) {
			actionBarTitle = "Select Best Way to Contact";
		} else if ("leadStatus".equals(tagName)
				|| "leadStatusMeaning".equals(tagName)) {
			actionBarTitle = "Select Lead Status";
		} else if ("leadSource".equals(tagName)
				|| "leadSourceTypeName".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
			actionBarTitle = "Select Lead Source";
		} else if ("leadTypeName".equals(tagName) 
				|| "opportunityTypeName".equals(tagName) || "caseType".equals(tagName)) {
			actionBarTitle = "Select Type";
		} else if ("leadRank".equals(tagName)
				|| "leadRankMeaning".equals(tagName)) {
			actionBarTitle = "Select Rank";
		} else if ("industryName".equals(tagName) || "industry".equals(tagName)) {
			actionBarTitle = "Select Industry";
		} else if ("salesStageName".equals(tagName)) {
			actionBarTitle = "Select Sales Stage";
		} else if ("languageName".equals(tagName)) {
			actionBarTitle = "Select Language";
		} else if ("caseStatus".equals(tagName)) {
			actionBarTitle = "Select Status";
		} else if ("casePriority".equals(tagName)) {
			actionBarTitle = "Select Priority";
		} else if ("attendeeType".equals(tagName)) {
			noOption = "No records found";
			actionBarTitle = "Select Attendee Type";
		} else if ("Quick Links".equals(tagName)) {
			noOption = "No quick links found.";
		} else if ("objectName".equals(tagName)) {
			noOption = "No App found.";
			actionBarTitle = "Select an app";
		} else if ("createdByName".equals(tagName)
				|| "lastUpdatedByName".equals(tagName)
				|| "emplyeeName".equals(tagName)) {
			noOption = "No Employee found.";
			actionBarTitle = "Employee";
		}
		// The prefix uses the app name for objectId, else the activity name. If both are empty,
		// anayticsName keeps its previous value.
		if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			anayticsName = commonUtil.getObjectToApp(String.valueOf(objectId))
					+ ": " + isFrom;
		}  else if(!"".equals(commonUtil.getObjectToActivity(String.valueOf(objectId)))){
			anayticsName =  commonUtil.getObjectToActivity(String.valueOf(objectId))+ ": " + isFrom;
		}
		AppAnalyticsUtil.setAnalytics(anayticsName + ": " + actionBarTitle);
		// The resolved title replaces modifiedLabel so that onHiddenChanged shows it now and
		// whenever the fragment is shown again.
		modifiedLabel = actionBarTitle;
		tvNoViewsFound.setText(noOption.trim());

		// Called directly so the title is set on first display; the framework calls
		// onHiddenChanged only when visibility changes.
		onHiddenChanged(false);
		// Picks rendering by the runtime type of list: null shows the empty text, a String is
		// parsed as JSON, and a List is rendered only if its first element is a DropDown.
		if (list == null) {
			lvOptions.setVisibility(View.GONE);
			tvNoViewsFound.setVisibility(View.VISIBLE);
		} else if (list instanceof String) {
			try {
				JSONArray optionsArray = new JSONArray(list.toString());
				if (optionsArray.length() > 0) {
					// Sorting happens before the adapter is built, so click positions refer to the
					// sorted array.
					if(sortOrder != null && !"custom".equals(sortOrder)) {
						optionsArray = commonUtil.sortValues(optionsArray, sortOrder);
					}
					// The adapter gets the field's current tag so getView can check the row whose
					// id matches.
					JsonListAdaper adapter = new JsonListAdaper(optionsArray,
							tvValueField.getTag(), lvOptions);
				lvOptions.setAdapter(adapter);
				lvOptions.setVisibility(View.VISIBLE);
				tvNoViewsFound.setVisibility(View.GONE);
				} else {
					lvOptions.setVisibility(View.GONE);
					tvNoViewsFound.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// On a parse failure the error is logged and neither view's visibility changes.
				Log.d("CommonOptionList:", "onViewCreated: " + e.getMessage());
			}
		} else if (list instanceof List<?>) {
			if (((List<?>) list).size() > 0) {
				// Only the first element's type is checked. A non-empty list of another type gets
				// no adapter, and visibility is left as is.
				if (((List<?>) list).get(0) instanceof DropDown) {
					List<DropDown> optionsList = (List<DropDown>) list;
					ObjectListAdapter adapter = new ObjectListAdapter(
							optionsList);
					lvOptions.setAdapter(adapter);
					Object tag = tvValueField.getTag();
					if (tag != null) {
					// An exact equals match is tried first. Otherwise every row whose name equals
					// the tag's name is checked, so a DropDown tag that is a different instance
					// with the same name is still marked.
					if (optionsList.contains(tag)) {
						int position = optionsList.indexOf(tag);
						lvOptions.setItemChecked(position, true);
					} else {
						for (int index = 0; index < optionsList.size(); index++) {
							if( tag instanceof DropDown){
							if (optionsList.get(index).getName()
									.equals(((DropDown) tag).getName())) {
								lvOptions.setItemChecked(index, true);
							}
						}
					}
				}
					}
					lvOptions.setVisibility(View.VISIBLE);
					tvNoViewsFound.setVisibility(View.GONE);
				}
			} else {
				lvOptions.setVisibility(View.GONE);
				tvNoViewsFound.setVisibility(View.VISIBLE);
			}

		}
		// Runs after the list branches and overrides them, using listArray instead of list.
		if ("Quick Links".equals(tagName)) {
			if (listArray != null && listArray.length() > 0 && listArray instanceof JSONArray) {
				JsonListAdaper adapter = new JsonListAdaper(listArray, lvOptions);
				lvOptions.setAdapter(adapter);
				lvOptions.setVisibility(View.VISIBLE);
				tvNoViewsFound.setVisibility(View.GONE);
			} else {
				lvOptions.setVisibility(View.GONE);
				tvNoViewsFound.setVisibility(View.VISIBLE);
			}
		}
		
		// Order in a tap: linked-field updates, then dependentId extraction, then quick links,
		// then writing the value (expense or general), then invoice recalculation.
		lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The tag is whatever getView stored: a DropDown, an "id||label" string, or a
				// quick link JSONObject.
				Object tag = view.getTag();
				
				String value = ((TextView) view).getText().toString();
				String dependentId = null;
				// The priority's subject is the SLA name and its dependent id is the SLA id.
				// Example: subject "Gold" and id "7" select the enabled SLA named "Gold" with id
				// "7". If either value is empty, the SLA field is cleared.
				if("casePriority".equals(tagName) && list instanceof List<?>
				&& !"AdvancedSearch".equals(isFrom)) {
					List<DropDown> optionsList = (List<DropDown>) list;
					DropDown priorityObj = optionsList.get(position);
					TextView tvValue  = (TextView) vgCaseSla.findViewById(R.id.tv_value);
					ImageView ivRemove = (ImageView) vgCaseSla.findViewById(R.id.iv_remove);
					String slaName = priorityObj.getSubject();
					String slaId = priorityObj.getDependentId();
					TextView tvCaseSla = (TextView) vgCaseSla
							.findViewById(R.id.tv_case_sla);
					//add sla customization.
					EditText etCaseSla = (EditText) vgCaseSla.findViewWithTag("slaName");
					if(slaName != null && !"".equals(slaName) && 
							slaId != null && !"".equals(slaId)) {
						CasesHelper casesHelper = new CasesHelper(context);
						List<DropDown> slaList = casesHelper.getCasesSlaEnabledList();
						if(etCaseSla != null) {
							etCaseSla.setVisibility(View.GONE);
						}
						// Cleared before the search so that no match leaves the SLA field empty.
						tvValue.setText("");
						tvValue.setTag(null);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						for (int index = 0; index < slaList.size(); index++) {
							if(slaList.get(index).getName().equals(slaName) && slaList.get(index).getId().equals(slaId)) {
								DropDown slaValue = slaList
										.get(index);
								tvValue.setTag(slaValue);
								tvValue.setText(slaValue.getName());
								ivRemove.setImageResource(R.drawable.ic_action_next_item);
								ivRemove.setClickable(true);
							}
						}
					} else {
						tvValue.setText("");
						tvValue.setTag(null);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
					}
					
					
					// The SLA label shows the priority's subject and keeps the tapped DropDown as
					// its tag.
					if (tvCaseSla != null) {
						tvCaseSla.setText(priorityObj.getSubject());
						DropDown tagObject = new DropDown();
						tagObject.setName(((DropDown) tag).getSubject());
						tagObject.setDependentId(((DropDown) tag).getDependentId());
						tvCaseSla.setTag(tag);
						tvCaseSla.setVisibility(View.VISIBLE);
					}
				} else if("showName".equals(tagName) && "AdvancedSearch".equals(isFrom)) {
					List<DropDown> optionsList = (List<DropDown>) list;
					DropDown showObject = optionsList.get(position);
					if (showObject != null
							&& ("An Employee's Events".equals(showObject
									.getId())
									|| "An Employee's Tasks".equals(showObject
											.getId()) || "An Employee's Call Logs"
										.equals(showObject.getId()))
							&& vgEmployee != null) {
						vgEmployee.setVisibility(View.VISIBLE);
					}
					else {
						vgEmployee.setVisibility(View.GONE);
					}
				}
					// For DropDown lists the row id becomes dependentId. For a sales stage outside
					// advanced search, isChecked enables the probability editor and typeCode fills
					// it.
					if (list instanceof List) {
							List<DropDown> optionsList = (List<DropDown>) list;
							DropDown dropDown = optionsList.get(position);
							dependentId = dropDown.getId();
							if (("salesStageName".equals(tagName) && vgProbability != null)
								&& !"AdvancedSearch".equals(isFrom)) {
								EditText etProbability = (EditText) vgProbability.findViewById(R.id.et_value);

								if (!dropDown.isChecked()) {
									etProbability.setEnabled(false);
								} else {
									etProbability.setEnabled(true);
								}
								String probabilityValue = dropDown.getTypeCode();
								// Values other than "" and "." are formatted to two decimals in
								// the default locale. Example: "25" becomes "25.00".
								if (!"".equals(probabilityValue) && !".".equals(probabilityValue)) {
									probabilityValue = String.format(Locale.getDefault(),
											"%.2f", Double.parseDouble(probabilityValue));
								}
									etProbability.setText(probabilityValue);
								
							}
					} else if(list instanceof String){
						// For JSON string lists, dependentId is the text before the first "||":
						// "12||Retail" gives "12". If parsing fails, dependentId stays null.
						String listArray = (String) list;
						JSONArray objectArray;
						try {
							objectArray = new JSONArray(listArray);
							String object = objectArray.optString(position);
							String[] objectValues = object.split("\\|\\|");
							if(objectValues.length >0) {
								dependentId = objectValues[0];
							}
						} catch (Exception e) {
							Log.d("CommonOptionList :: ", "setOnCLickListener :: " + e.getMessage());
						}
					}
				
				// Popup links show their HTML content as plain text in a dialog. A url starting
				// with "com." is treated as a package name and opens the app, or prompts an
				// install. Any other url opens in the browser.
				if ("Quick Links".equals(tagName)
							&& listArray instanceof JSONArray) {
						try {
							JSONObject jsonObject = new JSONObject(tag.toString());
							
								String content;
								String linkType = jsonObject.optString("linkType");
							// The list is disabled during the action and re-enabled 1000 ms later
							// by the posted runnable.
							lvOptions.setEnabled(false);
								if("Popup".equals(linkType)) {
									appPackage = "";
									content = jsonObject.optString("content");
									if(content != null && !"".equals(content)) {
										content = Html.fromHtml(content).toString();
									}
									String name = jsonObject.optString("name");
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, name, content, 1, CommonOptionsList.this, "install", 2, null);
								} else {
									String url = jsonObject.optString("url");
									if (url.startsWith("com.")) {
										if (commonUtil.isAppInstalled(url, context)) {
										commonUtil.navigateToOtherApp(url, context);
									} else {
										appPackage = url;
										AlertDialogUtil alert = new AlertDialogUtil();
										alert.alertDialogBuilder(context, "Info",
											"App is not installed. Do you want to install the app?", 2, CommonOptionsList.this, "install", 2, null);
									}
								} else {
									commonUtil.navigateToBrowser(url, context);
								}
								}
							// Re-enable the list after a short delay to avoid repeated clicks.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									lvOptions.setEnabled(true);	
								}
							}, 1000);
						} catch (JSONException e) {
							Log.d("CommonOptionList", "onItemClick: " + e.getMessage());
						}
					
					}
				// The previous itemized fields are removed and new ones are rendered for the
				// chosen category id. Then the field is filled.
				if ("expenseCategoryName".equals(tagName)
						&& !"AdvancedSearch".equals(isFrom)) {
					// remove the custom fields on selection other expense category.
					if(itemizedContainer != null && itemizedContainer.getChildCount() > 0) {
						itemizedContainer.removeAllViews();
					}
							((DropDown) tag).getExpenseCategoryItems();
							((DropDown) tag).getType();
							String categoryId = ((DropDown) tag).getId();
							((DropDown) tag).getDependentId();
						String isAttendeeTrackingEnabled = ((DropDown) tag).getCustomMessage();
							CategorizedExpenses categorizedExpenses = new CategorizedExpenses(
								context, sectionContainer, parentContainer,
								itemizedContainer, isTableSection, rowId);
							categorizedExpenses
									.renderTrackingModeAttributes(categoryId, section, true);
						tvValueField.setTag(tag);
						tvValueField.setText(value);
						// The remove icon changes only while it is enabled, so a locked field
						// keeps its icon.
						if (ivRemove.isEnabled()) {
							ivRemove.setImageResource(R.drawable.ic_action_remove);
							ivRemove.setClickable(true);
						}
					// If the category's customMessage is "Yes", the attendee screen opens instead
					// of returning to the form.
					if("Yes".equals(isAttendeeTrackingEnabled)) {
						ExpenseAttendees expenseAttendees = new ExpenseAttendees();
						expenseAttendees.initExpenseAttendees(context, tvValueField, "list");
						VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					
						if(velvizaHomePage != null) {
							velvizaHomePage.switchFragment(expenseAttendees, "expenseAttendees");
					}
				} else {
						getFragmentManager().popBackStack();
					}

				}
				else if (!"Quick Links".equals(tagName)) {
					tvValueField.setTag(tag);
					tvValueField.setText(value);
					if (ivRemove.isEnabled()) {
						if(("slaName".equals(tagName) || "caseSourceName".equals(tagName)
								 )  && objectId == AppConstants.OBJECT_CASES)
						{
							ivRemove.setClickable(false);
							ivRemove.setImageResource(R.drawable.ic_action_next_item);
						}
						else {
						ivRemove.setImageResource(R.drawable.ic_action_remove);
						ivRemove.setClickable(true);
					}
					}
					
					// Dependency rules run only when the row gave a dependent id. They are applied
					// in this order: visibility, mandatory, then value.
					if(dependentId != null) {
						DependencyUtil dependency = new DependencyUtil(context, parentContainer, attributeIdToTagName,
								attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isAdvSearch);
						dependency.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
						dependency.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
						dependency.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
					}
					// Returns to the form that opened this list.
					getFragmentManager().popBackStack();
					}

				// Runs after every branch, including quick links. On invoices, "taxCode"
				// recalculates the tax amounts and "currencyCode" resets the currency fields.
				if(objectId == AppConstants.OBJECT_INVOICE) {
					InvoiceCreate invoiceCreate = new InvoiceCreate();
					if("taxCode".equals(tagName)) {
						InvoiceHelper invoiceHelper = new InvoiceHelper(context);
						invoiceCreate.taxAmountCalculation(context, sections, invoiceHelper.getIndexObject(), isFrom);
					} else if("currencyCode".equals(tagName)) {
					invoiceCreate.resetCurrencyFieldVal(context, sections, true);
					}
				}
			}
		});
		// Hides the keyboard left open by the form.
		AppCommonUtil.hideSoftKeyboard(getActivity(), getView());
	}

	/**
	 * Adapter for JSON arrays. Normal lists hold "id||label" strings, and quick links hold JSON
	 * objects with name, linkType, url and content.
	 */
	private class JsonListAdaper extends BaseAdapter {

		private JSONArray list;

		private ListView lvOptions;

		/**
		 * String form of the field's current tag, compared with each row by its id part.
		 */
		private String tag;

		JsonListAdaper(JSONArray items, Object tag, ListView lvOptions) {
			this.list = items;
			this.lvOptions = lvOptions;
			if (tag != null) {
				this.tag = tag.toString();
			}
		}

		JsonListAdaper(JSONArray items, ListView lvOptions) {
			this.list = items;
			this.lvOptions = lvOptions;
		}

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			// optJSONObject returns null for string entries, so only quick link rows yield an
			// object.
			JSONObject object = list.optJSONObject(position);
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Quick links use the platform's simple row; all other lists use the single-choice
			// row.
			if (convertView == null) {
				if ("Quick Links".equals(tagName)) {
					convertView = LayoutInflater.from(context).inflate(
							android.R.layout.simple_list_item_1, parent, false);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.list_item_single_choice, parent, false);
				}
			}
			if (!"Quick Links".equals(tagName)) {
				String object = list.optString(position);
				String tagId = null;
				String listObjectId = null;
				// A tag of "||" has no id, so matching is skipped. Example: tag "12||Retail" and
				// entry "12||Retail Co" both give "12", so the row is checked.
				if (tag != null && !tag.equals("||")) {
					listObjectId = object.split("\\|\\|")[0];
					tagId = tag.split("\\|\\|")[0];
				}
				if (tagId != null && listObjectId != null
						&& tagId.equals(listObjectId)) {
					lvOptions.setItemChecked(position, true);

				}
				// Index 0 is the id and index 1 the display text, which may hold HTML entities, so
				// it is rendered through Html.fromHtml. For "12||Retail&amp;Co" the row shows
				// "Retail&Co".
				String[] spinnerValues = object.split("\\|\\|");
				if (spinnerValues.length > 0) {
					((TextView) convertView).setTextColor(Color.BLACK);
					((TextView) convertView).setText(spinnerValues.length > 1 ? Html.fromHtml(spinnerValues[1]).toString() : "");
				}
				// The full "id||label" string is kept as the tag, so the click handler can write
				// it into the field and split out the id.
				convertView.setTag(object);

			} else {
				// Quick link rows show their name with HTML converted to text. Popup links get the
				// popup icon; other links get the link icon and blue text.
				JSONObject object = list.optJSONObject(position);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setText(Html.fromHtml(object.optString("name")).toString());
				if("Popup".equals(object.optString("linkType"))) {
					((TextView) convertView)
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_menu_popup, 0, 0, 0);
					((TextView)convertView).setCompoundDrawablePadding(5);
					((TextView)convertView).setGravity(Gravity.CENTER_VERTICAL);
				} else {
					((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_links, 0, 0, 0);
					((TextView) convertView).setTextColor(getResources()
							.getColor(R.color.blue));
					((TextView) convertView)
							.setCompoundDrawablePadding(5);
					((TextView)convertView).setGravity(Gravity.CENTER_VERTICAL);
				}
				convertView.setTag(object);
			}
			return convertView;
		}

	}

	/**
	 * Adapter over DropDown items. Each row shows the item's name and keeps the item as its tag,
	 * which the click handler casts back to DropDown.
	 */
	private class ObjectListAdapter extends BaseAdapter {

		List<DropDown> list;

		ObjectListAdapter(List<DropDown> items) {
			this.list = items;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_single_choice, parent, false);
			}
			DropDown object = list.get(position);
			((TextView) convertView).setTextColor(Color.BLACK);
			((TextView) convertView).setText(object.getName());
			convertView.setTag(object);
			return convertView;

		}

	}

	/**
	 * Reacts only to "install" dialogs and the positive button. It opens the store app's page for
	 * appPackage, or the store web page if no activity handles the market URI. Popup dialogs leave
	 * appPackage empty, so nothing opens.
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if("install".equals(fromObj)) {
			if (button == DialogInterface.BUTTON_POSITIVE) {
				if(appPackage != null && !"".equals(appPackage)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appPackage)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ appPackage)));
					}
				}
			}
		}
	}

	/**
	 * When the fragment becomes visible, the host's action bar shows modifiedLabel. Only
	 * VelvizaHomePage and CommonActivities hosts are updated.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {

			Activity currentActiviy = (Activity) context;
			if (currentActiviy != null) {
				if (currentActiviy instanceof VelvizaHomePage) {
					((VelvizaHomePage) currentActiviy).updateActionBarDetails(modifiedLabel, null);
				} else if (currentActiviy instanceof CommonActivities) {
					((CommonActivities) currentActiviy).updateActionBarDetails(modifiedLabel, null);
				}
			}
		}
	}
}
