/*
 * Shows BookmarkEntry items as RecyclerView rows. Each holder finds the row's views once and sends
 * clicks on the bookmark button, share button and row container to one listener. onBindViewHolder
 * fills the title, category, date and image from the entry and gives the category label a random
 * colored background. The listener is copied into each holder when the holder is created, so
 * setListener must be called before rows are laid out; holders made earlier keep null and ignore
 * clicks.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;

import com.bumptech.glide.Glide;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;
import java.util.Random;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.BookmarkViewHolder> {

    private ArrayList<BookmarkEntry> items;
    private Context context;
    private OnItemClickListener listener;

    public BookmarkListAdapter(Context context, ArrayList<BookmarkEntry> items) {
        this.context = context;
        this.items = items;
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView titleText;
        private TextView categoryText;
        private TextView dateText;
        private ImageButton bookmarkButton;
        private ImageButton shareButton;
        private RelativeLayout container;

        private OnItemClickListener listener;

        public BookmarkViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            image = (ImageView) itemView.findViewById(R.id.post_img);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            categoryText = (TextView) itemView.findViewById(R.id.category_name);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            bookmarkButton = (ImageButton) itemView.findViewById(R.id.btn_book);
            shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_container);

            // All three views share one handler, and the listener tells them apart by the View it
            // receives, for example by its id.
            bookmarkButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // getAdapterPosition gives the row's current index, which may differ from the
                // bound position after inserts or removals. It is RecyclerView.NO_POSITION (-1)
                // while such a change is pending.
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_list, parent, false);
        BookmarkViewHolder vh = new BookmarkViewHolder(view, viewType, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {

        BookmarkEntry item = items.get(position);

        // Html.fromHtml turns entities and tags into styled text, so "Q&amp;A" shows as "Q&A".
        holder.titleText.setText(Html.fromHtml(item.getTitle()));
        holder.categoryText.setText(Html.fromHtml(item.getCategory()));

        String imageUrl = item.getImage();
        // Both branches load an image so that a reused holder never keeps the previous row's
        // picture. A null URL shows the placeholder color.
        if(imageUrl != null) {
            Glide.with(context).load(imageUrl).into(holder.image);
        } else {
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.image);
        }

        holder.dateText.setText(item.getDate());

        // A new color is drawn on every bind, so a row can change color when it scrolls back into
        // view. nextInt(5) returns 0 to 4, so color_pos is 1 to 5 and every value has a case.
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
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }
}
