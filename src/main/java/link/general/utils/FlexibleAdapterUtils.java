/*
 * Gives a RecyclerView a vertical linear layout manager and, the first time, an item decoration
 * that spaces the rows.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleAdapterUtils {
    /** Vertical list with a small margin around each row. */
    @SuppressWarnings("rawtypes")
    public static void setDefaultAppearance(Context context, FlexibleAdapter adapter, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The guard keeps repeated calls on the same list from stacking decorations and doubling
        // the gaps; any existing decoration, even one of another kind, also skips this.
        if (recyclerView.getItemDecorationCount() == 0) {
            final int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Half the margin above and below each row puts neighbours a full margin
                    // apart; e.g. 8dp at density 2 is 16px, giving 8px at the top and bottom.
                    outRect.set(margin, margin / 2, margin, margin / 2);
                }
            });
        }
    }
}
