/*
 * Drives the /blacklist command through chat for the item, user and enchant lists, and checks both
 * the chat replies and the sets TFMConfig stores. Each command is typed with Game.type, which
 * returns a mark into the shared log. Game.await and Game.find then look for text logged after
 * that mark. click turns a clickable line back into the command it runs, so a test can "click" a
 * line by typing that command. Before each test the three blacklists are copied and the player is
 * swapped for one that also records formatted chat, and after each test both are put back.
 */
package club.alverio.tfm;

import club.alverio.tfm.storage.TFMConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BlacklistTest {
    /**
     * Uuids without dashes, the form in which the user blacklist stores users.
     */
    private static final String ALEX = "36532b5ec4423dbba24cc7e55d0f979a";
    private static final String HEROBRINE = "25966168dc9c360c8f32ed022bfa1070";
    /**
     * Item ids as the item blacklist stores them; both are also matched by the "aspect" search.
     */
    private static final String VOID = "ASPECT_OF_THE_VOID_+_EPIC";
    private static final String JERRY = "ASPECT_OF_THE_JERRY_+_COMMON";
    /**
     * Formatted chat lines from the swapped player; a copy-on-write list lets the tests stream it
     * while chat lines may still be appended.
     */
    private final List<String> raw = new CopyOnWriteArrayList<>();
    private HashSet<String> items, users, enchants;
    private EntityPlayerSP player;

    @BeforeAll
    static void boot() throws Exception {
        // Runs once for the class; the fixtures below take the current player, so the game must
        // already be up.
        Game.boot();
    }

    @BeforeEach
    void save() {
        // Copies rather than references, so what the test adds or clears cannot change what
        // restore writes back.
        items = new HashSet<>(TFMConfig.getItemBlacklist());
        users = new HashSet<>(TFMConfig.getUserBlacklist());
        enchants = new HashSet<>(TFMConfig.getEnchantBlacklist());
        // a player that also keeps each chat line with its colour codes
        player = Minecraft.func_71410_x().field_71439_g;
        // The replacement reuses the real player's profile and handler so that commands still
        // reach the game; the overridden method records the formatted text and then passes the
        // component on.
        Minecraft.func_71410_x().field_71439_g = new EntityPlayerSP(player.func_146103_bH(), player.field_71174_a) {
            @Override
            public void func_145747_a(IChatComponent component) {
                raw.add(component.func_150254_d());
                super.func_145747_a(component);
            }
        };
    }

    @AfterEach
    void restore() {
        // The original player goes back first; then each list is written back whole, which also
        // undoes any clearing done by the test.
        Minecraft.func_71410_x().field_71439_g = player;
        TFMConfig.setItemBlacklist(items);
        TFMConfig.setUserBlacklist(users);
        TFMConfig.setEnchantBlacklist(enchants);
    }

    @Test
    void itemSearchAddsOneOrAllShowsAndRemoves() throws Exception {
        // The search may first have to fetch the id list; typeFetching deals with that and returns
        // the mark whose lines hold the clickable results.
        int search = typeFetching("/blacklist item aspect", "ADD ALL OF THE ABOVE");
        Game.await(Game.type(click(search, VOID + " [CLICK]")), "Added " + VOID + " to blacklist.");
        assertTrue(TFMConfig.getItemBlacklist().contains(VOID));

        int shown = Game.type("/blacklist items");
        assertTrue(raw.stream().anyMatch(line -> line.contains(EnumChatFormatting.DARK_PURPLE + VOID + EnumChatFormatting.GRAY + " [REMOVE]")));
        Game.await(Game.type(click(shown, VOID + " [REMOVE]")), "Removed " + VOID + " from blacklist.");
        assertFalse(TFMConfig.getItemBlacklist().contains(VOID));

        // The search's lines are still in the log, so its ADD ALL can run after the earlier add
        // and remove; it adds every match of "aspect", not just VOID.
        Game.await(Game.type(click(search, "ADD ALL OF THE ABOVE")), "Added ALL to blacklist.");
        assertTrue(TFMConfig.getItemBlacklist().containsAll(Arrays.asList(VOID, JERRY, "ASPECT_OF_THE_END_+_RARE", "ASPECT_OF_THE_DRAGONS_+_LEGENDARY")));
        // Both "items" and "item" are accepted after remove, and ALL clears the whole list.
        Game.await(Game.type("/blacklist remove items " + VOID), "Removed " + VOID + " from blacklist.");
        Game.await(Game.type("/blacklist remove item ALL"), "Cleared your item blacklist.");
        assertTrue(TFMConfig.getItemBlacklist().isEmpty());
        Game.await(Game.type("/blacklist item no_such_thing"), "I couldn't find any items with no_such_thing");
    }

    @Test
    void exportThenImportRoundTripsAndEmptyOrUnknownListsSaySo() throws Exception {
        TFMConfig.setItemBlacklist(new HashSet<>(Arrays.asList(VOID, JERRY)));
        // The export is keyed by the player's name, Steve, which import then takes.
        Game.await(Game.type("/blacklist items export"), "Others can import it with /blacklist items import Steve");
        // The list is emptied here so that the check at the end proves the import restored it.
        Game.type("/blacklist remove item ALL");
        int m = Game.type("/blacklist items import Steve");
        // Each imported entry is a clickable line that runs the single-add command for that id.
        Game.await(m, JERRY + " [CLICK] {click: /blacklist item " + JERRY + "}");
        Game.type(click(m, "ADD ALL OF THE ABOVE"));
        assertEquals(new HashSet<>(Arrays.asList(VOID, JERRY)), TFMConfig.getItemBlacklist());

        // An empty export still succeeds; its import reports that the list is empty and offers no
        // ADD ALL.
        TFMConfig.setEnchantBlacklist(new HashSet<>());
        Game.await(Game.type("/blacklist enchants export"), "Others can import it with /blacklist enchants import Steve");
        m = Game.type("/blacklist enchants import Steve");
        Game.await(m, "That blacklist is empty.");
        assertNull(Game.find(m, "ADD ALL"));

        Game.await(Game.type("/blacklist items import nobody_here"), "Couldn't find an item blacklist exported by \"nobody_here\"");
    }

    @Test
    void usersAreAddedByNameShownSortedAndImportedWhole() throws Exception {
        TFMConfig.setUserBlacklist(new HashSet<>());
        // Users are given by name but stored by uuid, as the set comparison below shows.
        Game.await(Game.type("/blacklist user Alex"), "Added Alex to your user blacklist!");
        Game.await(Game.type("/blacklist user Herobrine"), "Added Herobrine to your user blacklist!");
        // The duplicate is caught even though the letter case differs.
        Game.await(Game.type("/blacklist user alex"), "That user is already in your blacklist!");
        Game.await(Game.type("/blacklist user nobody_here"), "Couldn't find a user called \"nobody_here\"");
        assertEquals(new HashSet<>(Arrays.asList(ALEX, HEROBRINE)), TFMConfig.getUserBlacklist());

        // printed in uuid order: Herobrine's uuid sorts first
        int m = Game.type("/blacklist users");
        Game.await(m, "REMOVE ALL");
        String herobrine = Game.await(m, "Herobrine [REMOVE] {click: /blacklist remove user " + HEROBRINE + "}");
        // A snapshot of the log, so that both lastIndexOf positions come from the same list while
        // new lines keep arriving.
        List<String> log = Arrays.asList(standin.Launcher.log.toArray(new String[0]));
        // lastIndexOf picks the lines from this listing rather than an earlier copy of the same
        // text.
        assertTrue(log.lastIndexOf(herobrine) < log.lastIndexOf(Game.await(m, "Alex [REMOVE]")));

        Game.await(Game.type("/blacklist users export"), "Others can import it with /blacklist users import Steve");
        // Removal works by name or by uuid; by uuid the reply says "that user" instead of a name.
        Game.await(Game.type("/blacklist remove user Alex"), "Removed Alex from your user blacklist!");
        Game.await(Game.type("/blacklist remove user " + HEROBRINE), "Removed that user from your user blacklist!");
        assertTrue(TFMConfig.getUserBlacklist().isEmpty());
        m = Game.type("/blacklist users import Steve");
        Game.await(m, "Alex [CLICK] {click: /blacklist user " + ALEX + "}");
        Game.await(Game.type(click(m, "ADD ALL OF THE ABOVE")), "Added ALL to blacklist.");
        assertEquals(new HashSet<>(Arrays.asList(ALEX, HEROBRINE)), TFMConfig.getUserBlacklist());
    }

    @Test
    void enchantSearchIsColouredByLevelAndAddsAndRemoves() throws Exception {
        int m = typeFetching("/blacklist enchant wise", "ADD ALL OF THE ABOVE");
        // The expected colour for each level, indexed by level - 1: level 3 gives DARK_PURPLE, the
        // colour the listing check below also expects.
        EnumChatFormatting[] colours = {EnumChatFormatting.GREEN, EnumChatFormatting.BLUE, EnumChatFormatting.DARK_PURPLE,
                EnumChatFormatting.GOLD, EnumChatFormatting.LIGHT_PURPLE};
        for (int level = 1; level <= 5; level++) {
            Game.await(m, "ultimate_wise-" + level + " [CLICK] {click: /blacklist enchant ultimate_wise-" + level + "}");
            String coloured = colours[level - 1] + "ultimate_wise-" + level + EnumChatFormatting.GRAY;
            assertTrue(raw.stream().anyMatch(line -> line.contains(coloured)), coloured + " in " + raw);
        }

        Game.await(Game.type(click(m, "ultimate_wise-3 [CLICK]")), "Added ultimate_wise-3 to blacklist.");
        assertTrue(TFMConfig.getEnchantBlacklist().contains("ultimate_wise-3"));
        // The remove command is captured once so the same click can be run twice; the second run
        // gets the not-in-blacklist reply.
        String remove = click(Game.type("/blacklist enchants"), "ultimate_wise-3 [REMOVE]");
        assertTrue(raw.stream().anyMatch(line -> line.contains(EnumChatFormatting.DARK_PURPLE + "ultimate_wise-3" + EnumChatFormatting.GRAY + " [REMOVE]")));
        Game.await(Game.type(remove), "Removed ultimate_wise-3 from blacklist.");
        assertFalse(TFMConfig.getEnchantBlacklist().contains("ultimate_wise-3"));
        Game.await(Game.type(remove), "That enchantment is not in your blacklist!");
    }

    @Test
    void helpAndBadArguments() throws Exception {
        Game.await(Game.type("/blacklist help"), "Available blacklist types: item, user, enchant");
        Game.await(Game.type("/blacklist items help"), "/blacklist item <itemId> <-- Search/add to blacklist <itemId>");
        int m = Game.type("/blacklist user help");
        Game.await(m, "/blacklist user <username>");
        Game.await(m, "/blacklist users import <identifier>");
        assertNull(Game.find(m, "itemId"));
        // "bars" is reported as "bar": a trailing s is dropped before the type is checked, as with
        // "items" and "users".
        Game.await(Game.type("/blacklist bars"), "Invalid blacklist type: bar, valid blacklist types are: item, user, enchant");
        Game.await(Game.type("/blacklist"), "[chat] Usage: /blacklist help for more information");
        // In its formatted form the usage line is red and ends with a reset code.
        assertTrue(raw.contains(EnumChatFormatting.RED + "Usage: /blacklist help for more information" + EnumChatFormatting.RESET), raw.toString());
        // Too many arguments give the shorter usage line.
        Game.await(Game.type("/blacklist item a b"), "[chat] Usage: /blacklist help");
    }

    /**
     * Types the line and waits for text; the first use may only start fetching the ids, then it is typed again.
     */
    private static int typeFetching(String line, String text) throws Exception {
        int m = Game.type(line);
        // It retries only when the wanted text is missing and the fetching notice is present;
        // otherwise the first mark is kept.
        if (Game.find(m, text) == null && Game.find(m, "fetching all possible") != null) {
            // Waiting for the ready notice keeps the second attempt from also running into the
            // fetch.
            Game.await(m, "You can use the command now!");
            m = Game.type(line);
        }
        Game.await(m, text);
        return m;
    }

    /**
     * The command behind the clickable line containing text.
     */
    private static String click(int mark, String text) throws Exception {
        String line = Game.await(mark, text);
        // Skips the 8 characters of "{click: ". For "X [CLICK] {click: /blacklist item X}" the
        // substring runs from the slash to the first closing brace after it, giving "/blacklist
        // item X".
        int start = line.indexOf("{click: ") + 8;
        return line.substring(start, line.indexOf('}', start));
    }
}
