package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.AppComCountry;
import com.velviza.emails.data.States;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the static Context field below, which UserDataAsync reads when it
 * builds its request.
 */
@SuppressLint("StaticFieldLeak")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static Context context;
    private String url;

    public static class FillCustomDropDown extends ArrayAdapter<String>{
        Context context;
        List<String> data;
        int resourceId;

        public FillCustomDropDown(Context context, int resourceId, List<String> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.data = data;
        }

        @Override
        public int getCount() {
            // Counts the list passed to the constructor, which is the same list ArrayAdapter
            // received.
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable when items are inserted or removed.
            return position;
        }

        @Override
        public @NonNull
        View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            // A recycled view is reused as is; this cast assumes it was inflated here, since the
            // root of simple_spinner_item is a TextView.
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView) vi;

            values.setText(data.get(position));

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            // The dropdown layout's root is a CheckedTextView, so views from getView must not be
            // passed here and cast.
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView) vi;

            values.setText(data.get(position));

            return vi;
        }
    }
    public static class StatesList extends ArrayAdapter<States> {
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int resourceId, List<States> stateList) {
            super(context, resourceId, stateList);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = stateList;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }


        @Override
        public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView state = (TextView) vi;

            // Only the state name is shown in both the closed spinner and its dropdown.
            final States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView) vi;

            final States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());

            return vi;
        }
    }
    /**
     * Non-static, so it can only be created through an AppCommonUtil instance, unlike StatesList
     * and FillCustomDropDown.
     */
    public class CountryList extends ArrayAdapter<AppComCountry> {
        List<AppComCountry> countriesList;
        Context context;
        int resourceId;

        public CountryList(Context context, int resource, List<AppComCountry> objects) {
            super(context, resource, objects);
            this.countriesList = objects;
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public int getCount() {
            return countriesList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public @NonNull
        View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView) vi;

            final AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());

            return vi;
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView) vi;

            final AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());

            return vi;
        }
    }

    /**
     * Inner class: the worker thread saves through the enclosing AppCommonUtil, then onPostExecute
     * refreshes the page's drawer on the UI thread.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {

        VelvizaHomePage velvizaHomePage;

        public UserDataAsync(VelvizaHomePage velvizaHomePage){
            this.velvizaHomePage = velvizaHomePage;
        }
        @Override
        protected Void doInBackground(Void... params) {

            String url = "https://api2.service.example/app/commonservlet?a=getUserData&ac=common";

            ConnectionList urlParams = new ConnectionList();
            urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));


            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setContext(AppCommonUtil.context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);

            // A null response skips saving, but onPostExecute still refreshes the drawer.
            Bundle response = HTTPHandler.execute(httpRequest);
            if(response != null) {
                // Stays empty when the "data" key is absent, so the parse below fails, is logged,
                // and nothing is saved.
                String data = "";
                if (response.containsKey("data")) {
                    data = response.getString("data");

                }
                // getString can return null if the key holds no string; null skips parsing
                // entirely.
                if (data != null) {
                    JSONObject userData = null;
                    try {
                        userData = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    // Left null after a JSONException, so a malformed body never reaches
                    // saveUserData.
                    if (userData != null) {
                        AppCommonUtil.this.saveUserData(userData);
                    }
                }
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The page is optional; without one the save still happens and there is nothing to
            // refresh.
            if(velvizaHomePage != null)
                velvizaHomePage.refreshNavigationDrawer();
        }
    }
}
