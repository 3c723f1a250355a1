/*
 * Displays video items in a RecyclerView, where a null entry in the list stands for a loading row
 * with a spinning progress bar instead of a video. getItemViewType picks the row type from whether
 * the entry is null, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * fills a video row's thumbnail through Picasso and sets its title and description with their
 * fonts, or just starts the loading row's spinner. The list reference is kept as given, so the
 * owner can append videos or the null marker and then call the notify methods. A click listener
 * must be set before any video row is tapped.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branetor.vrcartoonapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import models.VideoItem;

public class VRVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller; any entry may be null, and each null entry is drawn as a loading
     * row.
     */
    private List<VideoItem> videoItemList;
    /**
     * Loaded once in the constructor and reused on every bind, so the font asset is not re-read
     * per row.
     */
    Typeface robotoBlack;
    Typeface robotoRegular;

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Called when the thumbnail, title or description of a video row is tapped.
     */
    private playVideoClickListener playVideoClickListener;
    public interface playVideoClickListener {
        public void onPlayVideoClickListener(String videoId, int position);
    }

    public VRVideosAdapter(Context context, List<VideoItem> videoItemList){
        this.context = context;
        this.videoItemList = videoItemList;
         robotoBlack = Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Black.ttf");
         robotoRegular = Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Regular.ttf");
    }

    public void setPlayVideoClickListener(playVideoClickListener playVideoClickListener){
        this.playVideoClickListener = playVideoClickListener;
    }

    @Override
    public int getItemViewType(int position){
        // A null entry marks the loading placeholder; for a list [a, b, null] the types are 0, 0,
        // 1.
        return videoItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Stays null for any view type other than the two codes above.
        RecyclerView.ViewHolder holder = null;
        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.row_vr_videos, parent, false);
            holder = new VideosViewHolder(view);
        }
        else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){
        if(holder instanceof VideosViewHolder){
            final VideoItem videoItem = videoItemList.get(position);
            final VideosViewHolder videosViewHolder = (VideosViewHolder) holder;
            // Picasso fetches the thumbnail in the background; loading into a recycled ImageView
            // replaces the request left from its previous row.
            Picasso.with(context).load(videoItem.getThumbnailURL()).into(videosViewHolder.thumbnailImageView);
            videosViewHolder.titleTextView.setText(videoItem.getTitle());
            videosViewHolder.descriptionTextView.setText(videoItem.getDescription());
            videosViewHolder.titleTextView.setTypeface(robotoBlack);
            videosViewHolder.descriptionTextView.setTypeface(robotoRegular);

            // Captures this row's item id and bound position; one handler is shared by all three
            // views, so tapping any of them plays the same video.
            View.OnClickListener playVideoOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideoClickListener.onPlayVideoClickListener(videoItem.getId(),position);
                }
            };
            videosViewHolder.thumbnailImageView.setOnClickListener(playVideoOnClickListener);
            videosViewHolder.titleTextView.setOnClickListener(playVideoOnClickListener);
            videosViewHolder.descriptionTextView.setOnClickListener(playVideoOnClickListener);
        }
        else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows carry no data; they only show the indeterminate spinner.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount(){
        // A null list counts as empty rather than failing.
        return videoItemList == null ? 0 : videoItemList.size();
    }

    /**
     * Caches the three views of a video row so findViewById runs once per inflated view, not on
     * every bind.
     */
    class VideosViewHolder extends  RecyclerView.ViewHolder{

        public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView descriptionTextView;

        public VideosViewHolder(View view){
            super(view);

            thumbnailImageView = (ImageView) view.findViewById(R.id.video_thumbnail);
            titleTextView = (TextView) view.findViewById(R.id.video_title);
            descriptionTextView = (TextView) view.findViewById(R.id.video_description);

        }
    }

    /**
     * Holder for the placeholder row shown while the next page loads.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        public LoadingViewHolder(View view){
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
