package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;

/**
 * The activities of one kind of a record (a record page tab) or of the signed-in employee (home),
 * paged as PagedActivityList does. The list reloads when another screen flags "isRefresh"; the
 * create action opens the kind's form (openCreateForm). Subclasses name the kind (getListName),
 * its texts and its row adapter.
 */
public abstract class RecordActivityList extends PagedActivityList {

    private boolean isAppViewPage;

    /**
     * The kind's name in the list identifier ("Notes", "CallLogs", "Emails").
     */
    protected abstract String getListName();

    /**
     * The text shown when the record has none of the kind.
     */
    protected abstract int getNoDataText();

    /**
     * The action bar subtitle when the list is shown on its own.
     */
    protected abstract int getTitle();

    protected abstract String getAnalyticsName();

    protected abstract CursorAdapter createAdapter(Context context);

    /**
     * Opens the kind's form for this list's record.
     */
    protected abstract void openCreateForm();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activities_list, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
            isAppViewPage = arguments.getBoolean("isAppViewPage", false);
        }
        listIdentifier = objectId + " : " + objectRefId + " : " + getListName();
        initListViews(inflater, rootView, getNoDataText());
        AppAnalyticsUtil.setAnalytics(getAnalyticsName());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        showProgress();
        initListAdapter(createAdapter(context));
        onHiddenChanged(false);
        loadPage(0, false);
    }

    /**
     * Opens the view page of the activity in the row; the view page swipes through this list.
     */
    protected void openViewPage(int position, String activityType) {
        openViewPage(listIdentifier, position, associationType, activityType, "View" + getListName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        MenuItem createItem = menu.findItem(R.id.action_create);
        if (createItem != null) {
            createItem.setVisible(true);
        }
        hideItem(menu, R.id.action_search);
        hideItem(menu, R.id.action_advanced_search);
        hideItem(menu, R.id.action_filter);
        hideItem(menu, R.id.action_show_as);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create && isVisible()) {
            openCreateForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getArguments() != null) {
            if (getParentFragment() == null && context instanceof VelvizaHomePage) {
                ((VelvizaHomePage) context).updateActionBarDetails(objectRefName, getString(getTitle()));
            }
            if (getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                getArguments().putBoolean("isCreate", false);
                startIndex = 0;
                loadPage(0, false);
            }
        }
    }

    /**
     * Rows in the activity_list_items layout, without the completion tick.
     */
    protected abstract static class ActivityRowAdapter extends CursorAdapter {

        protected ActivityRowAdapter(Context context) {
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            ivComplete.setVisibility(View.GONE);
            return view;
        }
    }
}
