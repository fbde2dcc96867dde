/*
 * Lists the children shown in the next-steps overview. NextStepsChild adds nothing to
 * BaseChildObject, and the list starts empty rather than null.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.ArrayList;
import java.util.List;

import link.general.models.BaseChildObject;

public class NextStepsOverviewModel {
    private List<NextStepsChild> children = new ArrayList<>();

    public List<NextStepsChild> getChildren() {
        return children;
    }

    public static class NextStepsChild extends BaseChildObject {
    }
}
