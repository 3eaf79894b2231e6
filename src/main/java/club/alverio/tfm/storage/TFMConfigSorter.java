/*
 * Orders settings categories by their position in TFMConfig.categoryOrder; names missing from that
 * list get index -1 and sort first.
 */
package club.alverio.tfm.storage;

import gg.essential.vigilance.data.Category;
import gg.essential.vigilance.data.SortingBehavior;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public class TFMConfigSorter extends SortingBehavior {
    @NotNull
    @Override
    public Comparator<? super Category> getCategoryComparator() {
        return Comparator.comparingInt(o -> TFMConfig.categoryOrder.indexOf(o.getName()));
    }
}
