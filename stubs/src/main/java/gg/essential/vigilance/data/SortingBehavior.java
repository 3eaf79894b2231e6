// Stand-in for Essential/Vigilance: decides the order of the categories on the settings screen.
package gg.essential.vigilance.data;

import java.util.Comparator;

public class SortingBehavior {
    /**
     * By default every category compares equal, so the (stable) sort keeps their order of appearance.
     */
    public Comparator<? super Category> getCategoryComparator() {
        return (a, b) -> 0;
    }
}
