/*
 * RecyclerView adapter over a shared list of gallery entries, each drawn as a thumbnail with a
 * check box. The tick state lives in each entry's isSeleted field, so the list that was passed in
 * always holds the current selection, and getSelectedCount scans it. A row tap toggles its entry,
 * refusing to tick past the limit, and when updateChoice is set rewrites the choice text view and
 * its click listener.
 */
package link.general.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.babysdays.R;

/**
 * Thumbnails of the device's images that can be ticked, up to the limit. With updateChoice the given text view becomes
 * "add N photos" (running the selector listener) while something is ticked, and the gallery entry otherwise.
 */
public class ImageQuickSelectAdapter extends RecyclerView.Adapter<ImageQuickSelectAdapter.Holder> {

    private final Context context;
    private final ArrayList<CustomGallery> images;
    private final TextView tvPhotoChoice;
    private final boolean updateChoice;
    private final View.OnClickListener galleryListener, selectorListener;
    /**
     * Zero until setLimit is called, so by default nothing can be ticked.
     */
    private int limit;

    public ImageQuickSelectAdapter(Context context, ArrayList<CustomGallery> images, TextView tvPhotoChoice, boolean updateChoice,
                                   View.OnClickListener galleryListener, View.OnClickListener selectorListener) {
        this.context = context;
        this.images = images;
        this.tvPhotoChoice = tvPhotoChoice;
        this.updateChoice = updateChoice;
        this.galleryListener = galleryListener;
        this.selectorListener = selectorListener;
    }

    public void setLimit(int maxSelectable) {
        limit = maxSelectable;
    }

    public int getSelectedCount() {
        int count = 0;
        for (CustomGallery image : images) {
            if (image.isSeleted) count++;
        }
        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.photo_quick_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CustomGallery image = images.get(position);
        // The thumbnail is decoded again on each bind.
        showThumb(holder.image, image.sdcardPath);
        holder.tick.setChecked(image.isSeleted);
        holder.itemView.setOnClickListener(v -> {
            // Unticking is always allowed; only a new tick is checked against the limit. Example:
            // limit 3 with 3 ticked shows the toast and changes nothing.
            if (!image.isSeleted && getSelectedCount() >= limit) {
                // A negative limit is shown as 0.
                Toast.makeText(context, context.getString(R.string.photoup_limit, Math.max(limit, 0)), Toast.LENGTH_SHORT).show();
                return;
            }
            image.isSeleted = !image.isSeleted;
            holder.tick.setChecked(image.isSeleted);
            // Without updateChoice the text view is left alone.
            if (updateChoice) {
                int count = getSelectedCount();
                if (count > 0) {
                    // Example: two ticked gives the add-selected text with 2, and the view then
                    // runs selectorListener.
                    tvPhotoChoice.setText(context.getString(R.string.photoup_add_selected, count));
                    tvPhotoChoice.setOnClickListener(selectorListener);
                } else {
                    tvPhotoChoice.setText(context.getString(R.string.general_photo_library_dialog_item));
                    tvPhotoChoice.setOnClickListener(galleryListener);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /** Shows a down-sampled image file. */
    public static void showThumb(ImageView view, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, without building a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample size is the longer side divided by 256, at least 1. Example: 4000×3000 gives 15;
        // the decoder rounds down to a power of two, so 8, for a 500×375 bitmap. Images up to 511
        // px keep full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        // If the file cannot be decoded the result is null and the view is cleared.
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox tick;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.photo_thumb);
            tick = view.findViewById(R.id.photo_tick);
        }
    }
}
