/*
 * Feeds a ViewPager with PostSummary items, one freshly inflated page per post. instantiateItem
 * fills the page's title and featured image, adds the page to the container and returns the page
 * view itself as the key. isViewFromObject matches a page to that key, and destroyItem removes it
 * again. Card taps go to the current listener together with the page's position.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import app.listener.OnItemClickListener;
import app.model.wp.PostSummary;

import com.bumptech.glide.Glide;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

public class FeaturedPagerAdapter extends PagerAdapter {

    private ArrayList<PostSummary> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public FeaturedPagerAdapter(Context context, ArrayList<PostSummary> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view as its key object.
        return view.equals(object);
    }

    public void setListener(OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    @Override
    public int getCount() {
        // items must not be null, because its size is the page count.
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View view = inflater.inflate(R.layout.item_featured_pager_list,container,false);

        TextView featuredPostTitle = (TextView) view.findViewById(R.id.title_text);
        ImageView featuredPostImage = (ImageView) view.findViewById(R.id.post_img);
        CardView cardView = (CardView) view.findViewById(R.id.card_view_top);

        PostSummary item = items.get(position);

        String postImage = null;
        // The order of these checks matters: the size check guards get(0), and the
        // getMediaDetails() check guards getSizes(). getSizes() and getFull() are assumed
        // non-null.
        if(item.getEmbedded().getFeaturedMedia().size() > 0 && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                && item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null) {
            postImage = item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
        }

        // No placeholder is needed when postImage is null, because each page is a new view and
        // cannot show a previous post's image.
        if(postImage != null) {
            Glide.with(context).load(postImage).into(featuredPostImage);
        }
        featuredPostTitle.setText(Html.fromHtml(item.getTitle().getRendered()));

        container.addView(view);

        // View Pager on ITEM CLICK
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // listener is read when the card is tapped, not when the page is built, so
                    // setListener also takes effect on pages that already exist.
                    listener.onItemClick(position, v);
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
