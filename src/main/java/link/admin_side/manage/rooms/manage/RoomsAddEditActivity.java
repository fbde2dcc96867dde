/*
 * Drives a form for adding a new room or editing an existing one: name, age range in months (0 to
 * 200), staff ratio, capacity and an optional photo. onCreate picks the mode from the intent and
 * fills the widgets, then init wires each age text field to the range bar both ways. onClick
 * checks the name against the passed room list before saveRooms posts the values. A picked photo
 * comes back through onActivityResult. After cropping, AsyncAdminTask encodes it into imageBase64,
 * which saveRooms later sends. onGlobalLayout fills in and orders the age fields once the keyboard
 * closes.
 */
package link.admin_side.manage.rooms.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.RangeSeekBar;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

public class RoomsAddEditActivity extends ActivityNavigateMoxy implements SeekBar.OnSeekBarChangeListener,View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener{
    private EditText editRoomName;
    private SeekBar ratioSeek,capacitySeek;
    private LinearLayout ageSeekHolder;
    private ImageUtils imageUtils;
    private RangeSeekBar<Integer> ageSeekBar;
    private TextView ratioSeekTxt,capacitySeekTxt,ageSeekTxt,ageSeekTxt1,ageSeekTxt2;
    private InfocellView textViewBody;
    private LeftIconSpoiler textViewSpoiler;
    private Button saveChangesBtn;
    private TextView textViewPhotoAdd;
    /**
     * Set from the RoomItem only in edit mode and used to fill the widgets; saveRooms reads the
     * widgets, not these fields.
     */
    private int from,to,ratio,capacity;
    private EditText editAgeFrom,editAgeTo;
    private ImageView imageViewPhoto;
    /**
     * Stays null when adding, so saveRooms sends an id only in edit mode.
     */
    private String id;
    /**
     * The room's title before editing; null when adding, so the duplicate check in onClick then
     * never treats a match as the room itself.
     */
    private String title;
    /**
     * Server task name, "saveRoom" for add or "upRoom" for edit, sent as the task parameter.
     */
    private String action;
    private String image;
    /**
     * Written by AsyncAdminTask on a background thread after a crop; saveRooms sends it only when
     * it is non-null.
     */
    private String imageBase64;
    private ScrollView scrollView;
    private RoomList roomList;
    /**
     * Built by onActivityResult for non-crop results; AsyncAdminTask later reads its fileNew path,
     * so a crop result depends on this being set first.
     */
    FileCropModel fileCropModel;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.managed_rooms_add_edit);
        imageUtils = new ImageUtils(this);
        init();
        roomList=(RoomList) getIntent().getSerializableExtra("rooms");
        // An int extra "room" of 0, or no extra at all, means add mode; any other value means edit
        // mode and requires a RoomItem under "roomItem".
        if(getIntent().getIntExtra("room",0)==0){
            setTextToActionBar(getString(R.string.rooms_add_toolbar));
            textViewBody.setText(getString(R.string.rooms_add_infocell));
            action="saveRoom";
        }else{
            setTextToActionBar(getString(R.string.rooms_edit_toolbar));
            action="upRoom";
            textViewBody.setText(getString(R.string.rooms_edit_infocell));
            textViewSpoiler.setText(getString(R.string.rooms_edit_spoiler));
            saveChangesBtn.setText(getString(R.string.rooms_edit_button));
            textViewPhotoAdd.setText(getString(R.string.rooms_addEdit_button_uploadPhoto));
            RoomItem item= (RoomItem) getIntent().getSerializableExtra("roomItem");
            title=item.getTitle();
            image=item.getImage();
            id=String.valueOf(item.getId());
            from=item.getFrom();
            to=item.getTo();
            ratio=item.getRatio();
            capacity=item.getCapacity();
            setSeek();
        }
    }

    /**
     * Pushes the edit-mode values into the widgets; the age text fields also fire their watchers,
     * which move the range bar again.
     */
    private void setSeek() {
        ageSeekBar.setSelectedMinValue(from);
        ageSeekBar.setSelectedMaxValue(to);
        editAgeFrom.setText(String.valueOf(from));
        editAgeTo.setText(String.valueOf(to));
        // The seek bars are zero-based and store value minus one; saveRooms adds one back, e.g.
        // ratio 8 gives progress 7 and is saved as 7+1=8.
        ratioSeek.setProgress(ratio - 1);
        ratioSeekTxt.setText("1:"+ratio);
        capacitySeek.setProgress(capacity - 1);
        capacitySeekTxt.setText(capacity+" "+getString(R.string.rooms_addEdit_edittext_children_android));
        editRoomName.setText(title);
        PicassoTrustAll.loadImage(image,imageViewPhoto);
    }

    /**
     * Looks up and wires every widget and sets the add-mode defaults; onCreate calls it before
     * setSeek, which needs all of these views.
     */
    private void init() {
        scrollView=findViewById(R.id.scrollPosition);
        // The global layout callback fires after layout, by which time every field below is
        // assigned.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        saveChangesBtn=findViewById(R.id.buttonAddPos);
        saveChangesBtn.setOnClickListener(this);
        ageSeekHolder=findViewById(R.id.edit_room_age_range_seek_holder);
        editRoomName=findViewById(R.id.editTextPos);
        ratioSeek=findViewById(R.id.edit_room_ratio_seek);
        capacitySeek=findViewById(R.id.edit_room_capacity_seek);
        imageViewPhoto=findViewById(R.id.photoRooms);
        imageViewPhoto.setOnClickListener(this);
        ratioSeek.getProgressDrawable().setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background), PorterDuff.Mode.SRC_IN);
        capacitySeek.getProgressDrawable().setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background), PorterDuff.Mode.SRC_IN);
        textViewBody=findViewById(R.id.textViewBody);
        textViewSpoiler=findViewById(R.id.managed_rooms_add_edit_lis);
        textViewPhotoAdd=findViewById(R.id.textViewPhotoAdd);
        ageSeekTxt=findViewById(R.id.edit_room_age_range_hint);
        ageSeekTxt.setText(getString(R.string.rooms_addEdit_edittext_from));
        ageSeekTxt1=findViewById(R.id.edit_room_age_range_hint2);
        ageSeekTxt1.setText(getString(R.string.rooms_addEdit_edittext_months_to));
        ageSeekTxt2=findViewById(R.id.edit_room_age_range_hint3);
        ageSeekTxt2.setText(getString(R.string.rooms_addEdit_edittext_months));
        editAgeFrom=findViewById(R.id.edit_room_age_Edit);
        editAgeTo=findViewById(R.id.edit_room_age_Edit2);
        // The watcher runs on every edit, including the setText calls made inside it, which
        // re-enter onTextChanged with the new text.
        editAgeFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field moves the bar minimum to 0 but leaves the text empty until
                // onGlobalLayout fills it.
                if(s.toString().equals("")){
                    ageSeekBar.setSelectedMinValue(0);
                    editAgeFrom.setSelection(editAgeFrom.getText().length());
                }else {
                    // Values over 200 are clamped to the bar's top. Typing 250 rewrites the text
                    // to "200", which re-enters this watcher with 200.
                    if(Integer.valueOf(s+""  ) >200){
                        editAgeFrom.setText("200");
                        ageSeekBar.setSelectedMinValue(200);
                        showAlertDialog(getString(R.string.room_add_alert_editAge));
                    }else {
                        ageSeekBar.setSelectedMinValue(Integer.valueOf(s + ""));
                    }

                    // Keeps from not above to by copying to into from, e.g. from 60 with to 30
                    // becomes 30. The nested setText re-runs this watcher.
                    if(!TextUtils.isEmpty(editAgeTo.getText().toString())) {
                        if (Integer.parseInt(editAgeFrom.getText().toString()) > Integer.parseInt(editAgeTo.getText().toString())) {
                            editAgeFrom.setText(editAgeTo.getText().toString());
                            editAgeFrom.setSelection(editAgeFrom.getText().length());
                        }
                    }
                }
                // Moves the cursor to the end because the setText calls above would otherwise
                // reset it.
                editAgeFrom.setSelection(editAgeFrom.getText().length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the from watcher for the upper bound, without the ordering check; onGlobalLayout
        // enforces ordering for this field.
        editAgeTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().equals("")){
                    ageSeekBar.setSelectedMaxValue(0);
                }else {
                    if(Integer.valueOf(s+""  ) >200) {
                        editAgeTo.setText("200");
                        ageSeekBar.setSelectedMaxValue(200);
                        showAlertDialog(getString(R.string.room_add_alert_editAge));
                    }else {
                        ageSeekBar.setSelectedMaxValue(Integer.valueOf(s + ""));
                    }
                }
                editAgeTo.setSelection(editAgeTo.getText().length());


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ratioSeekTxt=findViewById(R.id.edit_room_ratio_hint);
        // Defaults shown in add mode; edit mode overwrites them in setSeek.
        ratioSeekTxt.setText("1:12");
        capacitySeekTxt=findViewById(R.id.edit_room_capacity_hint);
        capacitySeekTxt.setText("10 "+getString(R.string.rooms_addEdit_edittext_children_android));
        // The range bar is built in code with bounds 0 to 200. It must exist before the age fields
        // are given text below, because their watchers call it.
        ageSeekBar = new RangeSeekBar<>(0,200, RoomsAddEditActivity.this);
        // Dragging the bar rewrites both text fields, whose watchers then set the bar values back.
        ageSeekBar.setOnRangeSeekBarChangeListener(( bar, minValue, maxValue) -> {
            editAgeFrom.setText(String.valueOf(minValue));
            editAgeTo.setText(String.valueOf(maxValue));
        });
        // Add-mode default range of 1 to 50 months, set on both the bar and the text fields so
        // they agree.
        ageSeekBar.setSelectedMinValue(1);
        ageSeekBar.setSelectedMaxValue(50);
        editAgeFrom.setText("1");
        editAgeTo.setText("50");
        ageSeekHolder.addView(ageSeekBar);
        ratioSeek.setOnSeekBarChangeListener(RoomsAddEditActivity.this);
        capacitySeek.setOnSeekBarChangeListener(RoomsAddEditActivity.this);
    }


    /**
     * Both seek bars share this listener. Progress is shown plus one, e.g. ratio progress 11
     * displays "1:12" and capacity progress 9 displays "10" children.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar.getId()==R.id.edit_room_ratio_seek){
            ratioSeekTxt.setText("1:"+ ++progress);
        }else {
            progress++;
            capacitySeekTxt.setText(progress + " " + getString(R.string.rooms_addEdit_edittext_children_android));
        }
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Double quotes are stripped from the name and written back before the duplicate check
            // and the save.
            case R.id.buttonAddPos:
                if(!TextUtils.isEmpty(editRoomName.getText().toString())){
                    editRoomName.setText(editRoomName.getText().toString().replace("\"", ""));
                    // saveRooms runs only when the loop reaches the last room without a match. A
                    // case-insensitive match with any room except the original title shows an
                    // alert and stops. For example, adding "b" to rooms A and B finds B at index 1
                    // and alerts, while editing B and keeping "b" matches its own title and is
                    // saved.
                    if(roomList!=null&&roomList.getRoomList()!=null&&!roomList.getRoomList().isEmpty()){
                        for (int i=0;i<roomList.getRoomList().size();i++){
                            if(roomList.getRoomList().get(i).getTitle().equalsIgnoreCase(editRoomName.getText().toString())&&!roomList.getRoomList().get(i).getTitle().equalsIgnoreCase(title)){
                                showAlertDialog(getString(R.string.rooms_add_alert_roomAlreadyEexists));
                                break;
                            }else if(i==roomList.getRoomList().size()-1)
                                saveRooms();
                        }
                    }else
                        saveRooms();
                }else
                    showDialogNotAll(getString(R.string.rooms_addEdit_alert_emptyFields_roomName));
                break;
            case R.id.photoRooms:
                // The chooser opens only when requestPermissionsIfNeed reports that the needed
                // permissions are already held.
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    otherUtils.getChooser(this);
                }
                break;
        }
    }

    /**
     * Builds the request from the current widget state, not from the from/to/ratio/capacity
     * fields. Seek progress is turned back into 1-based values.
     */
    private void saveRooms() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("task",action);
        if(imageBase64!=null)
            requestParams.put("image",imageBase64);
        if(id!=null)
            requestParams.add("id",id);
        requestParams.put("title",editRoomName.getText().toString());
        requestParams.put("capacity",""+(capacitySeek.getProgress()+1));
        requestParams.put("from",""+ageSeekBar.getSelectedMinValue());
        requestParams.put("to",""+ageSeekBar.getSelectedMaxValue());
        requestParams.put("ratio",""+(ratioSeek.getProgress()+1));
        LogApp.debug("RoomTag"," saveRooms "+TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=predefined_room"+"&"+requestParams);
        asyncHttp.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=predefined_room"+TotalApp.getAuthToken(),requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true "complete" flag closes the screen, after broadcasting "roomChanged"
                // and "changes_happened" so listeners can reload. A false flag leaves the form
                // open with no message.
                if(response){
                    PicassoTrustAll.refreshGlideSignKey();
                    LocalBroadcastManager.getInstance(RoomsAddEditActivity.this).sendBroadcast(new Intent("roomChanged"));
                    LocalBroadcastManager.getInstance(RoomsAddEditActivity.this).sendBroadcast(new Intent("changes_happened"));
                    finish();
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RoomTag","rawJsonData "+rawJsonData);
                JSONObject json=new JSONObject(rawJsonData);
                JSONObject result=json.getJSONObject("result");
                return result.getBoolean("complete");            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorObject) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorObject);
                LogApp.debug("MyT","throwable "+throwable.getMessage());
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result starts the background encode. Any other successful result is passed to
        // FileCropModel together with requestCode and otherUtils.photo.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                new AsyncAdminTask(resultUri, requestCode).execute();
            } else {
                fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            LogApp.debug("adminTag","cropError "+cropError.getMessage());
        }
    }

    /**
     * Turns the cropped file into the base64 string that saveRooms uploads. It also decodes that
     * string back into a Bitmap for the preview.
     */
    private class AsyncAdminTask extends AsyncTask<Void,Void,Bitmap> {
        private Uri resultUri;
        private int requestCode;
        AsyncAdminTask(Uri resultUri, int requestCode) {
            this.resultUri = resultUri;
            this.requestCode = requestCode;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (requestCode == UCrop.REQUEST_CROP) {

                String realPath = fileCropModel.fileNew.getPath();
                LogApp.debug("adminTag","realPath "+realPath);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the EXIF data can't be read, orientation falls back to 0, which is also the
                // default when the tag is missing.
                int orientation = exif == null ? 0 : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                imageBase64=imageUtils.putImageToServerBase64(realPath,2,orientation);
            }
            // Runs for every request code; the caller only creates this task for
            // UCrop.REQUEST_CROP, so imageBase64 has just been set.
            return  imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the previous preview in place.
            if (bitmap != null)
                imageViewPhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on every layout pass and treats a gap of 200 px or less between the root view and the
     * visible frame as the keyboard being closed.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);

        int screenHeight = scrollView.getRootView().getHeight();

        // For example, a 1920 px root with a 1900 px visible frame gives 20, which counts as
        // closed; an 1100 px frame gives 820, which counts as open.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        if (keypadHeight <= 200) {
            // Empty fields are filled with the widest range, to 200 and from 0, whose watchers
            // also update the bar.
            if(TextUtils.isEmpty(editAgeTo.getText().toString()))
                editAgeTo.setText("200");
            if(TextUtils.isEmpty(editAgeFrom.getText().toString()))
                editAgeFrom.setText("0");
            if(!TextUtils.isEmpty(editAgeTo.getText().toString())) {
                // Restores order by raising to up to from, e.g. from 60 with to 30 sets to to 60.
                // The from watcher does the opposite while typing.
                if (Integer.parseInt(editAgeFrom.getText().toString()) > Integer.parseInt(editAgeTo.getText().toString())) {
                    editAgeTo.setText(editAgeFrom.getText().toString());
                    editAgeTo.setSelection(editAgeTo.getText().length());
                }
            }
        }
    }
}
