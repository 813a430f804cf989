/*
 * Holds the data for one album, and its setters do no checking.
 */
package app.gallery;

/**
 * One image album (MediaStore bucket): its id, display name, cover image path and whether it is
 * the selected album.
 */
public class AlbumItem {
    private String bucketId;
    private String albumName;
    private String coverPath;
    /**
     * Boxed so it can stay null until first set. AlbumAdapter reads null as not selected.
     */
    private Boolean selected;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
