/*
 * Name and level of an ultimate enchant; getBlacklistFormat joins them with a dash, so name "x" at
 * level 5 gives "x-5".
 */
package club.alverio.tfm.models;

public class UltimateEnchant {

    private final String name;
    private final int level;

    public UltimateEnchant(String enchantName, int enchantLevel) {
        this.name = enchantName;
        this.level = enchantLevel;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getBlacklistFormat() {
        return this.name + "-" + this.level;
    }

}
