/*
 * Lists the device images from ImageUtils in a three-column grid through ImageQuickSelectAdapter.
 * done reads isSeleted from the same CustomGallery list the adapter was given and collects the
 * ticked paths in list order. The result travels through the static allPath rather than the result
 * Intent, so the caller reads that field after this screen finishes.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.ui.view.PhotoSelectView;
import link.general.utils.ImageUtils;

/**
 * The device's images; up to extra "photo_limit" can be ticked. Done puts the ticked paths into allPath and returns
 * RESULT_OK (RESULT_CANCELED when nothing is ticked).
 */
public class CustomGalleryActivity extends ActivityNavigateMoxy {

    /**
     * Static, so one set of arrays is shared by every instance; only allPath is written in this
     * class.
     */
    public static String[] allPath, resized, thumbnail;
    private ArrayList<CustomGallery> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout work when the base class has already decided to finish.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.photo_gallery);
        setTextToActionBar(getString(R.string.photoup_gallery_toolbar));
        images = ImageUtils.getAllShownImagesPath(this);
        ImageQuickSelectAdapter adapter = new ImageQuickSelectAdapter(this, images, null, false, null, null);
        // A missing extra falls back to PhotoSelectView.LIMIT_ELEMENT.
        adapter.setLimit(getIntent().getIntExtra("photo_limit", PhotoSelectView.LIMIT_ELEMENT));
        RecyclerView grid = findViewById(R.id.photo_gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        findViewById(R.id.photo_gallery_done).setOnClickListener(v -> done());
    }

    private void done() {
        List<String> paths = new ArrayList<>();
        for (CustomGallery image : images) {
            if (image.isSeleted) paths.add(image.sdcardPath);
        }
        // allPath is replaced on every Done, even by an empty array, so an earlier selection never
        // survives a pick with nothing ticked.
        allPath = paths.toArray(new String[0]);
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
