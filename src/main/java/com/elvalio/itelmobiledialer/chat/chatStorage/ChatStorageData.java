/*
 * Gathers how much chat media each group and single chat holds, for the chat storage screens.
 * requestToFetchData reads ids and names from the repositories on a background Executor, builds
 * and sorts a new list, then swaps it into the shared list and total on the Gui thread and
 * notifies registered listeners there. Screens register before requesting and read getData and
 * getAllChatMediaSize from the callback.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatStorageData {
    private static final ChatStorageData ourInstance = new ChatStorageData();

    public static ChatStorageData get() {
        return ourInstance;
    }
    /**
     * Read directly by the screens and the list adapter; it changes only on the Gui thread, in one
     * clear and refill.
     */
    ArrayList<ChatStorageListSingleItem> storageListSingleItems = new ArrayList<>();
    private List<ChatStorageDataListener> listeners = new ArrayList<>();
    /**
     * Sum of totalLength over the items of the last completed fetch; zero until one completes.
     */
    private long allChatTotalSize = 0;

    private ChatStorageData() {
    }

    public long getAllChatMediaSize() {
        return allChatTotalSize;
    }

    public ArrayList<ChatStorageListSingleItem> getData() {
        return storageListSingleItems;
    }


    public void requestToFetchData() {
        Executor.ex(() -> {
            // A fresh list is built here; the shared list is cleared and refilled on the Gui thread.
            ArrayList<ChatStorageListSingleItem> fetched = new ArrayList<>();
            long total = 0;
            List<String> groups = MessageRepo.get().getOnlyGroupIdList();
            List<String> numbers = MessageRepo.get().getOnlySingleChatedNumberList();

            // Null ids are skipped, and groups are added before single chats.
            for (String gID : groups) {
                if (gID == null)
                    continue;
                String groupName = GroupRepo.get().getGroupName(gID);
                fetched.add(new ChatStorageListSingleItem(gID, groupName, true));
            }

            for (String num : numbers) {
                if (num == null)
                    continue;

                String name = ContactRepo.get().getNameByNumber(num);
                // A number with no contact name is shown as the number itself.
                if (name == null) {
                    name = num;
                }
                fetched.add(new ChatStorageListSingleItem(num, name, false));
            }

            for (ChatStorageListSingleItem item : fetched) {
                total += item.totalLength;
            }
            final long fetchedTotal = total;

            // Largest first: items of 500 and 200 sort as 500, 200. Collections.sort is stable, so
            // equal sizes keep their order, groups before single chats.
            Collections.sort(fetched, (s1, s2) -> {
                if (s1.totalLength == s2.totalLength)
                    return 0;
                return s1.totalLength > s2.totalLength ? -1 : 1;
            });

            Gui.get().run(() -> {
                storageListSingleItems.clear();
                storageListSingleItems.addAll(fetched);
                // Set before the listeners run, so each of them reads the new list and new total
                // together.
                allChatTotalSize = fetchedTotal;
                for (ChatStorageDataListener l : listeners) {
                    l.doOnDataLoaded();
                }
            });
        });
    }

    public void registerForDataLoadAlert(ChatStorageDataListener l) {
        listeners.add(l);
    }

    public void removeListener(ChatStorageDataListener l) {
        listeners.remove(l);
    }
}
