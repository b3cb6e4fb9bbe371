/*
 * Shows comments as RecyclerView rows with the author's avatar, name, date and rendered text.
 * onBindViewHolder reads the comment at the given position and loads the 96-pixel avatar URL with
 * Glide, or a default author icon when that URL is missing. It also converts the HTML name and
 * content into styled text. Row containers are wired to a listener taken from the adapter when
 * each holder is created.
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
import app.model.comment.Comment;

import com.bumptech.glide.Glide;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {

    private ArrayList<Comment> items;
    private Context context;
    private OnItemClickListener listener;

    public CommentListAdapter(Context context, ArrayList<Comment> items) {
        this.context = context;
        this.items = items;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView authorName;
        private TextView commentDate;
        private TextView commentText;
        private ImageView authorImage;
        private RelativeLayout container;
        private OnItemClickListener listener;

        public CommentViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            authorImage = (ImageView) itemView.findViewById(R.id.author_img);
            authorName = (TextView) itemView.findViewById(R.id.author_name);
            commentDate = (TextView) itemView.findViewById(R.id.comment_date);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
            container = (RelativeLayout) itemView.findViewById(R.id.lyt_comment);

            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching it, since RecyclerView adds it to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        CommentViewHolder cvh = new CommentViewHolder(view, viewType, listener);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {

        Comment item = items.get(position);

        String authorImage = null;
        // getAuthorAvatars() must not be null. Only the 96 size is checked, and a null there
        // leaves authorImage null, so the icon branch runs.
        if(item.getAuthorAvatars().getAvatar96() != null) {
            authorImage = item.getAuthorAvatars().getAvatar96();
        }

        // Loading the icon in the else branch keeps a reused holder from showing the previous
        // commenter's avatar.
        if(authorImage != null) {
            Glide.with(context).load(authorImage).into(holder.authorImage);
        } else {
            Glide.with(context).load(R.drawable.ic_author).into(holder.authorImage);
        }

        holder.authorName.setText(Html.fromHtml(item.getAuthorName()));
        holder.commentDate.setText(item.getDate());
        // getContent() must not be null. Its rendered HTML, such as paragraph tags, is converted
        // to styled text here.
        holder.commentText.setText(Html.fromHtml(item.getContent().getRendered()));

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return items != null ? items.size() : 0;
    }
}
