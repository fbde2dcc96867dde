/*
 * Holds one child together with the next steps pending for them. Each NextStepsPending keeps its
 * id, child id, date and text as strings. The list starts empty, so a caller gets an empty list
 * rather than null when nothing replaces it.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.ArrayList;
import java.util.List;

import link.general.models.BaseChildObject;

public class NextStepPendingModel {
    private BaseChildObject child;
    private List<NextStepsPending> pendingNextSteps = new ArrayList<>();

    public BaseChildObject getChild() {
        return child;
    }

    public List<NextStepsPending> getPendingNextSteps() {
        return pendingNextSteps;
    }

    public static class NextStepsPending {
        private String id;
        private String childId;
        private String date;
        private String text;

        public String getId() {
            return id;
        }

        public String getChildId() {
            return childId;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }
    }
}
