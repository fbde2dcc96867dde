/*
 * Hosts the same add-or-rename location form inside a fragment, taking the existing item from the
 * "location" argument. As in the activity, each text edit sends a GET for the full list. A
 * response that still matches the current text sets isCurrActive, the status label and the add
 * button. A click saves a non-empty, non-duplicate name with a POST, adding the id when editing.
 * On success it shows a saved crouton, and the fragment stays on screen.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationAddFragment extends BaseOverviewFragment {

	/**
	 * Read from the arguments in onViewCreated. When non-null, the title, button text, info cells
	 * and the save request switch to edit mode.
	 */
	private Locations.LocationItem locationItem;
	private EditText editText;
	private TextView textActive;
	boolean isCurrActive;
	
	/**
	 * Depends on locationItem, so it gives the edit title only after that field has been filled
	 * from the arguments.
	 */
	@Override
	public int getToolbarTitleRes() {
		if (locationItem!=null)
			return R.string.locations_edit_toolbar;
		else
			return R.string.locations_add_toolbar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Bundle bundle = getArguments();
		// Arguments that lack the "location" key leave locationItem null, which means add mode.
		if (bundle != null && bundle.containsKey("location")) {
			locationItem = (Locations.LocationItem) bundle.getSerializable("location");
		}
	}

	@Override
	public void initView(View rootView) {
		Button addButton = rootView.findViewById(R.id.buttonAdd);
		Button viewButton = rootView.findViewById(R.id.buttonView);
		// The layout is shared with LocationAddActivity; hiding the view-list button leaves the
		// add button as the only action.
		viewButton.setVisibility(View.GONE);
		editText = rootView.findViewById(R.id.edit);
		// Set before the TextWatcher is attached, so the prefilled name triggers no list request
		// and isCurrActive stays false until the user types.
		if (locationItem!=null)
			editText.setText(locationItem.name);
		textActive = rootView.findViewById(R.id.textActive);
		InfocellView infocellView = rootView.findViewById(R.id.textViewBody);
		infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_add_infocell))));
		LeftIconSpoiler leftIconSpoiler = rootView.findViewById(R.id.medical_location_add_lis);
		InfocellView spoilerInfocellView = rootView.findViewById(R.id.belowSpoilerBottom);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each change sends a separate GET. The name captured here is compared with the
				// current text when the response arrives.
				getLocation(editable.toString(), addButton);
			}
		});
		if (locationItem!=null) {
			addButton.setText(getString(R.string.locations_edit_button));
			infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_edit_infocell))));
			leftIconSpoiler.setText(R.string.locations_edit_spoiler);
			spoilerInfocellView.setText(R.string.locations_edit_spoiler_infocell);
		}
		// The flag comes from the last applied response. Example: text "" shows the alert; text
		// "Hall" with isCurrActive true does nothing; text "Hall" with isCurrActive false calls
		// addLocation("Hall").
		addButton.setOnClickListener(v -> {
			if (isCurrActive||android.text.TextUtils.isEmpty(editText.getText().toString()))
				if (android.text.TextUtils.isEmpty(editText.getText().toString()))
					showAlertDialog(getString(R.string.locations_add_alert_empty));
				else return;
			else
				addLocation(editText.getText().toString());
		});
	}

	private void getLocation(String name, Button addButton){
		// Uses the hosting activity as the client's context and queries the same list endpoint as
		// the activity.
		NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
				super.onSuccess(statusCode, headers, rawJsonResponse, data);
				// The fragment may have left before the answer arrived.
				if (!isAdded()) return;
				editText.setEnabled(true);
				// When "complete" is false, or the answer is for an older text, the previous
				// duplicate state is kept.
				if (data && name.equals(editText.getText().toString())){
					textActive.setVisibility(View.VISIBLE);
					Locations locations = new GsonBuilder().create().fromJson(rawJsonResponse, Locations.class);
					// An existing location with the same name blocks saving
					for (int j = 0; j < locations.locations.size(); j++) {
						Locations.LocationItem location = locations.locations.get(j);
						if (location.name.equals(name)) {
							isCurrActive = true;
							textActive.setText(getString(R.string.accidents_add_edittext_setLocation));
							// getActivity is non-null here because isAdded was checked at the top
							// of onSuccess.
							textActive.setTextColor(ContextCompat.getColor(getActivity(), R.color.removeColor));
							addButton.setEnabled(false);
							break;
						}else if (j == locations.locations.size()-1){
							textActive.setTextColor(ContextCompat.getColor(getActivity(), R.color.greenCheck));
							textActive.setText(getString(R.string.accidents_add_edittext_setLocation));
							addButton.setEnabled(true);
							isCurrActive = false;
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, data);
			}

			// The boolean "complete" becomes data. A body without that key, or one that is not
			// valid JSON, makes JSONObject throw.
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getBoolean("complete");
			}
		});
	}

	/**
	 * Posts the name, plus "id" only when editing an existing location.
	 */
	private void addLocation(String name){
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(getActivity());
		RequestParams requestParams = new RequestParams();
		requestParams.add("name", name);
		if (locationItem!=null)
			requestParams.add("id", locationItem.id);
		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationsave" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
				super.onSuccess(statusCode, headers, rawJsonResponse, data);
				// Unlike the activity, success neither sets a result nor closes anything. The form
				// stays editable, and a further click saves again.
				if (data){
					CroutonUtils.showSaved(getActivity());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, data);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getBoolean("complete");
			}
		});
	}


	@Override
	public int getLayoutRes() {
		return R.layout.medical_location_add;
	}
}
