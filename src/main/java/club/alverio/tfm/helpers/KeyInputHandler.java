/*
 * Opens the highest-ranked auctions on a key press and times how fast the player reacts on the
 * auction screens. Holding a bound key makes a background thread run a client command that views
 * the auction at that rank. When a "BIN Auction View" opens, a thread waits for the item and the
 * buy slot and extends the auction's reactTimes entry into clickTimes. A "Confirm Purchase" view
 * then extends clickTimes into confirmTimes and reports them. Purchase chat lines that name a
 * backupTimes item remove the auction and report profit data and a delay. All timing maps live in
 * SharedSingleton, and the waiting is done on new threads, off the thread that delivers events.
 */
package club.alverio.tfm.helpers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.models.AuctionData;
import club.alverio.tfm.storage.SharedSingleton;
import club.alverio.tfm.storage.TFMConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

public class KeyInputHandler {
    /**
     * Auction uuids opened in the last 500 ms. It is synchronized because the checker thread adds
     * entries and separate timer threads remove them.
     */
    List<String> alreadyPressed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Allows one checker thread at a time. It is volatile so the event thread sees the checker
     * clear it.
     */
    volatile boolean running = false;

    private void handleBinView(GuiChest passedAuctionView) {
        new Thread(() -> {
            // Taken when the screen opens, before any waiting; it becomes element 2 of the timing
            // array.
            long waitTimeWhileBuyable = System.nanoTime();
            GuiChest auctionView = passedAuctionView;
            ContainerChest container = (ContainerChest) auctionView.field_147002_h;
            // Slot 13 holds the auctioned item. It can be empty if the screen opens before its
            // contents arrive.
            ItemStack stack = container.func_75139_a(13).func_75211_c();
            long startTime = System.currentTimeMillis();
            // Each pass re-reads the current screen, because the one passed in may already be
            // replaced. The wait ends on a one-second timeout, a non-chest screen or a different
            // title.
            while(stack == null) {
                if(System.currentTimeMillis() - startTime > 1000) {
                    return; // Don't wait for auction to be set for more than one second
                }
                if(!(Minecraft.func_71410_x().field_71462_r instanceof GuiChest)) { // View was closed or not yet open
                    return;
                }
                auctionView = (GuiChest) Minecraft.func_71410_x().field_71462_r;
                container = (ContainerChest) auctionView.field_147002_h;
                String containerName = container.func_85151_d().func_145748_c_().func_150260_c();
                if(!containerName.trim().equals("BIN Auction View")) { // New view was already opened
                    return;
                }
                stack = container.func_75139_a(13).func_75211_c();
                if(stack != null) {
                    break;
                }
            }
            // Only items with NBT data are looked up for an auction uuid.
            if(stack.func_77942_o()) {
                String auctionUuid = SharedSingleton.getInstance().tryToFindAuctionUuid(stack);
                if (auctionUuid == null) { // Auction has expired, do nothing
                    return;
                }
                // A potato or poisonous potato in slot 31 counts as escrow. The auction leaves the
                // best list, but timing still goes on.
                if (container.func_75139_a(31).func_75211_c() != null) { // Check whether the item is in escrow
                    boolean isEscrow = container.func_75139_a(31).func_75211_c().func_77973_b().equals(Item.func_111206_d("minecraft:poisonous_potato")) || container.func_75139_a(31).func_75211_c().func_77973_b().equals(Item.func_111206_d("minecraft:potato"));
                    if (isEscrow) {
                        SharedSingleton.getInstance().removeFromBestAuctions(auctionUuid);
                    }
                }
                startTime = System.currentTimeMillis();
                // Only auctions with a reactTimes entry are timed.
                if (SharedSingleton.getInstance().reactTimes.containsKey(auctionUuid)) {
                    // This loop spins, yielding so it sees the slot change, until slot 31 empties
                    // or two seconds pass.
                    while (container.func_75139_a(31).func_75211_c() != null) { // Wait for auction to be buyable
                        Thread.yield();
                        if(System.currentTimeMillis() - startTime > 2000) {
                            return; // Don't wait for auction to be buyable for more than two seconds
                        }
                    }
                    Long[] oldTimes = SharedSingleton.getInstance().reactTimes.get(auctionUuid);
                    // Copies the earlier times into a four-long array, padded with null if
                    // shorter, so indexes 2 and 3 can hold the open time and the time slot 31
                    // emptied.
                    Long[] newTimes = Arrays.copyOf(oldTimes, 4);
                    newTimes[2] = waitTimeWhileBuyable;
                    newTimes[3] = System.nanoTime();

                    SharedSingleton.getInstance().clickTimes.put(auctionUuid, newTimes);
                }
            }
        }).start();
    }

    /**
     * Same waiting pattern as handleBinView, but for the purchase confirmation. During its wait
     * the title is not checked.
     */
    private void handleConfirmView(GuiChest passedAuctionView) {
            new Thread(() -> {
                long waitTimeWhileConfirmable = System.nanoTime();
                GuiChest auctionView = passedAuctionView;
                ContainerChest container =(ContainerChest) auctionView.field_147002_h;
                ItemStack stack = container.func_75139_a(13).func_75211_c();
                long startTime = System.currentTimeMillis();
                while(stack == null) {
                    if(System.currentTimeMillis() - startTime > 1000) {
                        return; // Don't wait for auction to be set for more than one second
                    }
                    if(!(Minecraft.func_71410_x().field_71462_r instanceof GuiChest)) { // View was closed or not yet open
                        return;
                    }
                    auctionView = (GuiChest) Minecraft.func_71410_x().field_71462_r;
                    container = (ContainerChest) auctionView.field_147002_h;
                    stack = container.func_75139_a(13).func_75211_c();
                    if(stack != null) {
                        break;
                    }
                }
                if(stack.func_77942_o()) {
                    String auctionUuid = SharedSingleton.getInstance().tryToFindAuctionUuid(stack);
                    if (auctionUuid == null) { // Auction has expired, do nothing
                        return;
                    }
                    // Only auctions that were timed on the BIN view go on to this step.
                    if (SharedSingleton.getInstance().clickTimes.containsKey(auctionUuid)) {
                        startTime = System.currentTimeMillis();
                        // Waits for slot 11 to empty. Leaving the chest screen ends the wait
                        // early, and those times are still recorded.
                        while (container.func_75139_a(11).func_75211_c() != null) { // Wait for purchase to be confirmable
                            Thread.yield();
                            if(System.currentTimeMillis() - startTime > 2000) {
                                return; // Don't wait for purchase to be confirmable for more than two seconds
                            }
                            else if (!(Minecraft.func_71410_x().field_71462_r instanceof GuiChest)) {
                                break; // Player closed the confirmation screen or the purchase was completed
                            }
                        }
                        Long[] oldTimes = SharedSingleton.getInstance().clickTimes.get(auctionUuid);
                        // Grows the array to six, so indexes 4 and 5 hold the confirm-screen open
                        // time and the time slot 11 emptied.
                        Long[] newTimes = Arrays.copyOf(oldTimes, 6);
                        newTimes[4] = waitTimeWhileConfirmable;
                        newTimes[5] = System.nanoTime();

                        SharedSingleton.getInstance().confirmTimes.put(auctionUuid, newTimes);
                        // Runs on this worker thread, so the network report blocks only this
                        // thread.
                        sendData(auctionUuid);
                    }
                }
            }).start();
        }


    /**
     * Dispatches on the trimmed chest title; any other chest is ignored.
     */
    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if(!(event.gui instanceof GuiChest)) { // Not a chest
            return;
        }
        GuiChest auctionView = (GuiChest) event.gui;
        ContainerChest container = (ContainerChest) auctionView.field_147002_h;
        String containerName = container.func_85151_d().func_145748_c_().func_150260_c();

            if (containerName.trim().equals("BIN Auction View")) {
                handleBinView(auctionView);
            } else if (containerName.trim().equals("Confirm Purchase")) {
                handleConfirmView(auctionView);
            }
    }

    /**
     * Runs on its own thread while the key stays held. Each loop opens the auction at the given
     * index, and it clears running on every way out. onKeyPress sets running before it starts
     * this thread.
     */
    private void runKeyPressChecker(int index, KeyBinding pressedKeyBind) {
        // Loops while the key is physically held.
        while(pressedKeyBind.func_151470_d()) {
            String bestAuctionUuid = getUuidForAuction(index);
            // An empty uuid means no auction holds that rank. The warning repeats every 50 ms for
            // as long as the key is held.
            if(bestAuctionUuid.equals("")) {
                TFM.sendMessage(new ChatComponentText(EnumChatFormatting.RED + "There was no auction in slot " + (index + 1) + " in the last 30 seconds!"));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // On the pass after an auction opens, the same uuid usually comes back at once and
            // ends the checker. So one press opens an auction once unless the ranking changes
            // between passes.
            if(alreadyPressed.contains(bestAuctionUuid)) {
                running = false;
                return; // Don't press the key too fast
            }
            alreadyPressed.add(bestAuctionUuid);
            // A timer thread frees the uuid after 500 ms, so the same auction can be opened again
            // after that.
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                alreadyPressed.remove(bestAuctionUuid);
            }).start();
            // Runs the client command as the player, with the uuid as its argument.
            ClientCommandHandler.instance.func_71556_a(Minecraft.func_71410_x().field_71439_g, "/internalviewauction " + bestAuctionUuid);
        }
        running = false;
    }

    /**
     * The first binding in the chain with a pending press wins. That press is consumed even if a
     * checker is already running, and it is then dropped.
     */
    @SubscribeEvent
    public void onKeyPress(InputEvent.KeyInputEvent event) {
        int index;
        KeyBinding pressedKeyBind;
        if(KeyBind.quickAuction.func_151468_f()) {
            index = 0;
            pressedKeyBind = KeyBind.quickAuction;
        }
         else if(KeyBind.quickAuction2.func_151468_f()) {
            index = 1;
            pressedKeyBind = KeyBind.quickAuction2;
        }
         else if(KeyBind.quickAuction3.func_151468_f()) {
            index = 2;
            pressedKeyBind = KeyBind.quickAuction3;
        }
         else {
             return;
        }
        if(running) {
            return;
        }
        running = true;
        new Thread(() -> runKeyPressChecker(index, pressedKeyBind)).start();
    }

    /**
     * Joins the six times with commas, so [10, 20, 30] gives "10,20,30". A null entry is written
     * as "null".
     */
    private static void sendData(String auctionUuid) {
        Long[] times = SharedSingleton.getInstance().confirmTimes.get(auctionUuid);
        AuctionHouseFetcher.waitForPlayer();
        StringBuilder delayString = new StringBuilder();
        for(Long time : times) {
            delayString.append(time);
            delayString.append(",");
        }
        // Removes the trailing comma left by the loop.
        delayString.deleteCharAt(delayString.length() - 1);
        URL url;
        try {
            url = new URL(AuctionHouseFetcher.API_URL+"/report_delay?key="+ TFMConfig.apiKey +"&uuid="+ AuctionHouseFetcher.getUUID()+"&delays="+delayString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        try {
            URLConnection uc = url.openConnection();
            uc.addRequestProperty("User-Agent", BackendInteraction.USER_AGENT);
            // Opening and then closing the input stream sends the GET request; the response body
            // is ignored.
            uc.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when the formatted name maps to no uuid. Otherwise it sends the plain name,
     * the uuid and the Base64 item data.
     */
    public static void sendAuctionData(String formattedAuctionName) {
        String auctionUuid = SharedSingleton.getInstance().itemNameToAuctionUuid.get(formattedAuctionName);
        if(auctionUuid == null) return;
        HashMap<String, String> params = new HashMap<>();
        AuctionData auctionData = SharedSingleton.getInstance().auctionIdToItemData.get(auctionUuid);
        params.put("name", EnumChatFormatting.func_110646_a(formattedAuctionName));
        params.put("auction_uuid", auctionUuid);
        params.put("itemData", auctionData.getBase64EncodedData());
        BackendInteraction.sendProfitStats(params);
    }

    /**
     * Strips formatting codes from both the chat line and each backupTimes name before matching
     * "You purchased <name> for".
     */
    @SubscribeEvent
    public void onChatMessage(ClientChatReceivedEvent event) {
        new Thread(() -> {
            String message = event.message.func_150254_d();
            String cleanMessage = EnumChatFormatting.func_110646_a(message);
            for (Map.Entry<String, Long> entry : SharedSingleton.getInstance().backupTimes.entrySet()) {
                if (cleanMessage.contains("You purchased " + EnumChatFormatting.func_110646_a(entry.getKey()) + " for")) {
                    String auctionUuid = SharedSingleton.getInstance().itemNameToAuctionUuid.get(entry.getKey());
                    SharedSingleton.getInstance().removeFromBestAuctions(auctionUuid);
                    // Sends profit stats on its own thread, so it runs alongside the delay report.
                    new Thread(() -> {
                        sendAuctionData(entry.getKey());
                    }).start();
                    long bought = System.nanoTime();
                    // Elapsed nanoseconds since the stored time: a stored 1,000,000,000 and a
                    // current 1,250,000,000 give 250,000,000.
                    long delay = bought - entry.getValue();
                    URL url;
                    try {
                        url = new URL(AuctionHouseFetcher.API_URL + "/backup_delay?key=" + TFMConfig.apiKey + "&uuid=" + AuctionHouseFetcher.getUUID() + "&delay=" + delay);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        URLConnection uc = url.openConnection();
                        uc.addRequestProperty("User-Agent", BackendInteraction.USER_AGENT);
                        uc.getInputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the first matching backupTimes entry is reported for each chat line.
                    return;
                }
            }
        }).start();
    }

    /**
     * Called with ranks 0 to 2 from onKeyPress and returns the uuid at that rank in the current
     * best-auctions array.
     */
    public String getUuidForAuction(int index) {
        String[] auctions = SharedSingleton.getInstance().getBestAuctions();
        return auctions[index];
    }
}
