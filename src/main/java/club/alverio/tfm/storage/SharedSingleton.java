/*
 * Holds shared client-side auction state: a three-slot list of recent auctions ranked by an
 * integer, maps from item UUID and from item name to auction UUID, auction data keyed by UUID, and
 * timing maps. addAuction fills the lookup maps, and tryToFindAuctionUuid reads them to match an
 * ItemStack. Entries expire in three ways: recent auctions after 30 seconds on a new thread, name
 * and item-UUID mappings after 24 hours on one shared scheduled executor, and auction data once
 * more than 10000 are stored. A player tick handler opens GuiMover when openGuiNextTick is set.
 */
package club.alverio.tfm.storage;

import club.alverio.tfm.helpers.GuiMover;
import club.alverio.tfm.models.AuctionData;

import com.mojang.realmsclient.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class SharedSingleton {

    /**
     * One thread runs every 24-hour expiry task for the name and item-UUID maps.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private static SharedSingleton instance = null;

    public boolean openGuiNextTick = false;

    public boolean addHourConfirm = false;

    /**
     * Always exactly three slots: Arrays.asList gives a fixed-size list, so set works but add
     * would throw. An empty UUID with value 0 marks a free slot.
     */
    public List<Pair<String, Integer>> lastAuctionUuids = Arrays.asList(Pair.of("", 0), Pair.of("", 0),
        Pair.of("", 0));

    public boolean talkInFlipperChat = false;

    public Map<String, String> itemUUIDtoAuctionId = new ConcurrentHashMap<>();

    public Map<String, Long> postTimes = new ConcurrentHashMap<>();

    public Map<String, Long[]> reactTimes = new ConcurrentHashMap<>();
    public Map<String, Long[]> clickTimes = new ConcurrentHashMap<>();
    public Map<String, Long[]> confirmTimes = new ConcurrentHashMap<>();
    public Map<String, Long> backupTimes = new ConcurrentHashMap<>();

    public Map<String, String> itemNameToAuctionUuid = new ConcurrentHashMap<>();
    public Map<String, AuctionData> auctionIdToItemData = new ConcurrentHashMap<>();

    /**
     * Shifts slots down by one, drops the old slot 2 and puts the new auction in slot 0. A
     * background thread clears it 30 seconds later if it is still present; it locks on this, like
     * the method, so the shift and the clear do not interleave.
     */
    public synchronized void addRecentAuction(Pair<String, Integer> auction) {
        lastAuctionUuids.set(2, lastAuctionUuids.get(1));
        lastAuctionUuids.set(1, lastAuctionUuids.get(0));
        lastAuctionUuids.set(0, auction);
        new Thread(() -> {
            try {
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            synchronized (this) {
                if (lastAuctionUuids.contains(auction)) {
                    lastAuctionUuids.set(lastAuctionUuids.indexOf(auction), Pair.of("", 0));
                }
            }
        }).start();
    }

    /**
     * Copies the list, sorts it ascending by the integer and reverses it, so the highest comes
     * first: values 5, 9 and 0 give the UUIDs for 9, 5 and 0. Free slots come back as empty
     * strings.
     */
    public String[] getBestAuctions() {
        List<Pair<String, Integer>> sortedAucs = new ArrayList<>(lastAuctionUuids);
        sortedAucs.sort(Comparator.comparingInt(Pair::second));
        Collections.reverse(sortedAucs);

        String[] sortedStrings = new String[3];
        int i = 0;
        for (Pair<String, Integer> auction : sortedAucs) {
            sortedStrings[i] = auction.first();
            i++;
        }
        return sortedStrings;
    }

    /**
     * Clears only the first slot holding that UUID; the list keeps its three slots.
     */
    public synchronized void removeFromBestAuctions(String auctionUuid) {
        for (int i = 0; i < lastAuctionUuids.size(); i++) {
            if (lastAuctionUuids.get(i).first().equals(auctionUuid)) {
                lastAuctionUuids.set(i, Pair.of("", 0));
                break;
            }
        }
    }

    /**
     * Clearing the flag right after opening the screen stops GuiMover from opening again on every
     * later player tick.
     */
    @SubscribeEvent
    public void onTick(TickEvent.PlayerTickEvent event) {
        if (openGuiNextTick) {
            Minecraft.func_71410_x().func_147108_a(new GuiMover());
            openGuiNextTick = false;
        }
    }

    /**
     * Tries the uuid string in ExtraAttributes first. If it is empty or unknown, falls back to the
     * func_82833_r name; names shorter than 5 characters give null. Leading white formatting
     * codes, two characters each, are stripped, so "§f§fSword" is looked up as "Sword".
     */
    public String tryToFindAuctionUuid(ItemStack item) {
        if (item == null) {
            return null;
        }
        NBTTagCompound compound = item.func_77978_p();
        if (compound == null) {
            return null;
        }
        NBTTagCompound extraAttributes = compound.func_74775_l("ExtraAttributes");
        String uuid = extraAttributes.func_74779_i("uuid");
        if (!uuid.equals("") && itemUUIDtoAuctionId.containsKey(uuid)) {
            return itemUUIDtoAuctionId.get(uuid);
        }

        if (item.func_82833_r().length() < 5) {
            return null;
        }

        String name = item.func_82833_r();
        while (name.startsWith(EnumChatFormatting.WHITE.toString())) {
            name = name.substring(2);
        }

        return itemNameToAuctionUuid.get(name);
    }

    /**
     * Creates the instance on first use; the constructor stores itself in the static field.
     */
    public static SharedSingleton getInstance() {
        if (instance == null) {
            new SharedSingleton();
        }
        return instance;
    }

    private SharedSingleton() {
        instance = this;
    }

    /**
     * Caps the map at 10000 entries by removing the entry with the smallest getBedTime, scanning
     * the whole map for each removal.
     */
    private void storeUuidToData(AuctionData data) {
        auctionIdToItemData.put(data.getUUID(), data);
        while (auctionIdToItemData.size() > 10000) {
            auctionIdToItemData.remove(auctionIdToItemData.entrySet().stream()
                .min(Comparator.comparingLong(e -> e.getValue().getBedTime()))
                .get()
                .getKey());
        }
    }


    /**
     * The removal task matches by key alone, so if the same coloured name is stored again, the
     * earlier task still removes it 24 hours after the first store.
     */
    private void storeNameToUuid(AuctionData data) {
        String name = data.getColouredName();
        itemNameToAuctionUuid.put(name, data.getUUID());
        executor.schedule(() -> itemNameToAuctionUuid.remove(name), 24L, TimeUnit.HOURS);
    }

    /**
     * Same 24-hour expiry as the name map, keyed by item UUID.
     */
    private void storeItemUuidToAuctionUuid(AuctionData data) {
        String itemUuid = data.getItemUuid();
        itemUUIDtoAuctionId.put(itemUuid, data.getUUID());
        executor.schedule(() -> itemUUIDtoAuctionId.remove(itemUuid), 24L, TimeUnit.HOURS);
    }

    /**
     * Registers one auction in all three maps, which makes it findable by auction UUID, item UUID
     * or name.
     */
    public void addAuction(AuctionData data) {
        storeUuidToData(data);
        storeNameToUuid(data);
        storeItemUuidToAuctionUuid(data);
    }
}
