/*
 * Shows related posts as a RecyclerView list in which each row has only a featured image and a
 * title. It follows the same steps as the main post adapter: it inflates the row, binds the image
 * URL or a placeholder, and passes clicks to a single OnItemClickListener. Only the row container
 * is clickable. The listener is copied into each holder when that holder is created, so
 * setClickListener must be called before the list is first laid out.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.wp.PostSummary;

import com.bumptech.glide.Glide;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

public class RelatedPostAdapter extends RecyclerView.Adapter<RelatedPostAdapter.RelatedViewHolder> {

    /**
     * A null list shows no rows; the list is not copied, so the caller's later changes appear
     * after a notify call.
     */
    private ArrayList<PostSummary> items;
    private Context context;
    private OnItemClickListener clickListener;

    // constructor
    public RelatedPostAdapter(Context context, ArrayList<PostSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(final RelatedViewHolder holder, int position) {

        final PostSummary item = items.get(position);

        String imgUrl = null;

        // Uses the first featured media's full-size URL only if it exists. A post with no media,
        // no details or a null URL falls through to the placeholder.
        if (item.getEmbedded().getFeaturedMedia().size() > 0
                && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null) {
            imgUrl = item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
        }

        if (imgUrl != null) {
            Glide.with(context)
                    .load(imgUrl)
                    .into(holder.postImage);
        } else {
            // Rebound rows reuse their ImageView, so loading a colour here clears any image left
            // from a post shown earlier.
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.postImage);
        }

        // set title text
        holder.titleText.setText(Html.fromHtml(item.getTitle().getRendered()));
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_related_list, parent, false);
        // viewType is passed through but the holder ignores it. The listener read here is the one
        // current at creation time.
        return new RelatedViewHolder(itemView, viewType, clickListener);
    }

    public static class RelatedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // ui widgets
        private ImageView postImage;
        private TextView titleText;
        private RelativeLayout container;

        // object for click interface
        private OnItemClickListener clickListener;

        public RelatedViewHolder(View itemView, int viewType, final OnItemClickListener clickListener) {
            super(itemView);

            // set interface object
            this.clickListener = clickListener;

            postImage = (ImageView) itemView.findViewById(R.id.post_img);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_container);

            // Only the container gets a click handler, so taps on the image or title reach it only
            // if those views pass clicks to their parent.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position may be NO_POSITION (-1) during removal or relayout; the listener
                // receives it as is.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
