/*
 * Read-only record of one pack: there are no setters, so values come only from deserialization and
 * each getter returns its field as stored. The three counters are kept as text rather than
 * numbers, so callers show or compare them as strings, while rate is the one decimal value.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.models;

import java.io.Serializable;
import java.util.List;

/**
 * One downloadable pack as the catalog server sends it; Gson fills the fields by name.
 */
public class Mod implements Serializable {

    private int id;
    private String modName;
    private String modThumbnailPath;
    private String modUrl;
    private String modDescription;
    private String createAt;
    /**
     * The field name is the JSON key, spelling included; renaming it would leave the value unset
     * when a reply is parsed.
     */
    private String totalDownloands;
    private String totalViews;
    private String totalLikes;
    private double rate;
    /**
     * Gson leaves a field at its default when the key is missing, so this list can be null.
     */
    private List<String> listImages;

    public int getId() {
        return id;
    }

    public String getModName() {
        return modName;
    }

    public String getModThumbnailPath() {
        return modThumbnailPath;
    }

    public String getModUrl() {
        return modUrl;
    }

    public String getModDescription() {
        return modDescription;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getTotalDownloands() {
        return totalDownloands;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    public double getRate() {
        return rate;
    }

    public List<String> getListImages() {
        return listImages;
    }
}
