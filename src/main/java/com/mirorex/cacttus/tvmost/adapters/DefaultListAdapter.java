/*
 * Feeds a list of NewsHeadline items to a ListView and gives the first rows different layouts.
 * Position 0 gets a large headline layout with a shortened HTML-decoded text preview, positions 1
 * and 2 share a side layout, and later rows use a horizontal layout. Each row loads its thumbnail
 * with Picasso and shows its category, time and HTML-decoded title. setItems and appendItems let
 * callers replace or extend the list and then refresh the view.
 */
package com.mirorex.cacttus.tvmost.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.adapters.interfaces.DemoAdapter;
import com.mirorex.cacttus.tvmost.models.NewsHeadline;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DefaultListAdapter extends ArrayAdapter<NewsHeadline> implements DemoAdapter {

    private static final int HEAD_LINE_NEWS = 0;
    private final LayoutInflater layoutInflater;
    private Context context;

    public DefaultListAdapter(Context context, List<NewsHeadline> items) {
        super(context, 0, items);
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.context = context;
        // The inflater is fetched once here, so getView does not have to look it up again for
        // every row.
        layoutInflater = LayoutInflater.from(context);
    }

    public DefaultListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v;
        NewsHeadline item = getItem(position);
        // The layout is chosen only when a new view is inflated. A recycled convertView is reused
        // unchanged, so it only has the right layout if getItemViewType gives rows of the same
        // type the same layout.
        if (convertView == null) {

            switch (position) {
                case 0:
                    v = layoutInflater.inflate(R.layout.list_item_news_home_first, parent, false);

                    break;
                case 1:
                    v = layoutInflater.inflate(R.layout.list_item_news_home_right, parent, false);

                    break;
                case 2:
                    v = layoutInflater.inflate(R.layout.list_item_news_home_right, parent, false);

                    break;
                default:
                    v = layoutInflater.inflate(R.layout.list_item_news_horizontal, parent, false);

                    break;
            }
        }
        else{
            v=convertView;
        }
        TextView title = (TextView) v.findViewById(R.id.news_body_title);
        TextView content = (TextView) v.findViewById(R.id.news_content_title);
        TextView category = (TextView) v.findViewById(R.id.news_body_category);
        TextView date = (TextView) v.findViewById(R.id.news_body_date);
        ImageView imgThumb = (ImageView) v.findViewById(R.id.news_head_img);

        String imageUrl = item.getImage();
        // Only the top row prefers the large image, and it falls back to the normal image when
        // getImage_big() is null.
        if (position == 0 && item.getImage_big() != null) {
            imageUrl = item.getImage_big();
        }
        Picasso.with(context)
                .load(imageUrl)
                .into(imgThumb);
        if(position==0){
            String contentNews = item.getText();
            // The flag-taking fromHtml overload exists from API 24 (N) onward, so older devices
            // use the single-argument form instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentNews= String.valueOf(Html.fromHtml(contentNews, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentNews= String.valueOf(Html.fromHtml(contentNews));
            }
            // Cut the preview at the last word boundary
            int lastSpace = contentNews.lastIndexOf(" ");
            if (lastSpace >= 0) {
                contentNews = contentNews.substring(0, lastSpace);
            }
            // Example: the decoded text "Rain expected tomorrow" has its last space at index 13,
            // so it becomes "Rain expected" and then "Rain expected ...". Text with no space is
            // kept whole and still gets the suffix.
            contentNews += " ...";
            content.setText(contentNews);

        }

        // getCategory() must not be null, because toUpperCase is called on it directly.
        category.setText(item.getCategory().toUpperCase());
        date.setText(item.getTime());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(String.valueOf(Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_LEGACY)));
        } else {
            title.setText(String.valueOf(Html.fromHtml(item.getTitle())));
        }
        return v;

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps position 0 to 0, positions 1 and 2 (the side layout) to 1, and every later position
        // to 2. Each value must stay below the count of 3 returned by getViewTypeCount.
        int res;
        switch (position) {
            case 0:
                res = 0;
                break;
            case 1:
                res = 1;
                break;
            case 2:
                res = 1;
                break;
            default:
                res = 2;
                break;
        }

        return res;
    }

    @Override
    public void appendItems(List<NewsHeadline> newItems) {
        // addAll adds the items after the existing ones, and notifyDataSetChanged then redraws the
        // list.
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<NewsHeadline> moreItems) {
        // Clearing first and then reusing appendItems means a replacement triggers the same
        // refresh as an append.
        clear();
        appendItems(moreItems);    }
}
