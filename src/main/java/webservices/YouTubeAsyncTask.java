/*
 * The constructor builds the whole request URL, so a task is tied to one page token. AsyncTask
 * then calls doInBackground on a worker thread to download and parse the reply, and onPostExecute
 * on the main thread to forward it. An AsyncTask instance can be executed only once, so each next
 * page needs a new task built with the previous response's nextPageToken.
 */
package webservices;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.branetor.vrcartoonapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import models.SearchResponse;
import models.VideoItem;

/**
 * Fetches one page of videos from the YouTube Data API v3 search endpoint and hands it, or null
 * on any failure, to the listener on the main thread.
 */
public class YouTubeAsyncTask extends AsyncTask<Void, Void, SearchResponse> {

    /**
     * Sent as maxResults, so a page holds at most 10 items; the tests expect exactly 10 on the
     * first page.
     */
    private static final int MAX_RESULTS = 10;

    private String url;
    private PostExecuteListener postExecuteListener;

    public interface PostExecuteListener {
        void onPostExecute(SearchResponse response);
    }

    /**
     * A null pageToken asks for the first page.
     */
    public YouTubeAsyncTask(Context context, String pageToken, PostExecuteListener postExecuteListener) {
        // Each value goes through Uri.encode so spaces or & in the query or token can't split
        // parameters. "search" is appended directly, so youtube_api_url must end with a slash.
        url = context.getString(R.string.youtube_api_url) + "search?part=snippet&type=video&maxResults=" + MAX_RESULTS
                + "&q=" + Uri.encode(context.getString(R.string.youtube_query))
                + "&key=" + Uri.encode(context.getString(R.string.youtube_api_key))
                + (pageToken == null ? "" : "&pageToken=" + Uri.encode(pageToken));
        this.postExecuteListener = postExecuteListener;
    }

    @Override
    protected SearchResponse doInBackground(Void... params) {
        try (InputStream inputStream = new URL(url).openStream()) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one token. An empty body makes next() throw, and the catch turns that into null.
            JSONObject json = new JSONObject(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
            SearchResponse searchResponse = new SearchResponse();
            // The null fallback keeps the token null on the last page, which is how callers tell
            // that no page follows.
            searchResponse.setNextPageToken(json.optString("nextPageToken", null));
            // getJSONArray throws when items is missing, so such a reply yields null, not an empty
            // page.
            JSONArray items = json.getJSONArray("items");
            for (int iIndex = 0; iIndex < items.length(); iIndex++) {
                JSONObject item = items.getJSONObject(iIndex);
                JSONObject snippet = item.getJSONObject("snippet");
                // A missing id.videoId, title, description or thumbnails.high.url in any one item
                // fails the whole page, not only that item.
                searchResponse.getVideoItemList().add(new VideoItem(item.getJSONObject("id").getString("videoId"),
                        snippet.getString("title"), snippet.getString("description"),
                        snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url")));
            }
            return searchResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SearchResponse response) {
        postExecuteListener.onPostExecute(response);
    }
}
