/*
 * Shows NotificationItem entries as RecyclerView rows with a title and a message. onBindViewHolder
 * reads the item at the position, draws the title bold or normal depending on its unread flag, and
 * fills both texts. The whole row view is the click target, forwarding the adapter position to the
 * listener the holder got at creation, so setListener must be called before rows are built.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.notification.NotificationItem;

import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

@SuppressWarnings("DefaultFileTemplate")
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {

    private ArrayList<NotificationItem> items;
    private OnItemClickListener listener;

    public NotificationListAdapter(Context context, ArrayList<NotificationItem> notificationItems) {
        // notificationItems must not be null, since getItemCount reads its size without a check.
        this.items = notificationItems;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView titleText, subTitleText;
        private ImageView imageView;
        private OnItemClickListener listener;

        public NotificationViewHolder(View view, int viewType, OnItemClickListener listener) {
            super(view);
            this.listener = listener;

            // The row root receives taps, so the listener gets the whole row as its View.
            view.setOnClickListener(this);
            titleText = (TextView)view.findViewById(R.id.tv_noti_title);
            subTitleText = (TextView)view.findViewById(R.id.tv_noti_sub_title);
            imageView = (ImageView)view.findViewById(R.id.img_noti);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(getAdapterPosition(), view);
            }
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(view, viewType, listener);
        return notificationViewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        String title = items.get(position).getTitle();
        String subTitle = items.get(position).getMessage();

        if(title != null) {
            // unread notifications are shown in bold
            if(items.get(position).isUnread()) {
                // setTypeface with a null face applies the style to the default face, so switching
                // between BOLD and NORMAL works on a reused holder.
                holder.titleText.setTypeface(null, Typeface.BOLD);
            } else {
                holder.titleText.setTypeface(null, Typeface.NORMAL);
            }
            holder.titleText.setText(title);
            holder.subTitleText.setText(subTitle);
        } else {
            // A reused holder must not keep the previous row's texts.
            holder.titleText.setText(null);
            holder.subTitleText.setText(subTitle);
        }

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return items.size();
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        // Only holders created after this call get the listener; existing rows keep the one they
        // were built with.
        this.listener = mItemClickListener;
    }
}
