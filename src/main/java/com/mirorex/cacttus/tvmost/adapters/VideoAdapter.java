/*
 * Feeds YouTube video items into a RecyclerView, where each row shows the item's title, its time
 * text and a thumbnail built from the video link. The items live in mData: addData appends to it,
 * and setData swaps in a new copy. Both redraw every row. onBindViewHolder hands the item at a
 * position to its holder, whose setData fills the views and asks Picasso for the thumbnail through
 * the adapter's context.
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
import com.mirorex.cacttus.tvmost.models.VideoYoutubeNews;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa za adapter za video
 */

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolderNews> {


    /**
     * setData points this at a fresh list, so later changes to a caller's list do not reach the
     * adapter.
     */
    private List<VideoYoutubeNews> mData = new ArrayList<>();
    private Context context;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so RecyclerView attaches it later.
        View view = View.inflate(parent.getContext(), R.layout.list_item_video, null);
        MyViewHolderNews holder = new MyViewHolderNews(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoAdapter.MyViewHolderNews holder, int position) {
        VideoYoutubeNews currentObj = mData.get(position);

        holder.setData(currentObj, position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    //return video in specific position
    public VideoYoutubeNews getVideoInPosition(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1.
        return mData.get(position);
    }

    public void addData(@NonNull List<? extends VideoYoutubeNews> videos) {
        mData.addAll(videos);
        // A full data-set change rebinds every row, not only the appended range.
        notifyDataSetChanged();
    }


    public void setData(@NonNull List<? extends VideoYoutubeNews> videos) {
        mData = new ArrayList<>();
        mData.addAll(videos);
        notifyDataSetChanged();
    }

    class MyViewHolderNews extends RecyclerView.ViewHolder {
        TextView title, location;
        ImageView imgThumb;
        int position;
        VideoYoutubeNews current;

        public MyViewHolderNews(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_body_title);
            location = (TextView) itemView.findViewById(R.id.news_body_location);
            imgThumb = (ImageView) itemView.findViewById(R.id.news_head_img);

        }

        public void setData(VideoYoutubeNews current, int position) {

            this.title.setText(current.getTitle());
            // The location view shows the item's time text.
            this.location.setText(current.getTime());
            this.position = position;
            this.current = current;

            // Stays null when the link matches neither host; Picasso then loads nothing and
            // clears the image.
            String baseUrlImage = null;
            if (current.getVideo().indexOf("youtu.be") > 0) {
                int id_position = current.getVideo().lastIndexOf("/");
                String videoId = current.getVideo().substring(id_position + 1);
                baseUrlImage = "http://img.youtube.com/vi/" + videoId + "/default.jpg";
            } else if (current.getVideo().indexOf("youtube.com") > 0) {
                int id_position = current.getVideo().lastIndexOf("=");
                String videoId = current.getVideo().substring(id_position + 1);
                baseUrlImage = "http://img.youtube.com/vi/" + videoId + "/default.jpg";
            }

            //Loading images
            Picasso.with(context).load(baseUrlImage).into(imgThumb);


        }
    }

}
