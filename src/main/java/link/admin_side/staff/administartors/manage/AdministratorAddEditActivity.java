/*
 * Creates or edits one administrator account. onCreate reads the "admins" list and an optional
 * "edit" extra, picks the server task name, and starts two GET requests that load the position and
 * room lists and, when editing, preselect the stored values. The picker fields open popups built
 * from those lists; the chosen item's id is kept in the view's tag and the access level in acl. A
 * photo goes through a chooser and then a crop, and the cropped file is encoded to base64 off the
 * UI thread. Saving validates the form, checks the username against the passed list, and posts
 * every field; a true "complete" flag finishes the activity with RESULT_OK.
 */
package link.admin_side.staff.administartors.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.manage.positions.data.Positions;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdministratorAddEditActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    private InfocellView textViewSpoiler2, textViewBody;
    private EditText editUserName, editFirstName, editLastName, editEmail, editPassword, editVerifyPassword, editAdminType, editRoom, editPosition;
    private Button saveChangesBtn;
    /**
     * Popup labels in display order; a label's index is turned into the acl code in onClick, so
     * reordering this array changes the codes that get sent.
     */
    private String[] admins;
    private String ADMIN_ROOM, ADMIN_BOOKKEEPING, ADMIN_MASTER, ADMIN_SUPER;
    private ImageUtils imageUtils;
    private ImageView imageViewPhoto;
    private RoomList roomList;
    private Admins adminsList;
    private Admins.Administrator administrator;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private Positions positions;

    /**
     * Set by AsyncAdminTask after a crop and read by requestSave; while it is null no "file"
     * parameter is posted.
     */
    private String imageBase64;
    File fileNew;
    /**
     * Created from the chooser result in onActivityResult; the later crop result reads its fileNew
     * path, so the chooser result must arrive before the crop result in the same instance.
     */
    FileCropModel fileCropModel;
    /**
     * Server task name: "register_save" when adding, "save_sted" when editing; requestSave posts
     * it as "task".
     */
    private String action;

    /**
     * Access code posted with the form: 1 master, 2 super, 3 room, 5 bookkeeping. In edit mode it
     * starts as the stored value; in add mode it stays 0 until a type is picked.
     */
    private int acl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class is already finishing after super.onCreate, no layout or requests are
        // set up.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.managed_add_edit_admins);

        // Any exception during setup is shown as an alert Crouton with its message instead of
        // ending the activity.
        try {
            admins = new String[]{
                    getString(R.string.administrators_addEdit_helper_master),
                    getString(R.string.administrators_addEdit_helper_super),
                    getString(R.string.administrators_addEdit_helper_room),
                    getString(R.string.administrators_addEdit_helper_bookkeeping)
            };

            ADMIN_ROOM = "Rooms";
            ADMIN_BOOKKEEPING = getString(R.string.administrators_addEdit_helper_bookkeeping);
            ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master);
            ADMIN_SUPER = getString(R.string.administrators_addEdit_helper_super);
            // init must run first because both request callbacks write into the edit fields. The
            // responses arrive asynchronously, so administrator has been read from the intent by
            // the time they run.
            init();
            getPositionNames();
            getRoomsNames();
            adminsList = (Admins) getIntent().getSerializableExtra("admins");

            // The presence of the "edit" extra alone selects edit mode; add mode leaves
            // administrator null, and later checks rely on that.
            if (getIntent().getSerializableExtra("edit") == null) {
                setTextToActionBar(getString(R.string.administrators_add_toolbar));

                textViewBody.setText(getResources().getString(R.string.administrators_add_infocell));
                action = "register_save";
            } else {
                setTextToActionBar(getString(R.string.administrators_edit_toolbar));
                administrator = (Admins.Administrator) getIntent().getSerializableExtra("edit");
                this.action = "save_sted";
                this.acl = administrator.getAcl();

                // "'s" is appended to the last name so the infocell text reads as a possessive.
                textViewBody.setText(getResources().getString(R.string.administrators_edit_infocell_android,
                                                                administrator.getFirst_name(),
                                                                administrator.getLast_name()+"'s"));
                textViewSpoiler2.setText(String.format(getResources().getString(R.string.adminsSaveTextSpoiler),
                        administrator.getFirst_name() + " " + administrator.getLast_name()));
                saveChangesBtn.setText(getResources().getString(R.string.adminsEditButton));
                // Fills the form now; position and room names are filled later by the request
                // callbacks.
                setValueToView();
            }

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * The password field is cleared so an unchanged edit posts no password; requestSave only sends
     * one when the field is non-empty.
     */
    private void setValueToView() {
        PicassoTrustAll.loadImage(administrator.getImage(), imageViewPhoto);
        editUserName.setText(administrator.getUsername());
        editFirstName.setText(administrator.getFirst_name());
        editLastName.setText(administrator.getLast_name());
        editPassword.setText("");
        editEmail.setText(administrator.getEmail());

        // Maps the stored acl to a type label. Master and super show "all rooms" and bookkeeping
        // shows none; for room admins (3) the room name is filled once getRoomsNames returns. Any
        // other code leaves the type blank, which fails validation.
        switch (administrator.getAcl()) {
            case 1:
                editAdminType.setText(ADMIN_MASTER);
                editRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
                break;
            case 2:
                editAdminType.setText(ADMIN_SUPER);
                editRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
                break;
            case 3:
                editAdminType.setText(ADMIN_ROOM);
                break;
            case 5:
                editAdminType.setText(ADMIN_BOOKKEEPING);
                editRoom.setText(getString(R.string.none));
                break;
        }
    }

    private void init() {
        imageUtils = new ImageUtils(this);
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        saveChangesBtn = findViewById(R.id.buttonAddPos);
        saveChangesBtn.setOnClickListener(this);
        imageViewPhoto = findViewById(R.id.photoRooms);
        imageViewPhoto.setOnClickListener(this);
        initTextView();
        initEditText();
    }

    private void initTextView() {
        textViewBody = findViewById(R.id.textViewBody);
        textViewSpoiler2 = findViewById(R.id.textView3);
        textViewSpoiler2.setText(getString(R.string.admins_txt_spoiler));
    }

    private void initEditText() {
        editUserName = findViewById(R.id.editTextPos);
        editFirstName = findViewById(R.id.editTextPos2);
        editLastName = findViewById(R.id.editTextPos3);
        editEmail = findViewById(R.id.editTextPos4);
        editPassword = findViewById(R.id.editTextPos5);
        editVerifyPassword = findViewById(R.id.editTextPos6);
        editAdminType = findViewById(R.id.editTextHint1);
        editAdminType.setOnClickListener(this);
        // Only a signed-in user whose ACL is "1" may change the admin type; for anyone else the
        // field is disabled and keeps its preset value.
        if (!TotalApp.ACL.equals("1")) editAdminType.setEnabled(false);
        editRoom = findViewById(R.id.editTextHint2);
        editRoom.setOnClickListener(this);
        editPosition = findViewById(R.id.editTextHint3);
        editPosition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAddPos:
                // Collects one line per missing field, so every gap is reported together in a
                // single dialog.
                String dialogSame = "";

                if (TextUtils.isEmpty(editUserName.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_1) + "\n";
                }

                if (editFirstName.getText().toString().equals("")) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_2) + "\n";
                }

                if (editLastName.getText().toString().equals("")) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_3) + "\n";
                }

                if (TextUtils.isEmpty(editEmail.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_4) + "\n";
                }


                // A password is required only when adding; when editing, a blank password keeps
                // the existing one.
                if (administrator == null && TextUtils.isEmpty(editPassword.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_5) + "\n";

                }

                // The verify field is required only once a password has been typed.
                if (!TextUtils.isEmpty(editPassword.getText().toString()) && TextUtils.isEmpty(editVerifyPassword.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_6) + "\n";
                }

                if (TextUtils.isEmpty(editAdminType.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_7) + "\n";
                }

                if (TextUtils.isEmpty(editPosition.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_8) + "\n";
                }

                // A room is required only for the room admin type; the other types show fixed text
                // in the room field.
                if (editAdminType.getText().toString().equals(ADMIN_ROOM) && TextUtils.isEmpty(editRoom.getText().toString())) {
                    dialogSame = dialogSame + getString(R.string.admin_dialog_same_9) + "\n";
                }

                // Any missing field stops the save here. The format checks below run only on a
                // complete form and stop at the first failure.
                if (!TextUtils.isEmpty(dialogSame)) {
                    showDialogRemove(getString(R.string.warning_not_all_fields) + "\n" + dialogSame);
                    return;
                }

                if (!TextUtils.isEmpty(editEmail.getText().toString()) && !FormatUtils.isEmailValid(editEmail.getText().toString())) {
                    // Earlier croutons are cancelled so only the latest message shows instead of a
                    // queue of them.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.emailNotValid), Style.ALERT).show();
                    return;
                }

                // length() counts the characters in the field, so "abc" (3) is rejected and "abcd"
                // (4) passes.
                if (!TextUtils.isEmpty(editPassword.getText().toString()) && editPassword.length() < 4) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.short_password), Style.ALERT).show();
                    return;
                }

                if (!TextUtils.isEmpty(editPassword.getText().toString()) && !TextUtils.isEmpty(editVerifyPassword.getText().toString()) && !editPassword.getText().toString().equals(editVerifyPassword.getText().toString())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.passNotSame), Style.ALERT).show();
                    return;
                }

                // Uniqueness is checked only against the list passed in the intent, not against
                // the server.
                int numUser = adminsList.getAdminList().size();

                for (int i = 0; i < numUser; i++) {

                    // When adding, any matching username rejects the save.
                    if (administrator == null && editUserName.getText().toString().equals(adminsList.getAdminList().get(i).getUsername())) {
                        showDialogSame();
                        return;
                    }

                    // When editing, a match is rejected only if the name was changed, so saving
                    // "anna" as "anna" matches the admin's own entry and passes.
                    if (administrator != null && editUserName.getText().toString().equals(adminsList.getAdminList().get(i).getUsername()) && !administrator.getUsername().equals(editUserName.getText().toString())) {
                        showDialogSame();
                        return;
                    }
                }

                requestSave();
                break;
            case R.id.editTextHint1:
                // showPopup creates listView and builder in the base class, so the item listener
                // can only be attached after this call.
                showPopup(new ArrayList<>(Arrays.asList(admins)), getString(R.string.administrators_addEdit_helper_titleAdmin));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    editAdminType.setText(Arrays.asList(admins).get(position));
                    // Index to acl: 0 gives 1 (master), 1 gives 2 (super), 2 gives 3 (room), and 3
                    // would give 4 but is raised to 5 (bookkeeping) just below.
                    acl = position + 1;
                    if (position == 2 || position == 3) {
                        if (position == 2) {
                            // The room is cleared for a room admin so the user has to pick one
                            // before the required-room check passes.
                            editRoom.setText("");
                        } else {
                            editRoom.setText(getString(R.string.none));
                            // bookkeeping admins use acl 5
                            acl = position + 2;
                        }
                    } else {
                        editRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
                    }
                    builder.dismiss();
                });
                break;
            case R.id.editTextHint2:
                // Opens only for the room type and only once the room list has loaded; otherwise
                // the tap does nothing.
                if (editAdminType.getText().toString().equals(ADMIN_ROOM) && roomList != null) {
                    showPopup(new ArrayList<>(roomList.getRoomList()), getString(R.string.administrators_addEdit_helper_titleRooms));
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        editRoom.setText(roomList.getRoomList().get(position).toString());
                        //get item id
                        editRoom.setTag(roomList.getRoomList().get(position).getId());
                        builder.dismiss();
                    });
                }

                break;
            case R.id.editTextHint3:
                // Does nothing until getPositionNames has filled positions.
                if (positions != null) {
                    showPopup(new ArrayList<>(positions.getPositions()), getString(R.string.admin_list_title_positions));
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        editPosition.setText(positions.getPositions().get(position).toString());
                        // requestSave posts this tag as "position", so the id, not the title, is
                        // what reaches the server.
                        editPosition.setTag(positions.getPositions().get(position).getId());
                        // get item id
                        builder.dismiss();
                    });
                }
                break;
            case R.id.photoRooms:
                // The chooser opens only when the permission helper returns true.
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    otherUtils.getChooser(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo flow takes two results: the chooser result builds fileCropModel, then the crop
        // result starts the encoding task.
        if (resultCode == RESULT_OK) {

            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                new AsyncAdminTask(resultUri, requestCode).execute();
            } else {
                fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop is only logged; the current photo and imageBase64 stay as they were.
            LogApp.debug("adminTag", "cropError " + UCrop.getError(data).getMessage());
        }
    }

    /**
     * Encodes the cropped image and shows a preview, with a progress dialog shown before and
     * dismissed after.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {


        private Uri resultUri;
        private int requestCode;

        AsyncAdminTask(Uri uri, int requestCode) {
            this.resultUri = uri;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            if (requestCode == UCrop.REQUEST_CROP) {
                // The path comes from the FileCropModel created by the earlier chooser result, not
                // from resultUri.
                String realPath = fileCropModel.fileNew.getPath();

                LogApp.debug("adminTag", "realPath " + realPath);

                // If the EXIF data can't be read, ORIENTATION_UNDEFINED is passed on instead of
                // failing the task.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = exif == null ? ExifInterface.ORIENTATION_UNDEFINED : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);


                // The result is stored in the activity field so a later save posts this image.
                imageBase64 = imageUtils.putImageToServerBase64(realPath, 2, orientation);

            }

            // The preview is decoded from the same base64 string, so the image shown is the one
            // that will be uploaded.
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disProgressDialog();

            // A null bitmap leaves the previous photo in place.
            if (bitmap != null) {
                imageViewPhoto.setImageBitmap(bitmap);

            }
        }
    }

    private void requestSave() {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("task", action);
        requestParams.put("username", editUserName.getText().toString());
        requestParams.put("first_name", editFirstName.getText().toString());
        requestParams.put("last_name", editLastName.getText().toString());
        requestParams.put("email", editEmail.getText().toString());
        // The password pair is sent only when one was typed, which keeps the stored password on a
        // plain edit.
        if (!TextUtils.isEmpty(editPassword.getText().toString())) {
            requestParams.put("password", editPassword.getText().toString());
            requestParams.put("password2", editVerifyPassword.getText().toString());
        }

        if (imageBase64 != null) {
            requestParams.put("file", imageBase64);
        }

        // Edits send the existing image name and the admin's uid; new accounts send "0" for both
        // id and gid.
        if (administrator !=null) {
            requestParams.put("filename", administrator.getImage());
            requestParams.put("id", "" + administrator.getUid());
        } else {
            requestParams.put("id", "0");
            requestParams.put("gid", "0");
        }

        // The room id comes from the tag set by the room popup or by getRoomsNames.
        if (editAdminType.getText().toString().equals(ADMIN_ROOM) && roomList != null) {
            requestParams.put("room", String.valueOf(editRoom.getTag()));
        }

        // Bookkeeping admins always send room "1".
        if (editAdminType.getText().toString().equals(ADMIN_BOOKKEEPING)) {
            requestParams.put("room", "1");
        }

        // In edit mode without a new type choice this is still the stored acl copied in onCreate.
        requestParams.put("acl", "" + acl);
        if (positions != null) {
            requestParams.put("position", String.valueOf(editPosition.getTag()));
        }

        LogApp.debug("adminedit", "REQUEST https://" + TotalApp.getDomain() + "/index.php?option=com_sted_mobile&controller=admin");
        // The auth token is appended to the URL; the response is reduced to a Boolean by
        // parseResponse below.
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                super.onSuccess(statusCode, headers, responseString, object);
                // object is the "complete" flag from the response's "result" object.
                if (object) {
                    // After a photo change the cached image at the old path is invalidated so the
                    // list loads the new one.
                    if (imageBase64 != null && administrator != null) {
                        PicassoTrustAll.getInstance(AdministratorAddEditActivity.this).invalidate(TotalApp.getBaseUrl() + "/" + administrator.getImage());
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // When complete is false, the "messages" object is checked for the keys
                    // "username", "mail" and "email".
                    try {
                        JSONObject response = new JSONObject(responseString);

                        JSONObject result = response.getJSONObject("result");
                        if (result != null) {


                            JSONObject messages = result.getJSONObject("messages");
                            // Each key has its own try because org.json's getString throws for a
                            // missing key, so only keys that are present open a dialog, and
                            // several can open one after another.
                            try {
                                LogApp.debug("adminedit", "messages " + (messages != null));
                                if (messages != null && messages.getString("username") != null) {
                                    showDialogRemove(getString(R.string.warning_same_name));

                                }
                            } catch (Exception e) {

                            }

                            try {
                                if (messages != null && messages.getString("mail") != null) {
                                    showDialogRemove(getString(R.string.mail));
                                }
                            } catch (Exception e) {

                            }

                            try {
                                if (messages != null && messages.getString("email") != null) {
                                    LogApp.debug("adminedit", "showDialogProfile ");
                                    showDialogRemove(getString(R.string.emailExist));
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (JSONException e) {
                        LogApp.debug("adminedit", "showDialogProfile ");
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean object) {
                super.onFailure(statusCode, headers, throwable, responseString, object);
                // Transport or parse failures are only logged; the form stays open with no message
                // to the user.
                LogApp.debug("adminedit", "THROWABLE " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", "BOOL " + rawJsonData);
                // Runs before onSuccess/onFailure and turns the body into result.complete.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    @Override
    public void showDialogRemove(String infoMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.admin_ok), (dialog, which) -> {
            dialog.dismiss();
        });
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(infoMessage);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Same dialog as showDialogRemove but with the fixed "name exists" text, used by the username
     * check.
     */
    public void showDialogSame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.admin_ok), (dialog, which) -> {
            dialog.dismiss();
        });
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.nameExist));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Loads the position list used by the position popup and, in edit mode, preselects the admin's
     * current position.
     */
    private void getPositionNames() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=position" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                super.onSuccess(statusCode, headers, responseString, object);
                if (object) {
                    positions = new GsonBuilder().create().fromJson(responseString, Positions.class);
                }
                if (administrator != null && positions != null) {
                    for (int i = 0; i < positions.getPositions().size(); i++) {
                        // The stored position is turned into a string to match the string ids, and
                        // the loop stops at the first match.
                        if (positions.getPositions().get(i).getId().equals("" + administrator.getPosition())) {
                            editPosition.setText(positions.getPositions().get(i).getTitle());
                            editPosition.setTag(positions.getPositions().get(i).getId());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean object) {
                super.onFailure(statusCode, headers, e, rawJsonData, object);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the room list used by the room popup and, for a room admin (acl 3) being edited,
     * preselects the assigned room.
     */
    private void getRoomsNames() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                super.onSuccess(statusCode, headers, responseString, object);
                if (object) {
                    roomList = new GsonBuilder().create().fromJson(responseString, RoomList.class);
                    if (administrator != null && administrator.getAcl() == 3 && roomList != null) {
                        for (int i = 0; i < roomList.getRoomList().size(); i++) {
                            // The stored room is compared with each room id, and the loop stops at
                            // the first match.
                            if (administrator.getRoom() == roomList.getRoomList().get(i).getId()) {
                                editRoom.setText(roomList.getRoomList().get(i).getTitle());
                                editRoom.setTag(roomList.getRoomList().get(i).getId());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean object) {
                super.onFailure(statusCode, headers, e, rawJsonData, object);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", "roomList " + roomList);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });

    }
}
