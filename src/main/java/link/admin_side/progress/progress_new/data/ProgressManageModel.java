/*
 * Plain data holders for a list of progress entries. Each entry has a path of names from stage
 * down to item, an achieved-at holder with a date, and counts of next steps and notes.
 */
package link.admin_side.progress.progress_new.data;

import java.util.ArrayList;
import java.util.List;

public class ProgressManageModel {
    /**
     * Starts as an empty list rather than null.
     */
    public List<ProgressManageItem> progressItems = new ArrayList<>();

    public static class ProgressManageItem {
        public Path path;
        public AchievedAt achievedAt;
        public int countOfNextSteps;
        public int countOfNotes;
    }

    public static class Path {
        public String stage;
        public String type;
        public String tab;
        public String group;
        public String divider;
        public String item;
    }

    public static class AchievedAt {
        private String date;

        public String getDate() {
            return date;
        }
    }
}
