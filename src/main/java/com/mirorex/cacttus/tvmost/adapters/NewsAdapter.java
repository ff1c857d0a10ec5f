/*
 * A RecyclerView adapter that shows a list of News items as rows inflated from list_item_news.
 * Each row's holder shows the title, category, time and a thumbnail that Picasso loads from the
 * item's image URL. setData replaces the whole list and addData appends to it; both refresh every
 * row at once, without item-level change events.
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolderNews> {
    private List<News> mData = new ArrayList<>();
    private Context context;

    public NewsAdapter(Context context) {
        this.context = context;
    }
    @NonNull
    @Override
    public NewsAdapter.MyViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without a parent, so every view type gets the same list_item_news
        // layout.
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
     * The position must be between 0 and getItemCount() - 1; any other value makes the list's get
     * throw IndexOutOfBoundsException.
     */
    public News getNewsInPosition(int position) {
        return mData.get(position);
    }
    public void addData(@NonNull List<? extends News> news){
        mData.addAll(news);
        notifyDataSetChanged();
    }
    public void setData(@NonNull List<? extends News> news) {
        // A new ArrayList is filled from the argument, so the caller's list is not kept, and later
        // changes to it do not reach the adapter.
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
         * The item and its position are stored on the holder each time it is bound, so they always
         * describe the row currently shown, not an earlier one.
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
