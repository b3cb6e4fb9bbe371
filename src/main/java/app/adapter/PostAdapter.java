/*
 * Shows post summaries as news cards in a RecyclerView. onCreateViewHolder inflates a card and
 * hands it the click listener set at that moment, and onBindViewHolder fills the card for one
 * position: image, category label, title, date and bookmark icon. Clicks on the bookmark button,
 * the share button or the card all go to one OnItemClickListener with the adapter position and the
 * clicked view, so the listener tells them apart by view. setClickListener must be called before
 * the holders are created, because each holder copies the listener once, in its constructor.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.wp.PostSummary;

import com.bumptech.glide.Glide;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;
import java.util.Random;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    /**
     * The list is held by reference, so changes made to it through the caller show after the
     * adapter is notified; a null list shows zero rows.
     */
    private ArrayList<PostSummary> posts;
    private Context context;
    private OnItemClickListener clickListener;

    // constructor
    public PostAdapter(Context context, ArrayList<PostSummary> items) {
        this.context = context;
        this.posts = items;
    }

    @Override
    public int getItemCount() {
        return (posts != null ? posts.size() : 0);
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, int position) {

        final PostSummary post = posts.get(position);

        String imgUrl = null;

        // The first featured media's full-size source URL is used only when the media list is
        // non-empty, its details are non-null and the URL is non-null. Otherwise imgUrl stays
        // null. The chain expects the embedded, sizes and full objects themselves to be present.
        if (post.getEmbedded().getFeaturedMedia().size() > 0
                && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null) {
            imgUrl = post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
        }

        if (imgUrl != null) {
            Glide.with(context)
                .load(imgUrl)
                    .into(holder.postImage);
        } else {
            // Holders are recycled, so loading the placeholder colour here also replaces an image
            // left from a post bound earlier.
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.postImage);
        }

        // set category name
        holder.categoryName.setText(Html.fromHtml(post.getEmbedded().getTerms().get(0).get(0).getName()));

        // set title text
        holder.titleText.setText(Html.fromHtml(post.getTitle().getRendered()));

        // set date
        holder.dateText.setText(post.getDate());

        // set fav/unfav icon
        holder.bookButton.setImageResource(post.isBookmarked() ? R.drawable.ic_book : R.drawable.ic_un_book);

        // category background
        Random random = new Random();
        // nextInt(5) gives 0 to 4, so c is 1 to 5 and exactly one case runs: a draw of 0 gives
        // green, 4 gives red. A new draw is made on each bind, so the same post can get a
        // different colour each time it scrolls back into view.
        int c = random.nextInt(5) + 1;
        switch (c) {
            case 1:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_green));
                break;
            case 2:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_orange));
                break;
            case 3:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_pink));
                break;
            case 4:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_purple));
                break;
            case 5:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_red));
                break;
        }
    }

    /**
     * Affects only holders created after this call; holders that already exist keep the listener
     * they were built with.
     */
    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_list, parent, false);
        // The holder receives viewType but does not use it.
        return new PostViewHolder(itemView, viewType, clickListener);
    }

    /**
     * Looks up its widgets once, then routes all three clickable views through onClick.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // ui widgets
        private ImageView postImage;
        private TextView categoryName;
        private TextView titleText;
        private TextView dateText;
        private ImageButton bookButton;
        private ImageButton shareButton;
        private CardView cardView;

        // object for click interface
        private OnItemClickListener clickListener;

        public PostViewHolder(View itemView, int viewType, final OnItemClickListener clickListener) {
            super(itemView);

            // set interface object
            this.clickListener = clickListener;

            postImage = (ImageView) itemView.findViewById(R.id.post_img);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            bookButton = (ImageButton) itemView.findViewById(R.id.btn_book);
            shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
            cardView = (CardView) itemView.findViewById(R.id.card_view_top);


            bookButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or laid out again. The value is passed on unchanged, so the listener
                // must check it before indexing into the list.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
