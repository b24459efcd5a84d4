package com.galdetor.minecraft.mod.zombieapocalypsesurvival.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of packs from the catalog server, with its page number and the number of pages.
 */
public class SuperMod implements Serializable {

    /**
     * Gson fills these by key name; a missing modsList stays null.
     */
    private int currentPage;
    /**
     * Serializable, so a page can be put into a Bundle.
     */
    private int totalPageNumber;
    private List<Mod> modsList;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public List<Mod> getModsList() {
        return modsList;
    }
}
