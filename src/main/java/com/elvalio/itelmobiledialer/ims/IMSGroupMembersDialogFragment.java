package com.elvalio.itelmobiledialer.ims;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Group member list: users whose picture changed and must be reloaded when it is shown next.
 */
public class IMSGroupMembersDialogFragment {
    private static final Set<String> imageReloadSet = Collections.synchronizedSet(new HashSet<>());

    public static void addToImageReloadSet(String username) {
        if (username != null) imageReloadSet.add(username);
    }

    /**
     * True once for a user added since the last call.
     */
    public static boolean takeImageReload(String username) {
        return imageReloadSet.remove(username);
    }
}
