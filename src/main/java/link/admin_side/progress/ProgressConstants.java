/*
 * String keys shared by the progress screens; the private constructor stops the class from being
 * instantiated.
 */
package link.admin_side.progress;

public final class ProgressConstants {
    public static final String PROGRESS_AOL_OBJECT = "progress_aol_object";
    public static final String PROGRESS_NS_TYPE = "progress_ns_type";
    public static final String PROGRESS_NS_CHILD = "progress_ns_child";
    public static final String PROGRESS_CHILD_ID = "progress_child_id";

    private ProgressConstants() {
    }
}
