// Stand-in for Essential/Vigilance: finds the settings of a Vigilant.
package gg.essential.vigilance.data;

import gg.essential.vigilance.Vigilant;

import java.util.List;

public abstract class PropertyCollector {
    public abstract List<PropertyData> collectProperties(Vigilant instance);
}
