/*
 * A value object built once per search result by YouTubeAsyncTask. Its fields are set only by the
 * constructor: the video id handed to the player, the title and description shown in a row, and
 * the high thumbnail URL.
 */
package models;

public class VideoItem {

    private String id;
    private String title;
    private String description;
    private String thumbnailURL;

    public VideoItem(String id, String title, String description, String thumbnailURL) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnailURL = thumbnailURL;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
}
