package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.emails.R;
import com.velviza.emails.data.Attribute;
import com.velviza.emails.data.DropDown;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the OnAlertResponse listener to every mandatory-check alert, under the key
 * "MandatoryCheck".
 */
public class DataRetrieval implements OnAlertResponse {
    /**
     * Container of the page in which the attribute views are looked up by tag.
     */
    private ViewGroup pageContainer;
    /**
     * Row type; mandatory checks are skipped when it is "copyRow".
     */
    private String rowType;
        /**
         * Retrieves the value of a select field and puts it into the objects sent to the server.
         *
         * @param attribute          attribute from JSON
         * @param context            context of the activity
         * @param retrivalObject     JSONObject of standard fields
         * @param customAttributes   JSONArray of custom attributes
         * @param searchColumn       StringBuilder
         * @param objectId           Object Id
         * @param isFrom             isFrom value
         * @param multiSelectObject  Object
         * @param isCustomApp        Boolean value
         * @param customTableAttributes JsonArray
         * @param retrivalTableObject JSONObject
         * @param sectionType  Section Type like table or not
         * @param tableType   table Type like Standard or Custom
         * @param rowId  row ID
         * @return false when a mandatory check fails, otherwise true
         * @throws JSONException when a JSON value cannot be written
         */
        private boolean retriveSectionSearchSelectField(Attribute attribute, Context context,
                                                        JSONObject retrivalObject, JSONArray customAttributes, StringBuilder searchColumn,
                                                        long objectId, String isFrom, JSONObject multiSelectObject,
                                                        boolean isCustomApp, JSONArray customTableAttributes, JSONObject retrivalTableObject,
                                                        String sectionType, String tableType, String rowId) throws JSONException {
            // isValid changes only at the last advanced-search check. Every other failure shows
            // its alert and returns false at once.
            boolean isValid = true;
            View valueText = null;
            View fieldContainer;
            // Each row of a table section holds its own copy of the field. That copy is found in
            // LayoutGeneration.attributeToView under "<rowId>_<attributeId>"; row "3" and
            // attribute "a1" give "3_a1". Advanced search and rowless sections use the attribute's
            // own view. A row without a registered view leaves valueText null, which leads to the
            // no-value branch.
            if (("table").equals(sectionType) && rowId != null && !("").equals(rowId) &&
                    !"AdvancedSearch".equals(isFrom)) {
                valueText = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
            } else {
                //Gets the view of the attribute holding the entered value
                valueText = attribute.getAttributeView();
            }
            List<Attribute.Right> rightData = attribute.getRightData();
            String tagName = null, tagType = null, tagId = null;
            // Only the first Right entry is used. Without right data, tagName, tagId and tagType
            // stay null and fieldContainer is null. That turns off every visibility-gated
            // mandatory check below.
            if (rightData != null && rightData.size() > 0) {
                //Gets the container of the attribute, used for the visibility checks
                Attribute.Right right = rightData.get(0);
                tagName = right.getTagName();
                tagId = right.getTagId();
                tagType = right.getTagType();
                // Containers are tagged "<tagName>~container", with "~<rowId>" added for table
                // rows, as in "campaignName~container~3". pageContainer must be set before this
                // runs whenever right data exists.
                if (rowId != null && !("").equals(rowId)) {
                    fieldContainer = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    fieldContainer = pageContainer.findViewWithTag(tagName + "~container");
                }
            } else {
                fieldContainer = null;
            }
            // Only a TextView that carries a tag counts as holding a value. A null view, a
            // non-TextView or an untagged view goes to the branch near the end, which sends empty
            // values outside advanced search.
            if (valueText != null && valueText instanceof TextView && valueText.getTag() != null) {
                Object tag = (Object) valueText.getTag();
                // value keeps the displayed text for the empty-value mandatory check at the end of
                // this branch. The String-tag path may rewrite it to Y/N or true/false first.
                String value = ((TextView) valueText).getText().toString();
                // A DropDown tag supplies an id (valueId), a name, a type code and a dependent id.
                // Which of these a field sends differs per tag name below.
                if (tag instanceof DropDown) {
                    String valueId = ((DropDown) tag).getId();
                    // Outside advanced search, every dropdown first stores its display name under
                    // its own tag name and appends that name to searchColumn. The matching branch
                    // below then adds its id keys, and for most fields it appends the id too, so
                    // searchColumn gets "name id ". Where a branch writes this same key, its value
                    // replaces the name. For example, the "industry" tag ends up holding the type
                    // code.
                    if (!("AdvancedSearch").equals(isFrom)) {
                        // Only Standard tables write into retrivalTableObject. Custom tables and
                        // non-table sections write into retrivalObject. The same split repeats in
                        // every branch below.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put(tagName, ((DropDown) tag).getName());
                        }

                        // searchColumn collects space-separated search text, and every append is
                        // followed by one space.
                        searchColumn.append((((DropDown) tag).getName()));
                        searchColumn.append(" ");
                    }
                    // In advanced search, cases still send the name under the tag name. For the
                    // created-by and last-updated fields they also send the chosen id as the ref
                    // id and the dependent id as the object id.
                    if ("AdvancedSearch".equals(isFrom) && (AppConstants.OBJECT_CASES).longValue()
                            == objectId) {
                        retrivalObject.put(tagName, ((DropDown) tag).getName());
                        if ("createdByName".equals(tagName)) {
                            retrivalObject.put("createdByObjectRefId", valueId);
                            retrivalObject.put("createdByObjectId", ((DropDown) tag).getDependentId());
                        }
                        if ("lastUpdatedByName".equals(tagName)) {
                            retrivalObject.put("lastUpdatedByObjectRefId", valueId);
                            retrivalObject.put("lastUpdatedByObjectId", ((DropDown) tag).getDependentId());
                        }
                    }
                    // Tag names are matched in order and only the first match runs. "slaName" is
                    // handled twice: the branch further down this chain takes every object except
                    // cases, and cases fall through to the later slaName branch.
                    if ("assigneeObjectRefName".equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assigneeObjectRefId", valueId);
                            retrivalTableObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                        } else {
                            retrivalObject.put("assigneeObjectRefId", valueId);
                            retrivalObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                        }
                        // The assignee ref id is the DropDown id, and the object id comes from its
                        // dependent id.
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("itemName".equals(tagName)) {
                        // A line item is built only for Standard table rows. Elsewhere, itemName
                        // contributes just the generic name write and the search text. objectId is
                        // OBJECT_ITEMS, objectRefId and itemId are the chosen id, and
                        // attributeValues holds a single entry.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            JSONArray attributeValues = new JSONArray();
                            JSONObject attributeValue = new JSONObject();
                            long id = AppConstants.OBJECT_ITEMS;
                            String depndentId = ((DropDown) tag).getDependentId();
                            String name = ((DropDown) tag).getName();
                            // The dependent id is sent as salesRepCommissionAmount, and an empty
                            // one becomes "0".
                            if (("").equals(depndentId)) {
                                depndentId = "0";
                            }
                            attributeValue.put("id", id);
                            attributeValue.put("attributeId", valueId);
                            attributeValue.put("attributeValue", name);
                            attributeValues.put(attributeValue);
                            retrivalTableObject.put("objectId", id);
                            retrivalTableObject.put("objectRefId", valueId);
                            retrivalTableObject.put("itemId", valueId);
                            retrivalTableObject.put("salesRepCommissionAmount", depndentId);
                            retrivalTableObject.put("attributeValues", attributeValues);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");

                    } else if (("parentCustomerName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("parentCustomerId", valueId);
                        } else {
                            retrivalObject.put("parentCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("campaignName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("campaignId", valueId);
                        } else {
                            retrivalObject.put("campaignId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("territoryName").equals(tagName) || ("territories").equals(tagName)) {
                        // Customers outside advanced search send territories as a one-element
                        // array of {territoryName, territoryId, name}. Every other case sends a
                        // plain territoryId.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if (objectId == AppConstants.OBJECT_CUSTOMERS && !("AdvancedSearch").equals(isFrom)) {
                                JSONArray territoryArray = new JSONArray();
                                JSONObject object = new JSONObject();
                                object.put("territoryName", ((DropDown) tag).getName());
                                object.put("territoryId", valueId);
                                object.put("name", ((DropDown) tag).getName());
                                territoryArray.put(object);
                                retrivalTableObject.put("territories", territoryArray);
                            } else {
                                retrivalTableObject.put("territoryId", valueId);
                            }
                        } else if (objectId == AppConstants.OBJECT_CUSTOMERS && !("AdvancedSearch").equals(isFrom)) {
                            JSONArray territoryArray = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("territoryName", ((DropDown) tag).getName());
                            object.put("territoryId", valueId);
                            object.put("name", ((DropDown) tag).getName());
                            territoryArray.put(object);
                            retrivalObject.put("territories", territoryArray);
                        } else {
                            retrivalObject.put("territoryId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("taxCode").equals(tagName)) {
                        // In advanced search the chosen id goes into multiSelectObject as a
                        // one-element array, and nothing is appended to searchColumn. The other
                        // multi-select fields below follow the same pattern.
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the taxName in Search popup.
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("taxIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("taxId", valueId);
                                retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("taxId", valueId);
                                retrivalObject.put("taxCode", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("customerCategory").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("categoryIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("customerCategoryId", valueId);
                            } else {
                                retrivalObject.put("customerCategoryId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("marketName".equals(tagName) || ("marketId").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray marketArray = new JSONArray();
                            marketArray.put(valueId);
                            multiSelectObject.put("marketIds", marketArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("marketName", ((DropDown) tag).getName());
                                retrivalTableObject.put("marketId", valueId);
                            } else {
                                retrivalObject.put("marketName", ((DropDown) tag).getName());
                                retrivalObject.put("marketId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("segmentName".equals(tagName) || ("segmentId").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray segmentArray = new JSONArray();
                            segmentArray.put(valueId);
                            multiSelectObject.put("segmentIds", segmentArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                // The segment's dependent id is sent as marketId. The market field
                                // writes the same key, so whichever of the two attributes is
                                // retrieved later decides marketId.
                                retrivalTableObject.put("marketId", ((DropDown) tag).getDependentId());
                                retrivalTableObject.put("segmentName", ((DropDown) tag).getName());
                                retrivalTableObject.put("segmentId", valueId);
                            } else {
                                retrivalObject.put("marketId", ((DropDown) tag).getDependentId());
                                retrivalObject.put("segmentName", ((DropDown) tag).getName());
                                retrivalObject.put("segmentId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("industryName").equals(tagName)) {
                        // Contacts identify an industry by DropDown id, other objects by type
                        // code. Leads send the list as "industries", every other object as
                        // "industryIds".
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray industryArray = new JSONArray();
                            if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                industryArray.put(((DropDown) tag).getId());
                            } else {
                                industryArray.put(((DropDown) tag).getTypeCode());
                            }
                            if ((AppConstants.OBJECT_LEADS).longValue() == objectId) {
                                multiSelectObject.put("industries", industryArray);
                            }else{
                                multiSelectObject.put("industryIds", industryArray);
                            }
                        } else {
                            // Non-table contacts and customers send industryId. Other non-table
                            // objects send the type code under "industry". The search text always
                            // uses the type code, even for contacts.
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                    retrivalTableObject.put("industryId", ((DropDown) tag).getId());
                                } else {
                                    retrivalTableObject.put("industryId", ((DropDown) tag).getTypeCode());
                                }
                            } else {
                                if ((AppConstants.OBJECT_CONTACTS).longValue() == objectId) {
                                    retrivalObject.put("industryId", ((DropDown) tag).getId());
                                } else if ((AppConstants.OBJECT_CUSTOMERS).longValue() == objectId) {
                                    retrivalObject.put("industryId", ((DropDown) tag).getTypeCode());
                                } else {
                                    retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                                }
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("industry").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray industryArray = new JSONArray();
                            industryArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("industries", industryArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("industryName", ((DropDown) tag).getName());
                                retrivalTableObject.put("industry", ((DropDown) tag).getTypeCode());
                            } else {
                                retrivalObject.put("industryName", ((DropDown) tag).getName());
                                retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("paymentTerm").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("paymentTermIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("paymentTermId", valueId);
                            } else {
                                retrivalObject.put("paymentTermId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("employeeRange".equals(tagName) || ("employeeRangeId").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray employeeRangeArray = new JSONArray();
                            employeeRangeArray.put(valueId);
                            multiSelectObject.put("employeeRangeIds", employeeRangeArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("employeeRangeId", valueId);
                                retrivalTableObject.put("employeeRange", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("employeeRangeId", valueId);
                                retrivalObject.put("employeeRange", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("slaName").equals(tagName) && objectId != AppConstants.OBJECT_CASES) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray slaArray = new JSONArray();
                            slaArray.put(valueId);
                            multiSelectObject.put("slaIds", slaArray);
                        } else {
                            // An empty SLA id sends nothing and adds nothing to the search text.
                            if (valueId != null && !("").equals(valueId)) {
                                if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                        ("Standard").equals(tableType)) {
                                    retrivalTableObject.put("slaId", valueId);
                                } else {
                                    retrivalObject.put("slaId", valueId);
                                }
                                searchColumn.append(valueId);
                                searchColumn.append(" ");
                            }
                        }
                    } else if (("contactTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray contactTypeIdArray = new JSONArray();
                            contactTypeIdArray.put(valueId);
                            multiSelectObject.put("contactTypeIds", contactTypeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contactType", valueId);
                            } else {
                                retrivalObject.put("contactType", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("accountName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("accountId", valueId);
                        } else {
                            retrivalObject.put("accountId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("supplierName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            // An empty supplier id is not sent, but the search text still receives
                            // an empty entry followed by a space.
                            if (!("").equals(valueId)) {
                                retrivalTableObject.put("supplierId", valueId);
                            }
                        } else {
                            if (!("").equals(valueId)) {
                                retrivalObject.put("supplierId", valueId);
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("leadStatus").equals(tagName)
                            || ("leadStatusMeaning").equals(tagName)) {
                        // Lead status, source and rank send the type code as the value and the
                        // name as the matching Meaning key. The search text uses the type code.
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray statusArray = new JSONArray();
                            statusArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadStatuses", statusArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("easyWayToContact").equals(tagName)
                            || "wayToContact".equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray wayArray = new JSONArray();
                            wayArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("bestWayToContact", wayArray);
                        } else {
                            // easyWayToContact carries the type code and wayToContact the display
                            // name.
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("wayToContact", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("wayToContact", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("leadSource").equals(tagName)
                            || ("leadSourceMeaning").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray leadSourceArray = new JSONArray();
                            leadSourceArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadSources", leadSourceArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadSource", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadSource", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("leadRank").equals(tagName)
                            || ("leadRankMeaning").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray leadRankArray = new JSONArray();
                            leadRankArray.put(((DropDown) tag).getTypeCode());
                            multiSelectObject.put("leadRanks", leadRankArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadRank", ((DropDown) tag).getTypeCode());
                                retrivalTableObject.put("leadRankMeaning", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadRank", ((DropDown) tag).getTypeCode());
                                retrivalObject.put("leadRankMeaning", ((DropDown) tag).getName());
                            }
                            searchColumn.append(((DropDown) tag).getTypeCode());
                            searchColumn.append(" ");
                        }
                    } else if (("referredByName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("referredById", valueId);
                        } else {
                            retrivalObject.put("referredById", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("salesStageName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("salesStageIds", valueArray);
                        } else {
                            // isLocked comes from the DropDown's JSON. optString gives "" when it
                            // is absent, and an empty isLocked is not sent.
                            JSONObject jsonObject = ((DropDown) tag).getJsonObject();
                            String isLocked = "";
                            if (jsonObject != null) {
                                isLocked = jsonObject.optString("isLocked");
                            }
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("salesStageId", valueId);
                                if (!("").equals(isLocked)) {
                                    retrivalTableObject.put("isLocked", isLocked);
                                }
                            } else {
                                retrivalObject.put("salesStageId", valueId);
                                if (!("").equals(isLocked)) {
                                    retrivalObject.put("isLocked", isLocked);
                                }
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("opportunityTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("opportunityTypeIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("opportunityTypeId", valueId);
                            } else {
                                retrivalObject.put("opportunityTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("leadTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("leadTypeIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadTypeId", valueId);
                                retrivalTableObject.put("leadTypeName", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("leadTypeId", valueId);
                                retrivalObject.put("leadTypeName", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("leadSourceTypeName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("leadSourceIds", valueArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("leadSourceTypeId", valueId);
                            } else {
                                retrivalObject.put("leadSourceTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("assignedToObjectRefName".equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assignedToObjectRefId", valueId);
                            retrivalTableObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
                        } else {
                            retrivalObject.put("assignedToObjectRefId", valueId);
                            retrivalObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("opportunityCustomer".equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("opportunityCustomerId", valueId);
                        } else {
                            retrivalObject.put("opportunityCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("opportunityContact".equals(tagName)) {
                        // A null or empty contact id is not sent, but it is still appended to the
                        // search text. StringBuilder writes a null id as "null".
                        if (valueId != null && !("").equals(valueId)) {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("opportunityContactId", valueId);
                            } else {
                                retrivalObject.put("opportunityContactId", valueId);
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("languageName").equals(tagName)) {
                        // Advanced search sends the language type code under "languageName" in
                        // retrivalObject, not in multiSelectObject.
                        if (("AdvancedSearch").equals(isFrom)) {
                            retrivalObject.put("languageName", ((DropDown) tag).getTypeCode());
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("languageCode", ((DropDown) tag).getTypeCode());
                            } else {
                                retrivalObject.put("languageCode", ((DropDown) tag).getTypeCode());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("currencyCode").equals(tagName)) {
                        // Only advanced search adds anything here. Elsewhere the currency is sent
                        // only by the generic name write under "currencyCode".
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray valueArray = new JSONArray();
                            valueArray.put(valueId);
                            multiSelectObject.put("currencyCodes", valueArray);
                        }
                    } else if (("employeeName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("employeeId", valueId);
                            retrivalTableObject.put("employeeName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("employeeId", valueId);
                            retrivalObject.put("employeeName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("approverObjectRefName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("approverObjectRefId", valueId);
                            retrivalTableObject.put("approverObjectRefName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("approverObjectRefId", valueId);
                            retrivalObject.put("approverObjectRefName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("expenseReportStatusName").equals(tagName)) {
                        JSONArray expenseReportStatusId = new JSONArray();
                        expenseReportStatusId.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            // Advanced search sends the id wrapped in a one-element array under
                            // the same key that other modes use for a plain id.
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalTableObject.put("expenseReportStatusId", expenseReportStatusId);
                            } else {
                                retrivalTableObject.put("expenseReportStatusId", valueId);
                                retrivalTableObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                                retrivalTableObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                            }
                        } else {
                            //Advanced search sends the ID as a JSON array
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalObject.put("expenseReportStatusId", expenseReportStatusId);
                            } else {
                                retrivalObject.put("expenseReportStatusId", valueId);
                                retrivalObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                                retrivalObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("expenseCategoryName").equals(tagName)) {
                        JSONArray expenseCategoryIds = new JSONArray();
                        //getting the expenseId
                        String expenseCategoryId = valueId;

                        expenseCategoryIds.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            // Inside a table, the advanced-search key is "expenseCategoryIds". The
                            // non-table branch uses "expenseCategoryId" for the same array.
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalTableObject.put("expenseCategoryIds", expenseCategoryIds);
                            } else {
                                retrivalTableObject.put("expenseCategoryId", valueId);
                                retrivalTableObject.put("expenseCategoryName", ((DropDown) tag).getName());
                                String type = ((DropDown) tag).getType();
                                // If expense category type is itemized expense add entered values and entered itemized values in a JsonArray
                                if ("Itemized Expenses".equals(type)) {
                                    // For itemized categories, the DropDown's subject holds the
                                    // rate and its dependent id holds the rate's currency code.
                                    retrivalTableObject.put("expenseRate", ((DropDown) tag).getSubject());
                                    retrivalTableObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                                    JSONArray expenseCategoryItemArray = ((DropDown) tag).getExpenseCategoryItems();
                                    JSONArray itemizedExpenseLinesArray = new JSONArray();

                                    // The array is attached before it is filled. org.json keeps
                                    // this same array instance, so the lines added in the loop
                                    // below are what gets sent. A category without items therefore
                                    // sends an empty itemizedExpenseLines array.
                                    retrivalTableObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                                    if (expenseCategoryItemArray != null && expenseCategoryItemArray.length() > 0) {
                                        for (int i = 0; i < expenseCategoryItemArray.length(); i++) {
                                            JSONObject categoryItemJsonObject = expenseCategoryItemArray.optJSONObject(i);
                                            if (categoryItemJsonObject != null) {
                                                String name = categoryItemJsonObject.optString("name");
                                                String isMandatoryValue = categoryItemJsonObject.optString("isMandatory");
                                                boolean isMandatory = false;
                                                if ("Yes".equalsIgnoreCase(isMandatoryValue) || "Y"
                                                        .equalsIgnoreCase(isMandatoryValue) || "true"
                                                        .equalsIgnoreCase(isMandatoryValue)) {
                                                    isMandatory = true;
                                                }
                                                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                                                name = appCommonUtil.replaceItemizedTagName(name);
                                                // This is the tag of the item's input container. For
                                                // example, normalized name "fuel" and category id
                                                // "42" give "itemized_expensefuel_value_42". It is
                                                // looked up as
                                                // "itemized_expensefuel_value_42~container", or as
                                                // "...~container~3" for row "3".
                                                String mTagName = "itemized_expense" + name + "_value_" + expenseCategoryId;
                                                if (pageContainer != null) {
                                                    ViewGroup itemizedViewContainer = null;
                                                    if (rowId != null && !("").equals(rowId)) {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container~" + rowId);
                                                    } else {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container");
                                                    }
                                                    String amount = "";
                                                    String currencyCode = "";
                                                    // Without a matching container the item is still
                                                    // sent, with amount "0.00" and an empty currency
                                                    // code.
                                                    if (itemizedViewContainer != null) {
                                                        EditText etValue = (EditText) itemizedViewContainer.findViewById(R.id.et_value);
                                                        TextView tvCurrency = (TextView) itemizedViewContainer.findViewById(R.id.tv_currency);
                                                        // The amount is trimmed. The currency text is sent
                                                        // exactly as displayed.
                                                        amount = etValue.getText().toString().trim();
                                                        currencyCode = tvCurrency.getText().toString();
                                                    }
                                                    //If amount is empty set as 0.00
                                                    if (".".equals(amount.trim()) || "".equals(amount.trim())) {
                                                        amount = "0.00";
                                                    }
                                                    // If the view is gone skip the mandatory check and push the
                                                    // amount as 0.00 to the server.
                                                    if (isMandatory && itemizedViewContainer.getVisibility() == View.VISIBLE && !"AdvancedSearch".equals(isFrom) && ("0".equals(amount) || "0.00".equals(amount)) && !("copyRow").equals(rowType)) {
                                                        String tempName = categoryItemJsonObject.optString("name");
                                                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                                        // The message uses the item's raw name from the
                                                        // category JSON, lower-cased in the default locale,
                                                        // not the normalized tag name.
                                                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + tempName.toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueText);
                                                        return false;
                                                    }
                                                    //Adding values to the expenseItem JsonObject
                                                    JSONObject expenseItemJsonObject = new JSONObject();
                                                    expenseItemJsonObject.put("itemName", mTagName);
                                                    expenseItemJsonObject.put("amount", amount);
                                                    expenseItemJsonObject.put("currencyCode", currencyCode);
                                                    itemizedExpenseLinesArray.put(expenseItemJsonObject);
                                                }
                                            }
                                        }
                                    }

                                }
                                // Check if the expense category is having attendee section add the attendees JSON format to the body param.
                                JSONArray attendeeArray = ((DropDown) tag).getExpenseAttendeeArray();
                                // Attendee lines are attached only when the category has at least
                                // one attendee.
                                if (attendeeArray != null && attendeeArray.length() > 0) {
                                    retrivalTableObject.put("attendeeLines", attendeeArray);
                                }

                            }
                        } else {
                            //Advanced search sends the ID as a JSON array
                            if ("AdvancedSearch".equals(isFrom)) {
                                retrivalObject.put("expenseCategoryId", expenseCategoryIds);
                            } else {
                                retrivalObject.put("expenseCategoryId", valueId);
                                retrivalObject.put("expenseCategoryName", ((DropDown) tag).getName());
                                String type = ((DropDown) tag).getType();
                                if ("Itemized Expenses".equals(type)) {
                                    retrivalObject.put("expenseRate", ((DropDown) tag).getSubject());
                                    retrivalObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                                    JSONArray categoryItemArray = ((DropDown) tag).getExpenseCategoryItems();
                                    JSONArray itemizedExpenseLinesArray = new JSONArray();
                                    String label = null;
                                    boolean isChecked = false;
                                    // As in the table branch, the array is attached first and
                                    // filled by the loop below.
                                    retrivalObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                                    if (categoryItemArray != null && categoryItemArray.length() > 0) {
                                        Double totalItemAmount = 0.0;
                                        for (int i = 0; i < categoryItemArray.length(); i++) {
                                            JSONObject categoryItemJsonObject = categoryItemArray.optJSONObject(i);
                                            if (categoryItemJsonObject != null) {
                                                String name = categoryItemJsonObject.optString("name");
                                                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                                                name = appCommonUtil.replaceItemizedTagName(name);
                                                String mTagName = "itemized_expense" + name + "_value_" + expenseCategoryId;
                                                String isMandatoryValue = categoryItemJsonObject.optString("isMandatory");
                                                boolean isMandatory = false;
                                                if ("Yes".equalsIgnoreCase(isMandatoryValue) || "Y"
                                                        .equalsIgnoreCase(isMandatoryValue) || "true"
                                                        .equalsIgnoreCase(isMandatoryValue)) {
                                                    isMandatory = true;
                                                }
                                                if (pageContainer != null) {
                                                    ViewGroup itemizedViewContainer = null;
                                                    if (rowId != null && !("").equals(rowId)) {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container~" + rowId);
                                                    } else {
                                                        itemizedViewContainer = (ViewGroup) pageContainer.findViewWithTag(mTagName + "~container");
                                                    }
                                                    String amount = "";
                                                    String currencyCode = "";
                                                    if (itemizedViewContainer != null) {
                                                        EditText etValue = (EditText) itemizedViewContainer.findViewById(R.id.et_value);
                                                        TextView tvCurrency = (TextView) itemizedViewContainer.findViewById(R.id.tv_currency);
                                                        amount = etValue.getText().toString().trim();
                                                        currencyCode = tvCurrency.getText().toString();
                                                    }
                                                    //If amount is empty set as 0.00
                                                    if (".".equals(amount.trim()) || "".equals(amount.trim())) {
                                                        amount = "0.00";
                                                    }
                                                    // The entered text must parse as a double, otherwise
                                                    // NumberFormatException leaves this method. Text
                                                    // such as "1,5" would do that. The running sum feeds
                                                    // the zero-total check after the loop.
                                                    Double amountValue = Double.parseDouble(amount);
                                                    totalItemAmount = totalItemAmount + amountValue;
                                                    // Remember the mandatory item that has no amount
                                                    if (isMandatory && !"AdvancedSearch".equals(isFrom) && ("0".equals(amount) || "0.00".equals(amount))) {
                                                        label = categoryItemJsonObject.optString("name");
                                                        isChecked = true;
                                                    }
                                                    //Adding values to the expenseItem JsonObject
                                                    JSONObject expenseItemJsonObject = new JSONObject();
                                                    expenseItemJsonObject.put("itemName", mTagName);
                                                    expenseItemJsonObject.put("amount", amount);
                                                    expenseItemJsonObject.put("currencyCode", currencyCode);
                                                    itemizedExpenseLinesArray.put(expenseItemJsonObject);
                                                }
                                            }
                                        }
                                        //If the total item amount is zero or a mandatory item has no amount, show the error and return false
                                        if (totalItemAmount == 0 || isChecked) {
                                            label = totalItemAmount == 0 ? "Amount" : label;
                                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + label.toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, valueText);
                                            return false;
                                        }
                                    }

                                }
                                JSONArray attendeeArray = ((DropDown) tag).getExpenseAttendeeArray();
                                if (attendeeArray != null && attendeeArray.length() > 0) {
                                    retrivalObject.put("attendeeLines", attendeeArray);
                                }
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("projectName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("projectId", valueId);
                            retrivalTableObject.put("projectName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("projectId", valueId);
                            retrivalObject.put("projectName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("contractName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("contractId", valueId);
                            retrivalTableObject.put("contractName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("contractId", valueId);
                            retrivalObject.put("contractName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("departmentName").equals(tagName) && ("AdvancedSearch").equals(isFrom)) {
                        JSONArray departmentIdArray = new JSONArray();
                        departmentIdArray.put(valueId);
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("departmentIds", departmentIdArray);
                        } else {
                            retrivalObject.put("departmentIds", departmentIdArray);
                        }
                    } else if (("taxCode").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("taxId", valueId);
                            retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("taxId", valueId);
                            retrivalObject.put("taxCode", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("pdfTemplateName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("pdfTemplateId", valueId);
                        } else {
                            retrivalObject.put("pdfTemplateId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("templateName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray templateIdArray = new JSONArray();
                            templateIdArray.put(valueId);
                            multiSelectObject.put("templateIds", templateIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("templateId", valueId);
                            } else {
                                retrivalObject.put("templateId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("customerName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("customerId", valueId);
                            retrivalTableObject.put("customerName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("customerId", valueId);
                            retrivalObject.put("customerName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("contactName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("contactId", valueId);
                            retrivalTableObject.put("contactName", ((DropDown) tag).getName());
                        } else {
                            retrivalObject.put("contactId", valueId);
                            retrivalObject.put("contactName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseStatus").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray statusIdArray = new JSONArray();
                            statusIdArray.put(valueId);
                            multiSelectObject.put("statusIds", statusIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                // caseStatusCode is sent only when editing. caseStatusId is sent
                                // in every non-search mode.
                                if (("Edit").equals(isFrom)) {
                                    retrivalTableObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
                                }
                                retrivalTableObject.put("caseStatusId", valueId);

                            } else {
                                if (("Edit").equals(isFrom)) {
                                    retrivalObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
                                }
                                retrivalObject.put("caseStatusId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseType").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("typeIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("caseTypeId", valueId);
                            } else {
                                retrivalObject.put("caseTypeId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("casePriority").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("priorityIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("casePriorityId", valueId);
                            } else {
                                retrivalObject.put("casePriorityId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseSourceName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray typeIdArray = new JSONArray();
                            typeIdArray.put(valueId);
                            multiSelectObject.put("caseSourceIds", typeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("caseSourceId", valueId);
                            } else {
                                retrivalObject.put("caseSourceId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("caseCustomer").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseCustomerId", valueId);
                        } else {
                            retrivalObject.put("caseCustomerId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseContact").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseContactId", valueId);
                        } else {
                            retrivalObject.put("caseContactId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseItem").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseItemId", valueId);
                        } else {
                            retrivalObject.put("caseItemId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("caseProject").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("caseProjectId", valueId);
                        } else {
                            retrivalObject.put("caseProjectId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("slaName").equals(tagName)) {
                        // Cases reach this branch because the earlier slaName branch excludes
                        // them. The SLA name comes from the subject and the id from the dependent
                        // id, which is sent only when non-empty. Nothing is added to the search
                        // text.
                        String temp = ((DropDown) tag).getDependentId();
                        if (("AdvancedSearch").equals(isFrom)) {
                            JSONArray slaArray = new JSONArray();
                            slaArray.put(valueId);
                            multiSelectObject.put("slaIds", slaArray);
                        } else if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("slaName", ((DropDown) tag).getSubject());
                            if (temp != null && !("").equals(temp)) {
                                retrivalTableObject.put("slaId", temp);
                            }
                        } else {
                            retrivalObject.put("slaName", ((DropDown) tag).getSubject());
                            if (temp != null && !("").equals(temp)) {
                                retrivalObject.put("slaId", temp);
                            }
                        }
                    } else if (("paymentTermName").equals(tagName)) {
                        if (("AdvancedSearch").equals(isFrom)) {
                            // Getting the MultiSelect value and adding the value in Search popup.
                            JSONArray paymentIdArray = new JSONArray();
                            paymentIdArray.put(valueId);
                            multiSelectObject.put("paymentTermIds", paymentIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("paymentTermId", valueId);
                            } else {
                                retrivalObject.put("paymentTermId", valueId);
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("supplierName").equals(tagName)) {

                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            if (!("").equals(valueId)) {
                                retrivalTableObject.put("supplierId", valueId);
                            }
                            retrivalTableObject.put("supplierName", ((DropDown) tag).getName());
                        } else {
                            if (!("").equals(valueId)) {
                                retrivalObject.put("supplierId", valueId);
                            }
                            retrivalObject.put("supplierName", ((DropDown) tag).getName());
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if ("contractStatus".equals(tagName)) {
                        if ("AdvancedSearch".equals(isFrom)) {
                            JSONArray contractStatusIdArray = new JSONArray();
                            contractStatusIdArray.put(valueId);
                            multiSelectObject.put("contractStatusIds", contractStatusIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contractStatusId", valueId);
                                retrivalTableObject.put("contractStatus", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("contractStatusId", valueId);
                                retrivalObject.put("contractStatus", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if ("contractType".equals(tagName)) {
                        if ("AdvancedSearch".equals(isFrom)) {
                            JSONArray contractTypeIdArray = new JSONArray();
                            contractTypeIdArray.put(valueId);
                            multiSelectObject.put("contractTypeIds", contractTypeIdArray);
                        } else {
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                retrivalTableObject.put("contractTypeId", valueId);
                                retrivalTableObject.put("contractType", ((DropDown) tag).getName());
                            } else {
                                retrivalObject.put("contractTypeId", valueId);
                                retrivalObject.put("contractType", ((DropDown) tag).getName());
                            }
                            searchColumn.append(valueId);
                            searchColumn.append(" ");
                        }
                    } else if (("delayTermName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("delayTermId", valueId);
                        } else {
                            retrivalObject.put("delayTermId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("recurringChargePeriod").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("recurringChargePeriodId", valueId);
                        } else {
                            retrivalObject.put("recurringChargePeriodId", valueId);
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    } else if (("statusName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("statusId", valueId);

                        } else if (objectId == AppConstants.OBJECT_CUSTOMERS && ("AdvancedSearch").equals(isFrom)) {
                            // Customers in advanced search send a one-element statusIds array in
                            // multiSelectObject. Other objects in advanced search fall through to
                            // the plain statusId below.
                            JSONArray statusIdArray = new JSONArray();
                            statusIdArray.put(valueId);
                            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                                multiSelectObject.put("statusIds", statusIdArray);
                            } else {
                                retrivalObject.put("statusIds", statusIdArray);
                            }

                        } else {
                            retrivalObject.put("statusId", valueId);
                        }
                    } else if (("salesOrderNumber").equals(tagName)) {
                        // From here through resolutionCode, fields send only their id and add
                        // nothing to searchColumn.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("salesOrderId", valueId);

                        } else {

                            retrivalObject.put("salesOrderId", valueId);
                        }
                    } else if (("caseNumber").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("caseId", valueId);

                        } else {

                            retrivalObject.put("caseId", valueId);
                        }
                    } else if (("severityName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("severityId", valueId);
                        } else {
                            retrivalObject.put("severityId", valueId);
                        }
                    } else if (("itemServiceName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("itemServiceId", valueId);

                        } else {

                            retrivalObject.put("itemServiceId", valueId);
                        }
                    } else if (("problemCodeName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("problemCodeId", valueId);

                        } else {
                            retrivalObject.put("problemCodeId", valueId);

                        }
                    } else if (("urgencyName").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("urgencyId", valueId);

                        } else {
                            retrivalObject.put("urgencyId", valueId);

                        }
                    } else if (("respondedBy").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {

                            retrivalTableObject.put("respondedById", valueId);
                            // respondedByObjectId comes from the dependent id.
                            retrivalTableObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
                        } else {

                            retrivalObject.put("respondedById", valueId);
                            retrivalObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
                        }
                    } else if (("resolutionCode").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("resolutionCodeId", valueId);
                        } else {
                            retrivalObject.put("resolutionCodeId", valueId);
                        }
                    } else if (("assignedObjectRefName").equals(tagName) || ("assignees").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("assignedObjectRefId", valueId);
                            retrivalTableObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
                            // The assignees tag also sends the chosen name and an empty assignees
                            // array next to the single assigned id.
                            if (("assignees").equals(tagName)) {
                                retrivalTableObject.put("assignedObjectRefName", ((DropDown) tag).getName());
                                retrivalTableObject.put("assignees", new JSONArray());
                            }
                        } else {
                            retrivalObject.put("assignedObjectRefId", valueId);
                            retrivalObject.put("assignedObjectId", ((DropDown) tag).getDependentId());

                            if (("assignees").equals(tagName)) {
                                retrivalObject.put("assignedObjectRefName", ((DropDown) tag).getName());
                                retrivalObject.put("assignees", new JSONArray());
                            }
                        }
                        searchColumn.append(valueId);
                        searchColumn.append(" ");
                    }

                } else if (tag instanceof String) {
                    if (!("").equals(((TextView) valueText).getText())) {
                        // Standard toggle fields, and the on_off fields syncToGoogle,
                        // isUnsubscribed and isBounced, are converted only in advanced search.
                        // Yes/yes becomes "Y" for those on_off fields and "true" for toggles.
                        // No/no becomes "N" or "false". Any other text is sent unchanged.
                        if ((("toggle").equals(tagType) || (("on_off").equals(tagType) &&
                                (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName))))
                                && ("AdvancedSearch").equals(isFrom)
                                && ("Standard").equals(attribute.getType())) {

                            value = ((TextView) valueText).getText().toString();

                            if ("Yes".equals(value) || "yes".equals(value)) {
                                if (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName)) {
                                    value = "Y";
                                } else {
                                    value = "true";
                                }

                            } else if ("No".equals(value) || "no".equals(value)) {
                                if (("syncToGoogle").equals(tagName) ||
                                        ("isUnsubscribed").equals(tagName) || ("isBounced").equals(tagName)) {
                                    value = "N";
                                } else {
                                    value = "false";
                                }
                            }
                            if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                    ("Standard").equals(tableType)) {
                                // Converted values go to the table object only for Standard
                                // tables.
                                retrivalTableObject.put(tagName, value);
                            } else {
                                retrivalObject.put(tagName, value);
                            }


                        } else if ("Custom".equals(attribute.getType())) {
                            //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                            JSONObject customObject =
                                    getCustomAttributeObject(tagId, tagName, ((String) tag).split("\\|\\|")[0],
                                            ((TextView) valueText).getText().toString(), tagType, isCustomApp,
                                            null, null, null);
                            // Only the part of the tag string before "||" is passed on; "abc||def"
                            // gives "abc". Custom values of any table section go to
                            // customTableAttributes, whatever the table type.
                            if (!("").equals(sectionType) && ("table").equals(sectionType)) {
                                customTableAttributes.put(customObject);
                            } else {
                                customAttributes.put(customObject);
                            }

                        }
                    }
                }
                // Custom reference fields build an entry from the TextView text. When the tag name
                // starts with "reference_" and the tag is a DropDown, the entry also gets the
                // chosen id and name.
                if("Custom".equals(attribute.getType()) && "reference".equals(tagType)){
                    if ("Custom".equals(attribute.getType())) {
                        //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                        JSONObject customObject =
                                getCustomAttributeObject(tagId, tagName, null,
                                        ((TextView) valueText).getText().toString(),
                                        tagType, isCustomApp, null, null, null);
                        if(valueText != null && valueText.getTag() instanceof Object){
                            Object fieldTag = valueText.getTag();
                            JSONObject jsonObject = attribute.getObject();
                            if (tagName != null && tagName.startsWith("reference_")
                                    && fieldTag instanceof DropDown) {
                                String id = ((DropDown) fieldTag).getId();
                                String name = ((DropDown) fieldTag).getName();
                                // The attribute's JSON names the keys for the reference id and
                                // name. Once an id is chosen, the id and name are also sent under
                                // the fixed objectRefId and objectRefName keys, together with
                                // objectId.
                                customObject.put(jsonObject.optString("objectRefId"), id);
                                customObject.put(jsonObject.optString("objectRefName"), name);
                                customObject.put(tagName, name);
                                if (id != null && !"".equals(id)) {
                                    customObject.put("objectId",
                                            jsonObject.optString("objectId"));
                                    customObject.put("objectRefId", ((DropDown) fieldTag)
                                            .getId());
                                    customObject.put("objectRefName", ((DropDown) fieldTag)
                                            .getName());
                                }
                            }
                        }

                        // Unlike the String-tag path, this path sends to customTableAttributes
                        // only for Standard tables.
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            customTableAttributes.put(customObject);
                        } else {
                            customAttributes.put(customObject);
                        }
                    }
                }

                // The advanced-search requirement is tested first and asks the user to enter the
                // field "to search". The save-time check below needs a visible container and view,
                // empty text, isMandatory "true", a row that is not a copy, and a mode other than
                // advanced search.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom,
                        ((TextView) valueText).getText().toString())
                        && fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE) {
                    // The alert names the field by its modified label, lower-cased in the default
                    // locale.
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    //Alert the user about mandatory fields
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck", 0, valueText);
                    return false;
                } else if (fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE
                        && valueText != null && valueText.getVisibility() == View.VISIBLE && ("").equals(value) &&
                        ("true").equals(attribute.getIsMandatory()) && !("copyRow").equals(rowType) && !(("AdvancedSearch").equals(isFrom))) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    // The sales_rep_input field gets a titled "Please enter a valid" message.
                    // Every other field gets an untitled "Please select" message.
                    if ("sales_rep_input".equals(tagId)) {
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    } else {
                        alertDialogUtil.alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    }
                    return false;
                }
            } else if (!("AdvancedSearch").equals(isFrom) ) {
                // When no value entered, check the attribute is Custom, Standard and set the values accordingly.
                if (!"Custom".equals(attribute.getType())) {
                    // This is reached when no value was chosen: no view, not a TextView, or no
                    // tag. Advanced search sends nothing for such fields. For the tag names listed
                    // first, only the companion key is written, not the tag name itself; leadRank,
                    // for example, sends an empty leadRankMeaning.
                    if (("leadRank").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadRankMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadRankMeaning", ("").trim());
                        }
                    } else if (("leadSource").equals(tagName)
                            || ("leadSourceMeaning").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadSourceMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadSourceMeaning", ("").trim());
                        }
                    } else if (("wayToContact").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadSourceMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadSourceMeaning", ("").trim());
                        }
                    } else if (("leadStatus").equals(tagName)
                            || ("leadStatusMeaning").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("leadSourceMeaning", ("").trim());
                        } else {
                            retrivalObject.put("leadSourceMeaning", ("").trim());
                        }
                    } else if (("employeeRangeId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("employeeRange", ("").trim());
                        } else {
                            retrivalObject.put("employeeRange", ("").trim());
                        }
                    } else if (("industry").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("industryName", ("").trim());
                        } else {
                            retrivalObject.put("industryName", ("").trim());
                        }
                    } else if (("segmentId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("segmentName", ("").trim());
                        } else {
                            retrivalObject.put("segmentName", ("").trim());
                        }
                    } else if (("marketId").equals(tagName)) {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put("marketName", ("").trim());
                        } else {
                            retrivalObject.put("marketName", ("").trim());
                        }
                    } else if (("languageName".equals(tagName)) && ("Edit".equals(isFrom))) {

                        // Editing with no language chosen sends an empty name and languageCode
                        // "-1".
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ("").trim());
                            retrivalTableObject.put("languageCode", "-1".trim());
                        } else {
                            retrivalObject.put(tagName, ("").trim());
                            retrivalObject.put("languageCode", "-1".trim());
                        }
                    } else {
                        if (!("").equals(sectionType) && ("table").equals(sectionType) &&
                                ("Standard").equals(tableType)) {
                            retrivalTableObject.put(tagName, ("").trim());
                        } else if ((("territoryName").equals(tagName) || ("territories").equals(tagName)) && objectId == AppConstants.OBJECT_CUSTOMERS) {
                            JSONArray territoryArray = new JSONArray();
                            retrivalObject.put("territories", territoryArray);
                        } else {
                            retrivalObject.put(tagName, ("").trim());
                        }
                    }
                } else {
                    //Added for custom attributes to add it to the JSONArray which will be submitted to the server
                    JSONObject customObject =
                            getCustomAttributeObject(tagId, tagName, null, "", tagType, isCustomApp,
                                    null, null, null);
                    // Custom fields without a value still send an entry with an empty value. For
                    // any table section that entry goes to customTableAttributes.
                    if (!("").equals(sectionType) && ("table").equals(sectionType)) {
                        customTableAttributes.put(customObject);
                    } else {
                        customAttributes.put(customObject);
                    }
                }
                // With no value there is no emptiness to test, so any visible mandatory field
                // outside a copied row fails here. Advanced search never reaches this check.
                if (fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE
                        && valueText != null && valueText.getVisibility() == View.VISIBLE && ("true").equals(attribute.getIsMandatory()) &&
                        !("copyRow").equals(rowType)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    if ("sales_rep_input".equals(tagId)) {
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    } else {
                        alertDialogUtil.alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck", 0, valueText);
                    }
                    return false;
                }
            }
            // This check also covers fields without a tagged TextView. For tagged ones the same
            // test has already returned false above, so here it only marks the result invalid and
            // lets the method return at the end.
            if (valueText != null && valueText instanceof TextView
                    && isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) valueText).getText().toString())
                    && fieldContainer != null && fieldContainer.getVisibility() == View.VISIBLE) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                //Alert the user about mandatory fields
                alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                        1, this, "MandatoryCheck", 0, valueText);
                isValid = false;
            }
            return isValid;
        }

}
