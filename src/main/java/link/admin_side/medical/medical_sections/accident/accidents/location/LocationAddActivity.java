/*
 * Lets the user add a new location, or rename one passed in as the "location" extra, after
 * checking the name against the server's list. Each edit of the text sends a GET for the full
 * location list. A response is applied only if it still matches the current text, and it sets
 * isCurrActive, the status label and whether the add button is enabled. A click on the add button
 * reads isCurrActive and POSTs a non-empty name, with the item's id when editing. After a
 * successful save the screen returns RESULT_OK to a caller that started it for a result, or
 * otherwise opens LocationActivity, and then closes.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationAddActivity extends ActivityNavigateMoxy {

	/**
	 * Set only when the screen is opened with a "location" extra. When it is non-null, the
	 * toolbar, button and info texts switch to edit mode and the save request carries its id.
	 */
	private Locations.LocationItem locationItem;
	private EditText editText;
	private TextView textActive;
	/**
	 * True when the last applied list response had an entry whose name exactly equals the typed
	 * text (case-sensitive String.equals). It starts false, so a name that was never checked can
	 * be saved.
	 */
	boolean isCurrActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate may already have asked the activity to finish; in that case no layout or
		// views are set up.
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.medical_location_add);
		// A failure while reading the extra (such as a ClassCastException from the cast) or inside
		// init is shown as an alert crouton instead of crashing, and the screen may be only partly
		// wired.
		try {
			setTextToActionBar(getString(R.string.locations_add_toolbar));
			locationItem = (Locations.LocationItem) getIntent().getSerializableExtra("location");
			init();
		} catch (Exception e) {
			Crouton.makeText(this,"" + e.getMessage(), Style.ALERT).show();
		}
	}

	public void init(){
		Button addButton = findViewById(R.id.buttonAdd);
		Button viewButton = findViewById(R.id.buttonView);
		viewButton.setOnClickListener(v -> {
			// getCallingActivity is non-null only when this screen was started for a result; that
			// caller is simply resumed, otherwise LocationActivity is opened before finishing.
			if (getCallingActivity() == null)
				startActivity(new Intent(this, LocationActivity.class));
			finish();
		});
		editText = findViewById(R.id.edit);
		// The name is filled in before the TextWatcher is attached, so the prefilled name sends no
		// list request and isCurrActive stays false until the user edits.
		if (locationItem!=null)
			editText.setText(locationItem.name);
		textActive = findViewById(R.id.textActive);
		InfocellView infocellView = findViewById(R.id.textViewBody);
		infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_add_infocell))));
		LeftIconSpoiler leftIconSpoiler = findViewById(R.id.medical_location_add_lis);
		InfocellView spoilerInfocellView = findViewById(R.id.belowSpoilerBottom);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every change fires its own GET. Responses can arrive out of order, which is why
				// onSuccess compares name with the current text.
				getLocation(editable.toString(), addButton);
			}
		});
		if (locationItem!=null) {
			setTextToActionBar(getString(R.string.locations_edit_toolbar));
			addButton.setText(getString(R.string.locations_edit_button));
			infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_edit_infocell))));
			leftIconSpoiler.setText(R.string.locations_edit_spoiler);
			spoilerInfocellView.setText(R.string.locations_edit_spoiler_infocell);
		}
		// The flag is whatever the last applied response left. A click made while the request for
		// the newest text is still pending uses the result for an earlier text.
		addButton.setOnClickListener(v -> {
			// Empty text shows an alert and a duplicate name does nothing. Only a non-empty,
			// non-duplicate name is saved. isCurrActive reflects the list response for the
			// current text.
			if (isCurrActive||android.text.TextUtils.isEmpty(editText.getText().toString()))
				if (android.text.TextUtils.isEmpty(editText.getText().toString()))
					showAlertDialog(getString(R.string.locations_add_alert_empty));
				else return;
			else
				addLocation(editText.getText().toString());
		});
	}

	private void getLocation(String name, Button addButton){
		NetworkUtils.getAsyncHttp(LocationAddActivity.this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
				super.onSuccess(statusCode, headers, rawJsonResponse, data);
				editText.setEnabled(true);
				// data is the "complete" flag from parseResponse. When it is false, or the answer is
				// for an older text, the flag, the label and the button keep their previous state.
				if (data && name.equals(editText.getText().toString())){
					textActive.setVisibility(View.VISIBLE);
					Locations locations = new GsonBuilder().create().fromJson(rawJsonResponse, Locations.class);
					// An existing location with the same name blocks saving
					for (int j = 0; j < locations.locations.size(); j++) {
						Locations.LocationItem location = locations.locations.get(j);
						if (location.name.equals(name)) {
							isCurrActive = true;
							textActive.setText(getString(R.string.accidents_add_edittext_setLocation));
							textActive.setTextColor(ContextCompat.getColor(LocationAddActivity.this, R.color.removeColor));
							addButton.setEnabled(false);
							break;
						}else if (j == locations.locations.size()-1){
							textActive.setTextColor(ContextCompat.getColor(LocationAddActivity.this, R.color.greenCheck));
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

			// The "complete" flag becomes the data argument of onSuccess. A body that is not a
			// JSON object with a boolean "complete" makes JSONObject throw here.
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getBoolean("complete");
			}
		});
	}

	/**
	 * Sends the name as form parameters; "id" is added only in edit mode, so a new location is
	 * posted with the name alone.
	 */
	private void addLocation(String name){
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(LocationAddActivity.this);
		RequestParams requestParams = new RequestParams();
		requestParams.add("name", name);
		if (locationItem!=null)
			requestParams.add("id", locationItem.id);
		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationsave" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
				super.onSuccess(statusCode, headers, rawJsonResponse, data);
				// When "complete" is false the activity stays open and no message is shown.
				if (data){
					if (getCallingActivity() != null)
						setResult(RESULT_OK);
					else
						startActivity(new Intent(LocationAddActivity.this, LocationActivity.class));
					finish();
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
}
