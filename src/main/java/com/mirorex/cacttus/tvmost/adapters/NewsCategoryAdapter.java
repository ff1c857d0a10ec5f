/*
 * Lays out News items in a RecyclerView, one list_item_news row per item. Its holder shows the
 * title, category and time, and Picasso fills the thumbnail from getImage(). Callers load data
 * with setData, which replaces the contents, or addData, which appends; either way
 * notifyDataSetChanged redraws all rows.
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

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.MyViewHolderNews> {
    private List<News> mData = new ArrayList<>();
    private Context context;

    public NewsCategoryAdapter(Context context) {
        this.context = context;
    }
    @NonNull
    @Override
    public NewsCategoryAdapter.MyViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation passes a null parent, and every viewType uses the same row layout.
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
     * Valid positions run from 0 to getItemCount() - 1; outside that range the list's get throws.
     */
    public News getNewsInPosition(int position) {
        return mData.get(position);
    }
    /**
     * New items go after the existing ones, and no duplicate check is made.
     */
    public void addData(@NonNull List<? extends News> news){
        mData.addAll(news);
        notifyDataSetChanged();
    }
    public void setData(@NonNull List<? extends News> news) {
        // The contents are copied into a fresh ArrayList, so the adapter is independent of the
        // caller's list afterwards.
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
         * Runs on every bind, including when a recycled holder is reused, so the current item and
         * position are overwritten each time.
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
