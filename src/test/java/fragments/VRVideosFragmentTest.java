/*
 * Robolectric tests that build a fresh MainActivity for each test and start an HTTP server from
 * YouTubeSearchStub on the port parsed from youtube_api_url. Most tests click videos_button to
 * show VRVideosFragment. They then step the main looper with waitUntil so that the real background
 * fetch and thumbnail loading can post their results. The fragment's package-visible fields are
 * read directly, and mInterstitialAd is read by reflection. Failures are made by stopping the
 * server or replacing its search handler.
 */
package fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetor.vrcartoonapp.MainActivity;
import com.branetor.vrcartoonapp.PlayerActivity;
import com.branetor.vrcartoonapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.youtube.YouTubeSearchStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs through MainActivity, with the search stand-in on the port that youtube_api_url names. */
@RunWith(RobolectricTestRunner.class)
public class VRVideosFragmentTest {

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        String apiUrl = RuntimeEnvironment.getApplication().getString(R.string.youtube_api_url);
        // The server must be listening on this port before any test opens the videos screen.
        server = YouTubeSearchStub.start(Uri.parse(apiUrl).getPort());
        // setup() runs create, start, postCreate, resume and visible, so the menu is on screen
        // before a test clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the listener at once, so the next test can bind the same port.
        server.stop(0);
    }

    @Test
    public void startsWithTheMenu() {
        assertTrue(shown() instanceof MenuFragment);
    }

    @Test
    public void menuOpensTheVideosAndBackReturnsToIt() {
        activity.findViewById(R.id.videos_button).performClick();
        assertTrue(shown() instanceof VRVideosFragment);
        // Passes only if the menu click put its transaction on the back stack, so Back pops it.
        activity.onBackPressed();
        assertTrue(shown() instanceof MenuFragment);
    }

    @Test
    public void firstPageIsListed() throws Exception {
        VRVideosFragment fragment = openVideos();
        // One page of MAX_RESULTS items with no loading row yet.
        assertEquals(10, fragment.recyclerView.getAdapter().getItemCount());
        View row = row(fragment, 0);
        // These texts come from the first matching line of stubs/youtube/videos.tsv.
        assertEquals("VR Cartoon: Moon Rocket", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Fly around the moon.", ((TextView) row.findViewById(R.id.video_description)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.video_thumbnail);
        // Passes once the image loader has fetched the PNG from the stub's /vi/ path.
        waitUntil(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void failedFetchShowsToast() throws Exception {
        // With the server stopped the connection is refused, so YouTubeAsyncTask returns null and
        // the fragment shows the toast without setting an adapter.
        server.stop(0);
        VRVideosFragment fragment = openVideos();
        assertEquals("Failed to fetch videos.", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.recyclerView.getAdapter());
    }

    @Test
    public void emptyPageShowsToast() throws Exception {
        // Swaps in a handler that returns a valid reply with no items; 12 is the byte length of
        // that body. The expected toast shows an empty page is treated like a failed fetch.
        server.removeContext("/youtube/v3/search");
        server.createContext("/youtube/v3/search", exchange -> {
            exchange.sendResponseHeaders(200, 12);
            exchange.getResponseBody().write("{\"items\":[]}".getBytes());
            exchange.close();
        });
        openVideos();
        assertEquals("Failed to fetch videos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnce() throws Exception {
        VRVideosFragment fragment = openVideos();
        RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
        // The first scroll reaches the end and starts the next-page fetch with a loading row. The
        // second scroll, made while that fetch is pending, must not start another, so the count
        // stays at 10 + 1.
        fragment.recyclerView.scrollBy(0, 100000);
        fragment.recyclerView.scrollBy(0, 100000);
        assertEquals(11, adapter.getItemCount());
        // View type 1 at position 10 is that loading row.
        assertEquals(1, adapter.getItemViewType(10));
        waitUntil(() -> adapter.getItemCount() == 20);
        // Index 10 is the first item of the second page, which the stub serves for pageToken 10.
        assertEquals("vrCartoon11", fragment.searchResponse.getVideoItemList().get(10).getId());
        fragment.recyclerView.scrollBy(0, 100000);
        // Waits for the last page, whose reply carries no nextPageToken.
        waitUntil(() -> fragment.searchResponse.getNextPageToken() == null);
        fragment.recyclerView.scrollBy(0, 100000);
        // Still 21 after another scroll to the end, so a null token stops further loads and no
        // loading row is added.
        assertEquals(21, adapter.getItemCount());
    }

    @Test
    public void failedNextPageDropsTheLoadingRow() throws Exception {
        VRVideosFragment fragment = openVideos();
        RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
        // Stopping the server now makes only the next-page fetch fail, since the first page is
        // already shown.
        server.stop(0);
        fragment.recyclerView.scrollBy(0, 100000);
        // On failure the loading row is removed, leaving the 10 loaded items.
        waitUntil(() -> adapter.getItemCount() == 10);
        // Scrolling up and back to the end starts the load again, so a failed page can be retried;
        // 11 is the 10 items plus a new loading row.
        fragment.recyclerView.scrollBy(0, -100);
        fragment.recyclerView.scrollBy(0, 100000);
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void clickedVideoPlaysAfterTheInterstitial() throws Exception {
        VRVideosFragment fragment = openVideos();
        // Read before the click because the assertion below checks this same instance.
        InterstitialAd interstitialAd = interstitial(fragment);
        row(fragment, 0).findViewById(R.id.video_thumbnail).performClick();
        // The ads stub's show() closes the ad at once, so one click runs straight through to
        // starting PlayerActivity. isLoaded false shows that show() was called on this instance.
        assertFalse(interstitialAd.isLoaded());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vrCartoon01", intent.getStringExtra("VIDEO_ID"));
        // A tap on the title also starts the player, here with row 1's id.
        row(fragment, 1).findViewById(R.id.video_title).performClick();
        assertEquals("vrCartoon02", shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_ID"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // setContentView(webView) makes the WebView the only child of android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/vrCartoon01", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clickWithoutNetworkShowsToast() throws Exception {
        VRVideosFragment fragment = openVideos();
        // With no active network, Common.haveNetworkConnection returns false, so the tap must not
        // start the player.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(fragment, 0).findViewById(R.id.video_description).performClick();
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsAndFetchFollowTheFragment() throws Exception {
        activity.findViewById(R.id.videos_button).performClick();
        VRVideosFragment fragment = (VRVideosFragment) shown();
        AdView banner = fragment.getView().findViewById(R.id.bannerAd);
        InterstitialAd first = interstitial(fragment);
        assertEquals(activity.getString(R.string.interstitial_full_screen), first.getAdUnitId());
        controller.pause().resume();
        // A pause and resume replaces the interstitial with a new one, loaded at once by the
        // stub's loadAd.
        assertNotSame(first, interstitial(fragment));
        assertTrue(interstitial(fragment).isLoaded());
        controller.pause().stop().destroy();
        // loadAd when created, then resume and pause in step with the fragment (once at setup and
        // once for each pause and resume above), and destroy last.
        assertEquals(Arrays.asList("loadAd", "resume", "pause", "resume", "pause", "destroy"), banner.calls);
        // Destroying the fragment cancels its fetch task.
        assertTrue(fragment.youTubeAsyncTask.isCancelled());
    }

    private Fragment shown() {
        // Fragment transactions are committed through the main looper, so idling it first makes
        // the container hold the latest fragment.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private VRVideosFragment openVideos() throws Exception {
        activity.findViewById(R.id.videos_button).performClick();
        VRVideosFragment fragment = (VRVideosFragment) shown();
        // The progress bar turns INVISIBLE when the first fetch ends, whether it succeeded or not;
        // the failure tests depend on this.
        waitUntil(() -> fragment.progressBar.getVisibility() == View.INVISIBLE);
        // One more idle lets the RecyclerView lay out its rows so that row() can find them.
        shadowOf(getMainLooper()).idle();
        return fragment;
    }

    private static View row(VRVideosFragment fragment, int position) {
        // Null if the row at that position is not laid out.
        return fragment.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static InterstitialAd interstitial(VRVideosFragment fragment) throws Exception {
        Field field = VRVideosFragment.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(fragment);
    }

    /** Runs the main looper, pausing for the fetch's and Picasso's threads, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms of looper time plus 20 ms of real sleep, about 4 s of real
        // time, before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets the worker threads finish and post their results to the main
            // looper.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
