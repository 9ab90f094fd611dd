package com.calneren.niceapp.community.model;

/**
 * One album (media-store bucket) of the device's pictures: its id and name, the path of the
 * picture that stands for it, and how many pictures it holds.
 */
public class AlbumModel {

    /**
     * The bucket id, not a picture id; all pictures of the album share it.
     */
    private long albumId;
    private String albumName;
    private String imagePath;
    /**
     * Set by whoever builds the album; nothing here keeps it in step with the pictures.
     */
    private int imageCount;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
