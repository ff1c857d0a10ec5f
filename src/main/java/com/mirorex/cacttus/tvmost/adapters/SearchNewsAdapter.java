/*
 * Binds a list of News results to a RecyclerView using the shared list_item_news row. Each holder
 * fills in the title, category and time text, and Picasso loads the thumbnail from the item's
 * image URL. setData swaps in a new result set and addData extends the current one; both then call
 * notifyDataSetChanged so the whole list is redrawn.
 */
package com.mirorex.cacttus.tvmost.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.models.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsAdapter extends RecyclerView.Adapter<SearchNewsAdapter.MyViewHolderNews> {
    private List<News> mData = new ArrayList<>();
    private Context context;

    public SearchNewsAdapter(Context context) {
        this.context = context;
    }
    @NonNull
    @Override
    public SearchNewsAdapter.MyViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a null parent and the same layout for every view type, so every result row looks
        // the same.
        View view = View.inflate(parent.getContext(), R.layout.list_item_news, null);

        MyViewHolderNews holder = new MyViewHolderNews(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolderNews holder, int position) {
        News currentObj = mData.get(position);
        holder.setData(currentObj, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Expects a position from 0 to getItemCount() - 1, and throws IndexOutOfBoundsException
     * outside that range.
     */
    public News getNewsInPosition(int position) {
        return mData.get(position);
    }
    /**
     * Appends the new results without removing repeats, so the same item added twice appears
     * twice.
     */
    public void addData(@NonNull List<? extends News> news){
        mData.addAll(news);
        notifyDataSetChanged();
    }
    public void setData(@NonNull List<? extends News> news) {
        // The adapter copies the results into its own new list rather than keeping the caller's
        // list.
        mData = new ArrayList<>();
        mData.addAll(news);
        notifyDataSetChanged();
    }

    class MyViewHolderNews extends RecyclerView.ViewHolder {
        TextView title;
        TextView category;
        TextView date;
        News current;
        int position;
        ImageView imgThumb;

        public MyViewHolderNews(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_body_title);
            category = (TextView) itemView.findViewById(R.id.news_body_category);
            date = (TextView) itemView.findViewById(R.id.news_body_date);
            imgThumb = (ImageView) itemView.findViewById(R.id.news_head_img);
        }

        /**
         * The bound item and its position are written onto the holder on every bind, replacing
         * whatever an earlier row had stored there.
         */
        public void setData(News current, int position) {
            this.current = current;
            this.position = position;
            title.setText(current.getTitle());
            category.setText(current.getCategory());
            date.setText(current.getTime());
            Picasso.with(context)
                    .load(current.getImage())
                    .into(imgThumb);
        }
    }
}
