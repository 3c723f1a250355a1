/*
 * A mutable holder that the fetch fills and the video list reads. getVideoItemList returns the
 * live list, so YouTubeAsyncTask adds each parsed item straight into it.
 */
package models;

import java.util.ArrayList;
import java.util.List;

/** One page of search results and the token of the next page, null on the last. */
public class SearchResponse {

    /**
     * Starts empty and is never replaced, so the getter never returns null.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private String nextPageToken;

    public List<VideoItem> getVideoItemList() {
        return videoItemList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
