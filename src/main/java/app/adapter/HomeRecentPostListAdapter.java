/*
 * Shows PostSummary items as RecyclerView card rows. onBindViewHolder takes the full-size featured
 * image URL from the post's embedded media, the first term's name as the category, the rendered
 * title, the date and the bookmark state. It also picks a random background for the category
 * label. Taps on the bookmark button, share button and card go through the holder to the listener
 * copied in when the holder was created, so setListener must be called before rows are built. The
 * listener tells the three apart by the View it gets.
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

@SuppressWarnings("DefaultFileTemplate")
public class HomeRecentPostListAdapter extends RecyclerView.Adapter<HomeRecentPostListAdapter.HomeRecentPostViewHolder> {

    private ArrayList<PostSummary> items;
    private Context context;
    private OnItemClickListener listener;

    public HomeRecentPostListAdapter(Context context, ArrayList<PostSummary> items) {
        this.context = context;
        this.items = items;
    }

    public static class HomeRecentPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView titleText;
        private TextView categoryText;
        private TextView dateText;
        private ImageButton bookmarkButton;
        private ImageButton shareButton;
        private CardView cardView;

        private OnItemClickListener listener;

        public HomeRecentPostViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            image = (ImageView) itemView.findViewById(R.id.post_img);
            categoryText = (TextView) itemView.findViewById(R.id.category_name);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            bookmarkButton = (ImageButton) itemView.findViewById(R.id.btn_book);
            shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
            cardView = (CardView) itemView.findViewById(R.id.card_view_top);

            bookmarkButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // getAdapterPosition reflects inserts and removals made since binding, and it is
                // RecyclerView.NO_POSITION (-1) while one is pending.
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public HomeRecentPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since RecyclerView adds each row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recent_post_list, parent, false);
        HomeRecentPostViewHolder vh = new HomeRecentPostViewHolder(view, viewType, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(HomeRecentPostViewHolder holder, int position) {

        PostSummary item = items.get(position);

        String postImage = null;
        // The size check guards get(0), and the getMediaDetails() null check guards getSizes().
        // getSizes() and getFull() are assumed non-null.
        if(item.getEmbedded().getFeaturedMedia().size() > 0 && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null) {
            postImage = item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
        }

        // The placeholder color in the else branch keeps a reused holder from showing the previous
        // post's image when this post has none.
        if(postImage != null) {
            Glide.with(context).load(postImage).into(holder.image);
        } else {
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.image);
        }

        // This requires getTerms() to hold at least one list with at least one term; an empty list
        // makes get(0) throw IndexOutOfBoundsException during binding. The first term of the first
        // group is used as the category.
        holder.categoryText.setText(Html.fromHtml(item.getEmbedded().getTerms().get(0).get(0).getName()));

        // Title HTML such as &amp; is turned into the matching character.
        holder.titleText.setText(Html.fromHtml(item.getTitle().getRendered()));
        holder.dateText.setText(item.getDate());

        // Both branches set an icon because holders are reused. ic_book is shown when
        // isBookmarked() is true.
        if(item.isBookmarked()) {
            holder.bookmarkButton.setImageResource(R.drawable.ic_book);
        } else {
            holder.bookmarkButton.setImageResource(R.drawable.ic_un_book);
        }

        // A fresh color is chosen on every bind, so colors are not tied to a post or category.
        // nextInt(5) gives 0 to 4, and adding 1 gives 1 to 5, each handled; for example, 4 selects
        // rectangle_purple.
        Random rand = new Random();
        int color_pos = rand.nextInt(5) + 1;

        switch (color_pos) {
            case 1:
                holder.categoryText.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.rectangle_green));
                break;
            case 2:
                holder.categoryText.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.rectangle_orange));
                break;
            case 3:
                holder.categoryText.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.rectangle_pink));
                break;
            case 4:
                holder.categoryText.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.rectangle_purple));
                break;
            case 5:
                holder.categoryText.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.rectangle_red));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }
}
