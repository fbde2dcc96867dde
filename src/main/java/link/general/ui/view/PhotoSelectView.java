/*
 * Lets the user attach photos from the camera, the device gallery, a quick-pick strip or photos
 * already attached, up to LIMIT_ELEMENT photos that are not removed. A click checks permissions,
 * calls PhotoIdentifier.checkPhoto, then asks MediaSizeAvailable, whose showPhotoSize callback
 * opens the bottom sheet built once in init. Chosen images go to PhotoUploadActivity with this
 * view's uuid. The upload screen reports back by local broadcast with a PhotoAddedModel list,
 * which is kept as the view tag and sent back as "innerModels" on the next launch. A matching
 * broadcast without that list instead starts the upload screen for the source in SELECTOR_NUM.
 */
package link.general.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.models.PhotoPersonModel;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

public class PhotoSelectView extends RelativeLayout implements View.OnClickListener, MediaSizeAvailable.ShowPhotoSize {

    /**
     * Request codes passed to startActivityForResult; they are also sent as "num" to tell the
     * upload screen which source was used.
     */
    public static final int SELECTOR_CAMERA_PHOTO = 201;
    public static final int SELECTOR_GALLERY_PHOTO = 200;
    /**
     * Maximum count of photos not marked removed, across tagged photos and limitedFromRemote.
     */
    public static final int LIMIT_ELEMENT = 6;

    public static final String SELECTOR_NUM = "num_View";
    public static final String SELECTOR_NOTIFY_PHOTO = "notify_PhotoSelectorView";
    /**
     * Separate action whose handler only recomputes isLimited.
     */
    public static final String SELECTOR_NOTIFY_PHOTO_REMOVED = SELECTOR_NOTIFY_PHOTO + "_removed";

    /**
     * Extra key for the PhotoAddedModel list in both broadcasts.
     */
    public static final String SELECTOR_NOTIFY_ADDDED = "notify_PhotoAdded_View";
    /**
     * When true in a broadcast, the received list replaces the tagged one instead of being added
     * to it.
     */
    public static final String SELECTOR_NOTIFY_UPDATED = "notify_PhotoUPDATED_View";
    public static final String SELECTOR_NOTIFY_UUID = "notify_UUID_View";

    private Dialog dialog;
    private RecyclerView rvImages;
    /**
     * File the camera writes to; it is later sent to the upload screen as "photo".
     */
    private File photo;


    public TextView tvPhotoAction;
    public TextView tvPhotoChoice;
    public TextView tvCameraChoice;
    public TextView tvExistingPhoto;

    /**
     * True when the last received list has at least one photo not removed. It controls the
     * existing-photo option and the "manage" or "upload" title.
     */
    public boolean isPhotoAdded;
    /**
     * Set true only by the existing-photo option; the camera, gallery and quick-pick paths set it
     * false.
     */
    public boolean isAdded = false;
    public boolean isLimited = false;
    /**
     * Subtracted from LIMIT_ELEMENT in getChooser, together with the count of tagged photos.
     */
    public int limitedFromRemote = 0;
    /**
     * Free slots computed in getChooser and sent to the gallery as "photo_limit".
     */
    int limitPhotoGeneral = 0;
    private PhotoIdentifier photoIdentifier;
    private PhotoPersonModel personModel;
    List<PhotoAddedModel> addedModels;
    private ArrayList<CustomGallery> listImages;
    private String uuid;


    public PhotoSelectView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only ivPhoto starts the flow. The dialog is built once here and reused by every later
     * getChooser call.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_photo_select_view, this);
        ImageView ivPhoto = this.findViewById(R.id.ivPhoto);
        ivPhoto.setOnClickListener(this);
        tvPhotoAction = this.findViewById(R.id.tvPhoto);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_PHOTO));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverRemoved, new IntentFilter(SELECTOR_NOTIFY_PHOTO_REMOVED));

        initBottomDialog(getContext());
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Broadcasts for another uuid are ignored. A list extra means the upload screen returned
     * results; no list means a capture or pick finished and the upload screen must be launched.
     */
    public void onReceive(Context context, Intent intent) {
        if (uuid.equals(intent.getStringExtra(SELECTOR_NOTIFY_UUID))) {
            List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
            LogApp.debug("PhotoSelect", "addedModels " + addedModels);
            if (addedModels != null) {
                int countRemoved = 0;
                for (int i = 0; i < addedModels.size(); i++) {
                    if (addedModels.get(i).isRemoved()) {
                        countRemoved++;
                    }
                }
                LogApp.debug("PhotoSelect", "addedModels.size() " + addedModels.size());
                LogApp.debug("PhotoSelect", "countRemoved " + countRemoved);
                // For example, 7 models with 1 removed gives 6 >= 6, so isLimited is true.
                isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT;
                isPhotoAdded = false;
                for (int i = 0; i < addedModels.size(); i++) {
                    LogApp.debug("PhotoSelect", "isRemoved " + addedModels.get(i).isRemoved());
                    if (!addedModels.get(i).isRemoved()) {
                        isPhotoAdded = true;
                        break;
                    }
                }

                if (isPhotoAdded) {
                    tvPhotoAction.setText(getContext().getString(R.string.photo_action_title_manage));
                    // Without the update flag, the new models come first and the already tagged
                    // ones are added after them. With the flag, the received list alone becomes
                    // the tag.
                    if (!intent.getBooleanExtra(SELECTOR_NOTIFY_UPDATED, false)) {
                        if (getTag() != null) {
                            addedModels.addAll((List<PhotoAddedModel>) getTag());
                        }
                    }
                    setTag(addedModels);
                } else {
                    tvPhotoAction.setText(getContext().getString(R.string.photo_action_title_upload));
                    setTag(null);
                }

            } else {
                LogApp.debug("PhotoSelect", "addedModels == null ");

                // Defaults to the gallery code. A value that is neither code launches nothing.
                int num = intent.getIntExtra(SELECTOR_NUM, SELECTOR_GALLERY_PHOTO);
                Intent intentLaunch = new Intent(getContext(), PhotoUploadActivity.class);
                intentLaunch.putExtra("num", num).putExtra("baby", personModel).putExtra(SELECTOR_NOTIFY_UUID, uuid);
                if (getTag() != null) {
                    // The tag is the list read by getParcelableArrayListExtra, an ArrayList, so it
                    // can be passed as Serializable.
                    intentLaunch.putExtra("innerModels", (Serializable) getTag());
                }

                if (num == SELECTOR_GALLERY_PHOTO) {
                    getContext().startActivity(intentLaunch);
                } else if (num == SELECTOR_CAMERA_PHOTO) {
                    // Only the camera path adds the file created in the camera option handler.
                    intentLaunch.putExtra("photo", photo);
                    getContext().startActivity(intentLaunch);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (OtherUtils.requestPermissionsIfNeed(AppUtils.getActivity(v.getContext()))) {
            photoIdentifier.checkPhoto(uuid);
            MediaSizeAvailable mediaSizeAvailable = new MediaSizeAvailable();
            mediaSizeAvailable.getPhotoSize(getContext(), this);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoSelectView.this.onReceive(context, intent);
        }
    };
    /**
     * Handles removals: it updates isLimited from the new list but leaves the tag and the title
     * unchanged.
     */
    BroadcastReceiver receiverRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uuid.equals(intent.getStringExtra(SELECTOR_NOTIFY_UUID))) {
                List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
                if (addedModels != null) {
                    int countRemoved = 0;
                    for (int i = 0; i < addedModels.size(); i++) {
                        if (addedModels.get(i).isRemoved()) {
                            countRemoved++;
                        }
                    }
                    LogApp.debug("PhotoSelect", "addedModels.size() " + addedModels.size());
                    LogApp.debug("PhotoSelect", "countRemoved " + countRemoved);
                    isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT;
                    LogApp.debug("PhotoSelect", "listenerSelector");
                }

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        // Both receivers registered in init are removed here.
        super.onDetachedFromWindow();
        // Unregister
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRemoved);
    }

    @Override
    public void showPhotoSize(boolean available) {
        if (available) {
            getChooser(getContext());
        } else {
            CroutonUtils.showMsgFailure(AppUtils.getActivity(getContext()), getContext().getString(R.string.limitPhoto));
        }
    }

    /**
     * Builds a full-width bottom-anchored sheet with a horizontal image strip. The gallery
     * option's listener is attached later in getChooser.
     */
    public void initBottomDialog(final Context context) {

        View bottomSheet = View.inflate(context, R.layout.layout_bottom_sheet_select_photo, null);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvImages = bottomSheet.findViewById(R.id.listItems);
        rvImages.setLayoutManager(layoutManager);

        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        LogApp.debug(getClass().getName(), "bottomSheet " + bottomSheet);

        tvPhotoChoice = bottomSheet.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice = bottomSheet.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto = bottomSheet.findViewById(R.id.tvExistingPhoto);
        TextView tvCancel = bottomSheet.findViewById(R.id.tvCancel);

        tvCameraChoice.setOnClickListener(v -> {
            dialog.dismiss();
            isAdded = false;
            Intent intentLaunch;
            // Names the file by capture time in yyyyMMddHHmmss format with a UK locale, and places
            // it in TotalApp.folderCache. takeFile runs before the capture starts, so the
            // identifier knows the target file, and the result returns to the activity under
            // SELECTOR_CAMERA_PHOTO.
            String imageFileName = "picture_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK)
                    .format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, getContext().getString(R.string.general_photo_capture_title));

            photo = new File(TotalApp.folderCache, imageFileName);
            photoIdentifier.takeFile(photo);
            Uri outputFileUri = Uri.fromFile(photo);
            intentLaunch = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentLaunch.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            Activity activity = AppUtils.getActivity(v.getContext());
            activity.startActivityForResult(intentLaunch, PhotoSelectView.SELECTOR_CAMERA_PHOTO);
        });

        tvExistingPhoto.setOnClickListener(v -> {
            dialog.dismiss();
            isAdded = true;
            // The tagged list, which may be null, goes to the identifier together with this view's
            // uuid.
            List<PhotoAddedModel> innerModels = (List<PhotoAddedModel>) getTag();
            LogApp.debug("PhotoSelect", "tvExistingPhoto " + innerModels);
            photoIdentifier.checkRemoteExistingPhoto(innerModels, uuid);
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Runs on each opening, so visibility, images and limits reflect the current tag and
     * limitedFromRemote.
     */
    public void getChooser(final Context context) {
        if (isPhotoAdded) {
            tvExistingPhoto.setVisibility(VISIBLE);
        } else {
            tvExistingPhoto.setVisibility(GONE);
        }
        tvPhotoChoice.setOnClickListener(listenerGallery);
        tvPhotoChoice.setText(getContext().getString(R.string.general_photo_library_dialog_item));


        // Device images are reloaded on every opening. The adapter gets the gallery listener and
        // the quick-pick listener.
        listImages = ImageUtils.getAllShownImagesPath(context);
        final ImageQuickSelectAdapter adapter = new ImageQuickSelectAdapter(context, listImages, tvPhotoChoice, true, listenerGallery, listenerSelector);
        int size;
        // size counts only tagged models not marked removed.
        if (getTag() != null) {
            List<PhotoAddedModel> models = (List<PhotoAddedModel>) getTag();
            size = models.size();
            int countRemoved = 0;
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).isRemoved()) {
                    countRemoved++;
                }
            }
            size = size - countRemoved;
        } else {
            size = 0;
        }


        // For example, 2 remote photos and 3 tagged ones leave 6 - 2 - 3 = 1 slot. Only a result
        // of exactly 0 hides the add options; the existing-photo option is still shown.
        limitPhotoGeneral = LIMIT_ELEMENT - limitedFromRemote - size;
        LogApp.debug("PhotoSelect", "limitedFromRemote " + limitedFromRemote);
        LogApp.debug("PhotoSelect", "addedSize " + size);
        if (limitPhotoGeneral == 0) {
            tvPhotoChoice.setVisibility(GONE);
            tvCameraChoice.setVisibility(GONE);
            rvImages.setVisibility(GONE);
        } else {
            tvPhotoChoice.setVisibility(VISIBLE);
            tvCameraChoice.setVisibility(VISIBLE);
            rvImages.setVisibility(VISIBLE);
        }
        adapter.setLimit(LIMIT_ELEMENT - limitedFromRemote - size);
        rvImages.setAdapter(adapter);

        // Allow to hide recycler if it have not images
        if (listImages.size() == 0) rvImages.setVisibility(GONE);

        dialog.show();
    }


    /**
     * Opens the full gallery with the free slot count. The context must be an Activity because of
     * the cast.
     */
    final OnClickListener listenerGallery = v -> {
        dialog.dismiss();
        isAdded = false;
        Intent intent = new Intent(getContext(), CustomGalleryActivity.class);
        intent.putExtra("photo_limit", limitPhotoGeneral);
        ((Activity) getContext()).startActivityForResult(intent, SELECTOR_GALLERY_PHOTO);
    };
    /**
     * Collects the images the adapter flagged as isSeleted. With none flagged, the sheet just
     * closes.
     */
    final OnClickListener listenerSelector = v -> {
        LogApp.debug("PhotoSelect", "listenerSelector");
        dialog.dismiss();
        isAdded = false;
        final List<CustomGallery> selected = new ArrayList<>();

        for (int i = 0; i < listImages.size(); i++) {
            if (listImages.get(i).isSeleted) {
                selected.add(listImages.get(i));

            }
        }

        if (selected.size() == 0) return;
        // Pass the quick-selected images on to the upload screen
        CustomGalleryActivity.allPath = new String[selected.size()];
        CustomGalleryActivity.resized = new String[selected.size()];
        CustomGalleryActivity.thumbnail = new String[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            CustomGalleryActivity.allPath[i] = selected.get(i).sdcardPath;
        }
        // Uses the same extras as the launch in onReceive, with the gallery code as the source.
        Intent intentLaunch = new Intent(getContext(), PhotoUploadActivity.class);
        intentLaunch.putExtra("num", SELECTOR_GALLERY_PHOTO).putExtra(SELECTOR_NOTIFY_UUID, uuid).putExtra("baby", personModel);
        if (getTag() != null) {
            intentLaunch.putExtra("innerModels", (Serializable) getTag());
        }

        getContext().startActivity(intentLaunch);
    };

    public boolean isPhotoAdded() {
        return isPhotoAdded;
    }

    public void setPhotoAdded(boolean photoAdded) {
        isPhotoAdded = photoAdded;
    }

    public PhotoIdentifier getPhotoIdentifier() {
        return photoIdentifier;
    }

    public void setPhotoIdentifier(PhotoIdentifier photoIdentifier) {
        this.photoIdentifier = photoIdentifier;
    }

    /**
     * checkPhoto runs on each accepted click, takeFile before each camera capture, and
     * checkRemoteExistingPhoto from the existing-photo option.
     */
    public interface PhotoIdentifier {
        void checkRemoteExistingPhoto(List<PhotoAddedModel> addedModels, String uuid);

        void checkPhoto(String uuid);

        void takeFile(File file);
    }

    public PhotoPersonModel getPersonModel() {
        return personModel;
    }

    public void setPersonModel(PhotoPersonModel personModel) {
        this.personModel = personModel;
    }

    public String getUuid() {
        return uuid;
    }
}
