/*
 * Shows categories as RecyclerView rows, each with a name and a hash-tag label in a random text
 * color. A holder finds its views once and forwards taps on the row container, with the adapter
 * position, to the listener it received at creation. Because of that, setListener must run before
 * the rows are built. Names pass through Html.fromHtml, so entities such as &amp; show as plain
 * characters.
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

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private ArrayList<Category> items;
    private Context context;
    private OnItemClickListener listener;

    public CategoryListAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView hashTagText;
        private TextView categoryText;
        private RelativeLayout container;
        private OnItemClickListener listener;

        public CategoryViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            hashTagText = (TextView) itemView.findViewById(R.id.hash_tag);
            categoryText = (TextView) itemView.findViewById(R.id.category_name);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_container);

            // Only the container is clickable, so the listener gets that container as the View
            // argument.
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed,
                // and it is passed on unchanged.
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false);
        CategoryViewHolder cvh = new CategoryViewHolder(view, viewType, listener);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        Category item = items.get(position);

        holder.categoryText.setText(Html.fromHtml(item.getName()));

        // The color is drawn again on every bind, so it is not stable for a category across
        // scrolling. nextInt(4) gives 0 to 3, and adding 1 maps it onto the four cases; for
        // example, 2 becomes 3 and picks green.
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
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }
}
