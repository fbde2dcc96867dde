/*
 * The outcomes tree parsed from raw JSON by TotalApp.getAolModel. find walks it in the same
 * nesting order AOLSelectActivity uses for its rows. Each item is located by the key of the model
 * built for it, together with the indices of every level above it.
 */
package link.general.progress_aol.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;

/**
 * The outcomes tree (src/main/res/raw/aol_model.json): each structure is either a visible stage (a title only)
 * or holds types → tabs → groups → dividers → items.
 */
public class AOLModel {
    public List<FilterModel> filters = new ArrayList<>();
    public List<AOLStageModel> structures = new ArrayList<>();
    /**
     * Matched to structures by index, and find reads it that way, so it needs at least as many
     * entries as structures or find throws IndexOutOfBoundsException.
     */
    public List<StructureTypes> visibleStructureTypes = new ArrayList<>();

    public static class FilterModel {
        public String title;
        public String tag;
    }

    public static class StructureTypes {
        public List<String> types = new ArrayList<>();
    }

    public static class Node implements Serializable {
        public String key;
        public String title;
        public String icon;
        public String color;
        public String nextStepSample;
        public boolean isCheckpoint;
        public List<String> tags = new ArrayList<>();
        public List<Node> elements = new ArrayList<>();
    }

    public static class AOLStageModel extends Node {
    }

    /** The outcome with the item key, built as AOLSelectActivity builds its rows; null when not in the tree. */
    public AOLInteractItemModel find(String itemKey) {
        // Holds the most recent "stage" structure before the one being walked, and is passed into
        // every model built under it; it is null when no stage comes first. Example: for
        // structures [stage A, tree B], index 0 sets stage to A, and items under B are built with
        // A.
        AOLStageModel stage = null;
        for (int s = 0; s < structures.size(); s++) {
            // A stage structure has no item levels under it, so it only updates stage and is
            // skipped.
            if (visibleStructureTypes.get(s).types.contains("stage")) {
                stage = structures.get(s);
                continue;
            }
            List<Node> types = structures.get(s).elements;
            for (int t = 0; t < types.size(); t++) {
                Node type = types.get(t);
                for (int b = 0; b < type.elements.size(); b++) {
                    Node tab = type.elements.get(b);
                    for (int g = 0; g < tab.elements.size(); g++) {
                        Node group = tab.elements.get(g);
                        for (int d = 0; d < group.elements.size(); d++) {
                            Node divider = group.elements.get(d);
                            for (int i = 0; i < divider.elements.size(); i++) {
                                Node item = divider.elements.get(i);
                                // A full model is built for every item checked, because the key to
                                // compare comes from AOLInteractItemModel and not directly from
                                // the Node.
                                AOLInteractItemModel model = new AOLInteractItemModel(stage, s, type, t, tab, b, group, g, divider, d, item, i);
                                if (model.getItemKey().equals(itemKey)) {
                                    // The sample next step and checkpoint flag are copied only
                                    // onto the model that is returned.
                                    model.setSampleNextStep(item.nextStepSample);
                                    model.setCheckPoint(item.isCheckpoint);
                                    return model;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null when no item's key matches, including when the tree is empty.
        return null;
    }
}
