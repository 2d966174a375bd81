/*
 * Tracks selected and hovered indexes and scroll and page positions; reset sets the indexes to -1
 * and positions to 0, leaving label.
 */
package unnamed;

public final class Selection {
    public int scrollPos;
    public int pageStart;
    public int selectedIndex;
    public String label = null;
    public int hoverIndex;

    public Selection(ItemList panel) {
        reset();
    }

    public final void reset() {
        selectedIndex = -1;
        hoverIndex = -1;
        scrollPos = 0;
        pageStart = 0;
    }
}
