package com.prinofen.album;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.util.ArrayList;

/**
 * One album: its directory path (ALL_DIRECTORY for every item), its cover (the uri of its newest
 * item, under getName) and its items, newest first.
 */
public class AlbumFolder implements ListItem {
    public static final String ALL_DIRECTORY = "全部照片";

    private String path;
    private String name;
    private ArrayList<Photo> photos = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /** The last part of the path, as the album list shows it. */
    public String getDisplayName() {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
