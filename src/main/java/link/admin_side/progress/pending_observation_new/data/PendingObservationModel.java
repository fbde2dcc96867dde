/*
 * Serializable so one pending observation can travel as an intent extra. The manage screen then
 * edits this copy in place. Both lists start empty rather than null.
 */
package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;

/**
 * One pending observation as handed to PendingObservationManageActivity_Kt: its observation type and
 * its progress items, each with a type and the outcomes it is linked to.
 */
public class PendingObservationModel implements Serializable {

    public String type;
    public ArrayList<ProgressModelItem> progressItems = new ArrayList<>();

    public static class ProgressModelItem implements Serializable {
        public String title;
        public String type;
        /**
         * The outcomes linked to this progress item; the manage screen removes entries from it
         * when their row is tapped.
         */
        public ArrayList<AOLInteractItemModel> eyos = new ArrayList<>();
    }
}
