// Stand-in for Essential/Vigilance: the kinds of setting a @Property can be.
package gg.essential.vigilance.data;

public enum PropertyType {
    /**
     * Vigilance has more kinds, such as SELECTOR and COLOR.
     */
    TEXT, BUTTON, SWITCH, PERCENT_SLIDER, NUMBER, DECIMAL_SLIDER
}
