/*
 * Shows categories as RecyclerView rows inflated from item_home_category_list, each with an
 * HTML-decoded name and a hash-tag label in a random text color. A holder finds its views once. It
 * passes taps on its row container, together with the current adapter position, to the listener it
 * was given when created, so setListener must be called before rows are built.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.category.Category;

import com.gradlebuilders.mnews.R;

import java.util.ArrayList;
import java.util.Random;

public class HomeCategoryListAdapter extends RecyclerView.Adapter<HomeCategoryListAdapter.HomeCategoryViewHolder> {

    private ArrayList<Category> items;
    private Context context;
    private OnItemClickListener listener;

    public HomeCategoryListAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }

    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView hashTagText;
        private TextView categoryText;
        private RelativeLayout container;
        private OnItemClickListener listener;

        public HomeCategoryViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            hashTagText = (TextView) itemView.findViewById(R.id.hash_tag);
            categoryText = (TextView) itemView.findViewById(R.id.category_name);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_container);

            // The listener receives the container as its View, since no other child is wired.
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // The position is RecyclerView.NO_POSITION (-1) while a removal is pending, and it
                // is passed on unchanged.
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public HomeCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category_list, parent, false);
        HomeCategoryViewHolder cvh = new HomeCategoryViewHolder(view, viewType, listener);
        return cvh;
    }

    @Override
    public void onBindViewHolder(HomeCategoryViewHolder holder, int position) {

        Category item = items.get(position);

        // Html.fromHtml decodes entities, so a name stored as "Tech &amp; Web" shows as "Tech &
        // Web".
        holder.categoryText.setText(Html.fromHtml(item.getName()));

        // The color is drawn anew on each bind, so a category can change color when it is rebound.
        // nextInt(4) yields 0 to 3, and the +1 maps 0 to case 1 (red) and 3 to case 4 (pink).
        Random rand = new Random();
        int color_pos = rand.nextInt(4) + 1;

        switch (color_pos) {
            case 1:
                holder.hashTagText.setTextColor(ContextCompat.getColor(context,
                        R.color.red));
                break;
            case 2:
                holder.hashTagText.setTextColor(ContextCompat.getColor(context,
                        R.color.orange));
                break;
            case 3:
                holder.hashTagText.setTextColor(ContextCompat.getColor(context,
                        R.color.green));
                break;
            case 4:
                holder.hashTagText.setTextColor(ContextCompat.getColor(context,
                        R.color.pink));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }
}
