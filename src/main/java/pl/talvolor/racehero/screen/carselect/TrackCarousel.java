/*
 * Horizontal scroll pane that shows one track item per page in its own inner table and reports
 * which page is centred. Each act() derives the current page from the scroll position and calls
 * the listener's showItem once per change. Once the user stops panning, dragging or flinging, it
 * snaps the scroll so the nearest item is centred. setWidth sizes every cell to the pane width,
 * and scrollToIndex scrolls to an item by summing the widths before it.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public final class TrackCarousel extends ScrollPane {
    /**
     * True while the user was scrolling in an earlier frame; it lets the snap run once, on the
     * first frame after scrolling stops.
     */
    private boolean                wasScrolling     = false;

    float                          itemSpacing      = 0;
    private float                  visibleWidth     = 336;
    private int                    currentIndex     = -1;
    /**
     * Last index passed to the listener, so showItem fires only when the page actually changes.
     */
    private int                    lastReportedIndex= -1;

    private CarCarousel            listener;
    Table                          table;

    public TrackCarousel(CarCarousel listener) {
        super(null);
        this.listener = listener;

        table = new Table();
        table.defaults().space(40);

        // Don't use setWidget() since the panel widget is protected from
        // adding/removing so user won't mess something up
        super.setWidget(table);
    }

    /**
     * Ignores outside calls so the inner table set in the constructor stays the pane's widget.
     */
    @Override
    public final void setWidget(Actor widget) {
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        currentIndex = getCurrentPage();
        // An index of -1 means the probe point lay in a gap or past the items, and nothing is
        // reported then.
        if( currentIndex!=lastReportedIndex && currentIndex>=0 ) {
            lastReportedIndex = currentIndex;
            listener.showItem(currentIndex);
        }

        if (wasScrolling && !isPanning() && !isDragging() && !isFlinging()) {
            wasScrolling = false;

            // Scroll to the closest actor center
            final float size = getWidth();
            final float point = getScrollX();
            // The edge check below returns before any snap; wasScrolling is already false, so no
            // snap happens until the user scrolls again.
            final float max = getMaxX();

            // Don't bother to move the panel away from the edges
            if (point >= max || point <= 0)
                return;
            final Array<Actor> children = table.getChildren();
            float pos = 0;
            float dimension = 0;
            if (children.size > 0) {
                // Takes the first child whose middle lies right of the scroll's left edge. For
                // example, scrollX 500 with items at 0 and 376, each 336 wide, stops at the second
                // item since 500 < 544. If no child qualifies, the last child is used.
                for (Actor actor : children) {
                    pos = actor.getX();
                    dimension = actor.getWidth();

                    // Figure out the actor containing the point
                    if (point < pos + dimension * 0.5)
                        break;
                }
                // Offsets pos so the item sits centred in a pane of width size, clamped to the
                // scroll range; when the item is as wide as the pane this is pos itself.
                final float x = MathUtils.clamp(pos - (size - dimension) * 0.5f, 0, max);
                setScrollX(x);
            }
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasScrolling = true;
        }
    }

    @Override
    public final void setWidth(float width) {
        super.setWidth(width);
        // table is null for any call made before the constructor assigns it, so such a call only
        // sets the pane width.
        if (table != null) {
            for (Cell c : table.getCells()) {
                // Giving each cell the pane width makes every item fill exactly one page.
                c.width(width);
            }
            table.invalidate();
        }
    }

    public final int getCurrentPage() {
        float x = getScrollX();
        float pos = 0;
        float dimension = 0;

        // Probes half a spacing plus half the visible width right of the left scroll edge, near
        // the visible centre. With spacing 0, width 336 and scrollX 400, the probe is at 568,
        // inside an item spanning 376 to 712.
        final float probeX = (itemSpacing / 2) + (visibleWidth / 2) + x;

        Actor found = null;
        final Array<Actor> children = table.getChildren();
        if( children.size>0 ) {
            for (Actor actor : children) {
                pos = actor.getX();
                dimension = actor.getWidth();

                if (probeX >= pos && probeX <= pos + dimension) {
                    found = actor;
                    break;
                }
            }
        }
        // When no child contains the probe, found stays null and indexOf returns -1.
        return table.getChildren().indexOf(found, false);
    }

    public final void scrollToIndex(int index) {
        final Array<Actor> children = table.getChildren();
        // Array.get throws for an index outside the children, so callers must pass a valid one.
        final Actor what = children.get(index);
        float itemWidth = 0;
        float itemHeight = 0;
        float x = 0;
        if(children.size>0 && what!=null) {
            itemWidth = 0;
            itemHeight = 0;
            x = 0;
            // Sums width plus itemSpacing for each child before the target: with widths of 336 and
            // spacing 0, index 2 gives x 672. After the break, width and height hold the target's
            // values.
            for (Actor current : children) {
                itemHeight = current.getHeight();
                itemWidth = current.getWidth() + itemSpacing;
                if (!what.equals(current)) {
                    x += itemWidth;
                } else {
                    break;
                }
            }
        }
        // scrollTo scrolls until that rectangle is visible within the pane.
        scrollTo(x, 0, itemWidth, itemHeight);
    }
}//<-- end class
