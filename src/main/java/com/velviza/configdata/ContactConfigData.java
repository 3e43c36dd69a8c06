/*
 * Loads the contacts configuration JSON for the current firm and spreads its settings across
 * shared singletons. getContactConfigData keeps the text in a public field as a cache. On its
 * first call it reads the local config database by firm id. If nothing is stored, it makes up to
 * three server fetches through VelvizaGlobalConfigData, writes a usable result back to the
 * database and refreshes the contact sort columns. It then passes the text to
 * setContactConfigDataValues, which hands it to the common config and parses it into
 * ContactConstants (and address types into DefaultConstants). getContactWebLayout triggers this
 * same load while the layout is still unset.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.common.ListSortHelper;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact Config Data.
 */
public class ContactConfigData {
	
	/**Holds api returned contact config data */
	public String contactConfigData;

	/** Holds api returned contact web layout data */
	private String contactWebLayout;
	
	/**
	 * Default Constants variables.
	 */
	private DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();
	
	/** Holds contact context */
	private Context contactContext;

	/**
	 * <p>
	 * 		Gets contact config data object.
	 *      If not stored in local database then fetches from server otherwise from internal storage.
	 * 		If call second time returns the stored value
	 * </p>
	 * @param context - Application context.
	 * @return Config data.
	 */
	public String getContactConfigData(Context context) {
		// The database handler is only created when there is no cached text, so later calls never
		// touch the database.
		ConfigDBHandler configDbHandler = null;
		// The context is recorded on every call, even when the cached value is returned without
		// loading anything.
		contactContext = context;

		// This is the cache check: once contactConfigData is non-null, it is returned as is. If a
		// load ends with null, the next call repeats the database read and the server fetches.
		if (contactConfigData == null) {
			configDbHandler = new ConfigDBHandler();
			 //Get the contact config data from local database.
			String firmId = defaultConstants.getFirmId();
			// This stays null when there is no firm id, which sends control straight to the server
			// fetch; in that case the fetched result is never stored locally.
			String configData = null;

			if (firmId != null) {
				// The firm id must be a decimal long for Long.parseLong; the stored value is read
				// from the "config_data" column of the contacts row for this firm.
				configData = configDbHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_CONTACTS,
						Long.parseLong(firmId), "config_data");
			}
			
			// Local database not contains data then fetches it from server
			if (configData == null) {
				// i counts fetch attempts, so at most three server calls are made per load.
				int i = 0;
				// A result of null or "Settings Updated" causes another server fetch. Each pass
				// counts toward a limit of three attempts.
				while ((configData == null
						|| "Settings Updated".equals(configData)) && i < 3) {
					// When "Contacts" is not in implementedApps the body fetches nothing, so the
					// loop simply runs three times and configData stays null.
					if (AppConstants.implementedApps.contains("Contacts")) {
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllContactConfigData(context, null, true);
					}
					i++;

				}
				// If the third attempt still returned "Settings Updated", that marker is dropped
				// so it is neither stored nor parsed as configuration.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// Store it into local database for offline purpose
				if (configData != null && !"".equals(configData) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data",
							configData);
					// Update is tried first. A count of 0 means no row exists yet for this firm,
					// so the data is inserted instead. This avoids creating a duplicate row on a
					// refresh.
					int count = configDbHandler.updateConfigData(
							AppConstants.OBJECT_CONTACTS,
							Long.parseLong(firmId), values);
					if (count == 0) {
						configDbHandler.setConfigData(
								AppConstants.OBJECT_CONTACTS,
								Long.parseLong(firmId), configData);
					}
					// Sort columns are refreshed only for freshly fetched data, not when the text
					// came from the local database.
					ListSortHelper listSortHelper = new ContactListSortHelper(context);
					listSortHelper.updateSortColumns(configData, AppConstants.OBJECT_CONTACTS);
				}

			}

			// The cache is set even to null, which leaves the next call free to retry the whole
			// load.
			setContactConfigData(configData);
			
			//Get contact config data.
			setContactConfigDataValues(contactContext, configData);
		}
		// Returns the cached text, or null when both the database and the server gave nothing
		// usable.
		return contactConfigData;
	}

	/**
	 * Set contact config data.
	 * @param contactConfigData - contact config data.
	 */
	public void setContactConfigData(String contactConfigData) {
		// Setting a non-null value here makes getContactConfigData skip loading entirely; it does
		// not parse the text or update the web layout.
		this.contactConfigData = contactConfigData;
	}
	
	/**
	 * <p>
	 * 	Get contact web layout.
	 * </p>
	 * @param context - Application context
	 * @return Contact web layout, loaded with the config data if not yet set.
	 */
	public String getContactWebLayout(Context context) {
		contactContext = context;
		// If the config text is already cached but has no "webLayout", this call returns the cache
		// without re-parsing, so the layout stays null on every later call too.
		if (contactWebLayout == null) {
			getContactConfigData(context);
		}
		return contactWebLayout;
	}


	/**
	 * Sets the contact web layout data.
	 * @param contactWebLayout - Web layout data.
	 */
	private void setContactWebLayout(String contactWebLayout) {
		this.contactWebLayout = contactWebLayout;
	}


	/**
	 * <p>
	 * 	 Sets the contact config data values.
	 * </p>
	 * @param contactContext - Application context.
	 * @param configDataStr - Contact config data as JSON text.
	 */
	public void setContactConfigDataValues(Context contactContext,
			String configDataStr) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		// A null input changes nothing: ContactConstants keeps whatever values an earlier parse
		// left there.
		if (configDataStr != null) {
			ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
			// The shared common config instance is created lazily before its first use.
			if (VelvizaGlobalConfigData.commonConfigData == null) {
				VelvizaGlobalConfigData.setCommonConfigDataInstance();
			}
			// The common settings are applied before the contact-specific parse, so they take
			// effect even if the JSON below turns out to be invalid.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(
					configDataStr, contactContext);

			try {
				// A parse failure here jumps straight to the catch block, so none of the contact
				// settings below are changed.
				JSONObject object = new JSONObject(configDataStr);
                String webLayout = null;
                // A missing key gives a null layout. getContactWebLayout relies on that null to
                // decide whether to load.
                if(object.has("webLayout")){
                    webLayout = object.getString("webLayout");
                }
				setContactWebLayout(webLayout);
				// optLong returns 0 when "versionNumber" is absent.
				contactConstants.setContConfigRev(object.optLong("versionNumber"));
				contactConstants.setEditAccessLevel(object.optString("editAccessLevel"));
				defaultConstants = DefaultConstants
						.getDefaultConstantsInstance();
				// The DefaultConstants counter is reset to 0 each time a config is applied.
				defaultConstants.setNumOfContConfigUpdated(0l);
				// optString returns "" for a missing key, so trim() always has a string to work
				// on.
				contactConstants.setDefaultHomePage(object.optString("defaultHomePage").trim());
				String defaultMenuId = object.optString("defaultMenuId");
				contactConstants.setDefaultMenuId(defaultMenuId);
				//Get the enabled of lead and customer object conversion from config data and set it to constant.
				JSONArray conversionArray = object.optJSONArray("conversions");
				int conversionIndex;
				if (conversionArray != null) {
					// An entry without "isEnabled" defaults to "Y", so it enables its conversion.
					// Codes other than CUSTOMER and LEAD are ignored, and a later entry with the
					// same code overrides an earlier one. With no array, both flags keep their
					// previous values.
					for (conversionIndex = 0; conversionIndex < conversionArray.length(); conversionIndex++) {

						JSONObject conversionObject = conversionArray
								.optJSONObject(conversionIndex);
						String code = conversionObject
							.optString("code");
						String isEnabled = conversionObject.optString("isEnabled", "Y");
						if ("Y".equals(isEnabled)) {
							if ("CUSTOMER".equals(code)) {
								contactConstants.setCustomerConversion(true);
							} else if ("LEAD".equals(code)) {
								contactConstants.setLeadConversion(true);
							}
						} else {
							if ("CUSTOMER".equals(code)) {
								contactConstants.setCustomerConversion(false);
							} else if ("LEAD".equals(code)) {
								contactConstants.setLeadConversion(false);
							}
						}
					}
				}
				// Only enabled views are mapped, from id to web layout; a duplicate id keeps the
				// last layout. The map is only stored when the array exists, so an absent array
				// leaves the previous mobile views in place.
				JSONArray mobileViewsArray = object.optJSONArray("mobileViews");
				Map<String, String> mobileViews = new HashMap<String, String>();
				if (mobileViewsArray != null) {
					for (int i = 0; i < mobileViewsArray.length(); i++) {
						JSONObject mobileObject = mobileViewsArray.optJSONObject(i);
						if ("Y".equals(mobileObject.optString("isEnabled"))) {
							String id = mobileObject.optString("id");
							String webLayoutSrt = mobileObject.optString("webLayout");
							mobileViews.put(id, webLayoutSrt);
						}
					}
				    contactConstants.setMobileViews(mobileViews);
				}
				// The raw array is stored even when it is null. The name-to-mobileViewId map is
				// always replaced, and it is empty when the array is absent; a duplicate name
				// keeps the last id.
				JSONArray viewSettings = object.optJSONArray("viewSettings");
				contactConstants.setViewSettingsArray(viewSettings);
				Map<String, String> settingMap = new HashMap<String, String>();
				for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.optJSONObject(i);
					String name = viewObject.optString("name");
					String mobileId = viewObject.optString("mobileViewId");
					settingMap.put(name, mobileId);
				}
				contactConstants.setViewSettingMap(settingMap);
				// A config without "privilegeSettings" stores null here, and everything from here
				// on (custom views, categories, languages, collaboration, teams, 360 objects) is
				// still read.
				JSONArray privilegeSetting = object.optJSONArray("privilegeSettings");
				contactConstants.setPrivilegeSetting(privilegeSetting);
				// Defaults to "N" when the config does not say.
				String isHashTagEnable=object.optString("isATagEnabled", "N");
				contactConstants.setHashTagEnable(isHashTagEnable);
				List<DropDown> customViewList = new ArrayList<DropDown>();
				// conversionIndex is reused as the loop counter here. A view is added only when
				// isCustomView and isEnabled are both "Y" and the user's privilege list contains
				// its privilegeCode. A null privilege list yields no custom views, and a
				// non-object element throws, which ends the whole parse.
				for (conversionIndex = 0; viewSettings != null && conversionIndex < viewSettings.length(); conversionIndex++) {
					JSONObject customObject = viewSettings.getJSONObject(conversionIndex);
					String isCustomView = customObject.optString("isCustomView");
			        if (isCustomView != null && "Y".equals(isCustomView)) {
		                String privilegeCode = customObject.optString("privilegeCode");
                        String isEnabled = customObject.optString("isEnabled");
						if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null 
	                    && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
									DropDown customViewObject = new DropDown();
					                customViewObject.setId(customObject.optString("code"));
					                customViewObject.setName(customObject.optString("name"));
								    customViewList.add(customViewObject);
					       }
			        }
				}
				contactConstants.setCustomViews(customViewList);
				JSONArray quickLinks = object.optJSONArray("quickLinks");
				contactConstants.setQuickLinks(quickLinks);
				// A fixed list of home view codes, replaced on every parse and independent of the
				// config. Both the underscore and the space spelling of the bounced view are
				// accepted.
				List<String> views = new ArrayList<String>();
				views.add("SHOW_ALL");
				views.add("BY_TAG");
				views.add("BY_MARKET");
				views.add("BY_DIRECTORY");
				views.add("MY_VIEWS");
				views.add("SHARED_VIEWS");
				views.add("BY_CATEGORY");
				views.add("BY_TERRITORY");
				views.add("TO_FOLLOWUP");
				views.add("BY_QUEUE");
				views.add("BY_TYPE");
				views.add("BOUNCED_CONTACTS");
				views.add("BOUNCED CONTACTS");
				contactConstants.setContactHomeViews(views);
		
				// Get Contact categories from config data.
				JSONArray categories = object.optJSONArray("contactCategories");
				if (categories != null) {
					// The full list and the enabled list share the same DropDown objects, so the
					// enabled list is a subset by reference.
					List<DropDown> categoriesList = new ArrayList<DropDown>();
					List<DropDown> categoriesEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject categoryData = categories.getJSONObject(i);
						String isEnabled = categoryData.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(categoryData.optString("categoryId"));
						// Only "&lt;" is decoded here, so "A &lt; B" becomes "A < B". The patterns
						// hold no regex metacharacters, so replaceAll matches them literally.
						dropDown.setName(categoryData.optString("categoryName").replaceAll(
								"&lt;", "<"));
						categoriesList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							categoriesEnabledList.add(dropDown);
						}
					}
					contactConstants.setCategoriesEnabledList(categoriesEnabledList);
					contactConstants.setCategoriesList(categoriesList);
				}
				// Get salutations from contact config data.
				JSONArray salutations = object.optJSONArray("salutations");
				if (salutations != null) {
					List<DropDown> titleList = new ArrayList<DropDown>();
					for (int i = 0; i < salutations.length(); i++) {
						// getJSONObject throws on a non-object element, which abandons everything
						// after this point, unlike the optJSONObject loops above.
						JSONObject titleData = salutations.getJSONObject(i);
						DropDown title = new DropDown();
						title.setId(titleData.optString("id"));
						title.setName(titleData.optString("name"));
						titleList.add(title);
					}
					contactConstants.setSalutationList(titleList);
				}
				// Get contact type from contact object.
                JSONArray contactTypes = null;
                // If "contactTypes" is present but is not an array, getJSONArray throws and the
                // remaining sections are skipped.
                if(object.has("contactTypes")){
                    contactTypes = object.getJSONArray("contactTypes");
                }
				
				if (contactTypes != null) {
					List<DropDown> contactTypeList = new ArrayList<DropDown>();
					List<DropDown> contactTypeEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < contactTypes.length(); i++) {
						JSONObject contactTypeData = contactTypes
								.getJSONObject(i);
						String isEnabled = contactTypeData.optString("isEnabled");
						DropDown contactType = new DropDown();
						contactType.setId(contactTypeData.optString("contactTypeId"));
						contactType.setName(contactTypeData.optString("contactType"));
						// The enabled state is kept both on each DropDown and through membership
						// in the separate enabled list.
						contactType.setEnabled("Y".equals(isEnabled));
						contactTypeList.add(contactType);
						if ("Y".equals(isEnabled)) {
							contactTypeEnabled.add(contactType);
						}
					}
					contactConstants.setContactTypeEnabled(contactTypeEnabled);
					contactConstants.setContactTypeList(contactTypeList);
				}
				
				// Get all address types of contacts.
				JSONArray addressType = object.optJSONArray("addressTypes");
				if (addressType != null) {
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					List<DropDown> addressTypesList = new ArrayList<DropDown>();
					for (int i = 0; i < addressType.length(); i++) {
						JSONObject addressData = addressType.getJSONObject(i);
						String isEnabled = addressData.optString("isEnabled");
						String addressTypeText = addressData.optString("name");
						// The names are entity-decoded, so "Home &lt;main&gt;" becomes "Home
						// <main>"; the patterns contain no regex metacharacters.
						addressTypeText = addressTypeText
							.replaceAll("&lt;", "<")
							.replaceAll("&gt;", ">");
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						addressTypesList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							addressTypes.add(dropDown);
						}
					}
					// The enabled address types go to both DefaultConstants and ContactConstants;
					// only ContactConstants also gets the full list.
					defaultConstants.setAddressTypeList(addressTypes);
					contactConstants.setAddressTypeEnabled(addressTypes);
					contactConstants.setAddressTypeList(addressTypesList);
				}
		
				// Get contact default views from config data.
				JSONObject userConfig = object.optJSONObject("userConfig");
				// Without "userConfig", the my-views and shared-views lists keep their previous
				// values.
				if (userConfig != null) {
					JSONArray myViews = userConfig.optJSONArray("myViews");
					if (myViews != null) {
						List<DropDown> myViewsList = new ArrayList<DropDown>();
						for (int myViewsIndex = 0; myViewsIndex < myViews
								.length(); myViewsIndex++) {
							JSONObject myViewsData = myViews
									.optJSONObject(myViewsIndex);
							DropDown myViewsObject = new DropDown();
							myViewsObject.setId(myViewsData.optString("id"));
							// Missing "id" or "searchName" values become "", because optString is
							// used here.
							myViewsObject.setName(myViewsData.optString("searchName"));
							myViewsList.add(myViewsObject);
						}
						contactConstants.setMyViews(myViewsList);
					}
					JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
					if (sharedViews != null) {
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						for (int sharedViewIndex = 0; sharedViewIndex < sharedViews
								.length(); sharedViewIndex++) {
							JSONObject sharedViewData = sharedViews
									.getJSONObject(sharedViewIndex);
							DropDown	sharedViewObject = new DropDown();
								// Unlike my views, getString is used here, so a shared view
								// missing "id" or "searchName" throws and the rest of the parse is
								// skipped.
								sharedViewObject.setId(sharedViewData.getString("id"));
							sharedViewObject.setName(sharedViewData
									.getString("searchName"));
							sharedViewList.add(sharedViewObject);
						}
						contactConstants.setSharedViews(sharedViewList);
					}
				}
		
				// Get all supported languages of contacts from configuration.
				JSONObject languagesObject = object.optJSONObject("language");
				if (languagesObject != null) {
					// names() gives null for an object with no keys, which the loop guard covers
					// by producing an empty language list.
					JSONArray keys = languagesObject.names();
					List<String> keyList = new ArrayList<String>();
					for (int index = 0; keys != null && index < keys.length(); index++) {
						keyList.add(keys.getString(index));
					}
					// Keys are the display names and are sorted alphabetically, so
					// {"French":"fr","English":"en"} yields English/en, then French/fr; each value
					// becomes the type code.
					Collections.sort(keyList);
					List<DropDown> languagesList = new ArrayList<DropDown>();
					String code;
					for (int langIndex = 0; langIndex < keyList.size(); langIndex++) {
						String key = keyList.get(langIndex);
						if (languagesObject.has(key)) {
							code = languagesObject.getString(key);
						} else {
							code = "";
						}
						DropDown language = new DropDown();
						language.setName(key);
						language.setTypeCode(code);
						language.setEnabled(true);
						languagesList.add(language);
					}
					contactConstants.setLanguages(languagesList);
				} else {
					// This fallback is used only when there is no "language" object. It reads an
					// array of languageName/languageCode pairs and keeps them in array order.
					JSONArray languages = object.optJSONArray("languages");
					if (languages != null) {
						List<DropDown> languagesList = new ArrayList<DropDown>();
						for (int langIndex = 0; langIndex < languages.length(); langIndex++) {
							JSONObject languageObject = languages.optJSONObject(langIndex);
							String languageName = languageObject.optString("languageName");
							String languageCode = languageObject.optString("languageCode");
							DropDown language = new DropDown();
							language.setName(languageName);
							language.setTypeCode(languageCode);
							language.setEnabled(true);
							languagesList.add(language);
						}
						contactConstants.setLanguages(languagesList);
					}
				}
		
				// Get the list of collaboration Settings and Get the list of
				// activity icon from its settings.
				JSONArray collaborationSettings = object.optJSONArray("collaborationSettings");
				if (collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					// A LinkedHashMap keeps the options in config order. With a duplicate code,
					// the list gets both names, while the map keeps the later name at the first
					// position.
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int collabIndex = 0; collabIndex < collaborationSettings.length(); collabIndex++) {
						JSONObject collaborationObject = collaborationSettings.optJSONObject(collabIndex);
						String isEnabled = collaborationObject.optString("isEnabled");
						String privilegeCode = collaborationObject.optString("privilegeCode");
						String code = collaborationObject.optString("code");
						// An option counts only if it is enabled and the user holds its privilege
						// code; a null privilege list yields no options.
						if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
							collaborationOptions.add(collaborationObject.optString("name"));
							collaborationOptionsMap.put(code,collaborationObject.optString("name"));
		                    // Note create and edit rights are read from the NOTES (or Notes)
		                    // entry, and only after that entry passed the privilege check above.
		                    if (("NOTES".equals(code) || "Notes"
		                            .equals(code)) && collaborationObject.has("activityActionSettings")) {
		                            	
		                        JSONArray activityActionSettings = collaborationObject.optJSONArray("activityActionSettings");
		                        if (activityActionSettings != null) {
		                            for (int actionIndex = 0; actionIndex < activityActionSettings.length(); actionIndex++) {
		                                JSONObject activityObject = activityActionSettings.optJSONObject(actionIndex);
		                                String activityCode = activityObject.optString("code");
		                                String activityPrivilegeCode = activityObject.optString("privilegeCode");
		                                String isActivityEnable = activityObject.optString("isEnabled");
		                                // These flags are only ever set to true here, so a config
		                                // that grants nothing leaves earlier values as they were.
		                                if ("Y".equals(isActivityEnable) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(activityPrivilegeCode)) {
		                                    if ("CREATE".equals(activityCode)) {
		                                    	contactConstants.setNoteCreate(true);
		                                    } else if ("EDIT".equals(activityCode)) {
		                                    	contactConstants.setNoteEdit(true);
		                                    }
		                                }
		                            }
		                        }
		                    }
					   }
					}
					contactConstants.setCollaborationOptions(collaborationOptions);
					contactConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					// The raw array is kept, and email and call privileges are derived from it by
					// AppCommonUtil.
					contactConstants.setCollaborationArray(collaborationSettings);
					AppCommonUtil commonUtil = new AppCommonUtil(contactContext);
					Bundle privilegeData = commonUtil.checkEmailAndCallPrivillege(collaborationSettings);
					contactConstants.setPrivilegeInfo(privilegeData);
				}
		
				// Get all the teams of contact from config data.
				JSONArray teams = object.optJSONArray("teams");
				if (teams != null) {
					List<DropDown> teamsList = new ArrayList<DropDown>();
					for (int teamIndex = 0; teamIndex < teams.length(); teamIndex++) {
						JSONObject teamData = teams.getJSONObject(teamIndex);
						DropDown dropDown = new DropDown();
						dropDown.setId(teamData.optString("id"));
						dropDown.setName(teamData.optString("name"));
						teamsList.add(dropDown);
					}
					contactConstants.setTeamList(teamsList);
				}
				JSONArray labels = object.optJSONArray("labels");
				if (labels != null) {
					// Tags are built from the raw labels array by AppUtil and stored only when the
					// array exists.
					contactConstants.setContactsTagsList(AppUtil.getTagList(labels));
				}
				JSONArray emailTemplates = object.optJSONArray("emailTemplates");
				if (emailTemplates != null) {
					contactConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
				}
				String default360ObjectId = object.optString("default360ObjectId");
				// An absent "default360ObjectId" is stored as "".
				contactConstants.setDefault360Object(default360ObjectId);
				JSONArray app360Objects = object.optJSONArray("app360Objects");
				// An absent or empty array leaves the previously stored 360 objects unchanged.
				if(app360Objects != null && app360Objects.length() > 0) {
					List<DropDown> app360List = new ArrayList<DropDown>();
					for (int i = 0; i < app360Objects.length(); i++) {
						JSONObject appObject = app360Objects.optJSONObject(i);
						DropDown object360 = new DropDown();
						object360.setId(appObject.optString("objectId"));
						object360.setName(appObject.optString("objectName"));
						// The attendee reminders are kept as a raw array, which is null when the
						// key is missing.
						object360.setObjectArray(appObject.optJSONArray("attendeeReminders"));
						String isEnabled = appObject.optString("isEnabled");
						// A missing or empty "isEnabled" counts as "Y", and the check ignores
						// case, so "y" also enables the object.
						isEnabled = isEnabled == null || "".equals(isEnabled) ? "Y" : isEnabled;
						if ("Y".equalsIgnoreCase(isEnabled)) {
							app360List.add(object360);
						}
					}
					contactConstants.set360Objects(app360List);
				}
			} catch (JSONException e) {
				// Any JSONException ends the parse; sections applied before the failure stay in
				// effect, and only the exception message is logged.
				logger.log("ContactConfigData", "setContactConfigDataValues",
						e.getMessage());
			}
		}
	}
}
