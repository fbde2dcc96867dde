/*
 * Mutable holder for one image: the grid's list holds these and CustomGalleryActivity reads the
 * ticks back.
 */
package link.admin_side.galleries.imagegallery.multichoice;

/** One image of the device: its path and whether it is ticked. */
public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted;
}
