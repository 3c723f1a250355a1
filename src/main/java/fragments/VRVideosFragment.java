/*
 * Shows a paged, scrollable list of videos with a banner ad, and shows an interstitial ad before
 * playback when one is ready. onActivityCreated starts the first page request; its result builds
 * the adapter, and a scroll listener asks for the next page once the last visible row is within
 * five rows of the end. loadMoreVideos appends a null loading row, removes it when the response
 * arrives and appends the new items to the same list the adapter displays. A tapped video either
 * shows a loaded interstitial, with playback deferred until the ad closes, or goes straight to the
 * host activity. The interstitial is rebuilt on every resume.
 */
package fragments;

import adapters.VRVideosAdapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.branetor.vrcartoonapp.R;

import models.SearchResponse;

import utils.Common;

import webservices.YouTubeAsyncTask;

public class VRVideosFragment extends Fragment {

    /**
     * Accumulates every page's items and holds the next-page token; its item list is the one the
     * adapter displays.
     */
    SearchResponse searchResponse;
    private VRVideosAdapter vrVideosAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView titleTextView;
    Typeface robotoBold;
    YouTubeAsyncTask youTubeAsyncTask;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * True while a next-page request is pending, so further scrolling does not start a second one.
     */
    private boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Id of the video waiting for the interstitial to close; read in onAdClosed.
     */
    private String strVideoId = "";

    VRVideosFragmentInteractionListener listener;

    public interface VRVideosFragmentInteractionListener {
        void onVideoClick(String videoId);
    }

    public static VRVideosFragment newInstance(){
        return new VRVideosFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_vr_videos, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        robotoBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Bold.ttf");
        mAdView = (AdView) rootView.findViewById(R.id.bannerAd);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        listener = (VRVideosFragmentInteractionListener)getActivity();
        progressBar.setVisibility(View.VISIBLE);
        titleTextView.setTypeface(robotoBold);

        try {
            // Passes no page token, unlike loadMoreVideos, which passes the stored next-page
            // token.
            youTubeAsyncTask = new YouTubeAsyncTask(getActivity(), null, new YouTubeAsyncTask.PostExecuteListener() {
                @Override
                public void onPostExecute(SearchResponse response) {

                    // The spinner is hidden whether or not the request succeeded.
                    progressBar.setVisibility(View.INVISIBLE);
                    searchResponse = response;
                    // The adapter is only created when the first page has items; otherwise the
                    // list stays empty and a toast is shown.
                    if (searchResponse != null && searchResponse.getVideoItemList().size() != 0) {

                        vrVideosAdapter = new VRVideosAdapter(getActivity(), searchResponse.getVideoItemList());
                        vrVideosAdapter.setPlayVideoClickListener(new VRVideosAdapter.playVideoClickListener() {
                            @Override
                            public void onPlayVideoClickListener(String videoId, int position) {
                                if (!Common.haveNetworkConnection(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet connection not available.", Toast.LENGTH_LONG).show();
                                } else {
                                    // Kept so onAdClosed can start this same video after the ad.
                                    strVideoId = videoId;
                                    // With a loaded interstitial, playback waits for the ad to
                                    // close; without one, the video starts at once.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    }else{
                                        listener.onVideoClick(videoId);
                                    }
                                }
                            }
                        });
                        recyclerView.setAdapter(vrVideosAdapter);
                    } else {
                        Toast.makeText(getActivity(), "Failed to fetch videos.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            youTubeAsyncTask.execute();
                // The LinearLayoutManager set in onCreateView, reused on every scroll event.
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // With 20 items and row 15 last visible, 20 <= 15 + 5 triggers a load,
                        // while at row 14, 20 <= 19 does not. A null next-page token means the
                        // last page was reached, so paging stops.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && Common.haveNetworkConnection(getActivity()) && searchResponse.getNextPageToken() != null) {
                            loadMoreVideos();
                            // Cleared when the page request returns.
                            isLoading = true;
                        }
                    }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Kept in its own try block so a banner failure cannot affect the list setup above.
            AdRequest adRequest= new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void loadMoreVideos(){
        // The adapter renders the null entry as a loading row; notifyItemInserted at size - 1 adds
        // just that row.
        searchResponse.getVideoItemList().add(null);
        vrVideosAdapter.notifyItemInserted(searchResponse.getVideoItemList().size() - 1);
        try {
            youTubeAsyncTask = new YouTubeAsyncTask(getActivity(), searchResponse.getNextPageToken(), new YouTubeAsyncTask.PostExecuteListener() {
                @Override
                public void onPostExecute(SearchResponse response) {
                    // The placeholder is still the last entry because isLoading blocks other
                    // appends. For 21 entries with the placeholder at 20, removal leaves size 20,
                    // which is the index passed to notifyItemRemoved.
                    searchResponse.getVideoItemList().remove(searchResponse.getVideoItemList().size() - 1);
                    vrVideosAdapter.notifyItemRemoved(searchResponse.getVideoItemList().size());
                    // Cleared on failure too, so a later scroll can retry with the unchanged
                    // token.
                    isLoading = false;
                    if (response != null && response.getVideoItemList().size() != 0) {
                        // Replaced only on success; after a failed request the old token is kept
                        // and the same page is asked for again.
                        searchResponse.setNextPageToken(response.getNextPageToken());
                        for (int iIndex = 0; iIndex < response.getVideoItemList().size(); iIndex++) {
                            searchResponse.getVideoItemList().add(response.getVideoItemList().get(iIndex));
                        }
                        // Rebinds every row after the new page is appended.
                        vrVideosAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "Failed to fetch videos.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            youTubeAsyncTask.execute();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        if(mAdView!=null) {
            mAdView.resume();
        }
        // A fresh interstitial is requested each time the fragment resumes, replacing any earlier
        // instance.
        setupInterstitialAd();
    }

    @Override
    public void onPause() {

        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }
    @Override
    public void onDestroy() {

        if(mAdView!=null){
            mAdView.destroy();
        }
        if(youTubeAsyncTask!=null)
        {
           // The field holds only the most recently started request, so only that one is
           // cancelled.
           youTubeAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    private void setupInterstitialAd(){

        try {
            mInterstitialAd = new InterstitialAd(getActivity());
            // The ad unit id comes from a string resource.
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Starts the video stored in strVideoId when the user dismisses the
                    // interstitial.
                    listener.onVideoClick(strVideoId);
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
