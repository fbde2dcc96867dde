/*
 * Holds a list of positions, each an id and a title. Position.toString returns the title, so an
 * adapter that renders items by toString can show a Position directly.
 */
package link.admin_side.manage.positions.data;

import java.util.List;

public class Positions {
    private List<Position> positions;

    public List<Position> getPositions() {
        return positions;
    }

    public static class Position {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            // Returns null when no title was set.
            return title;
        }
    }
}
