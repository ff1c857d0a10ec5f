/*
 * Draws each row of the share-option dialog as a label with an icon. The icon is taken from the
 * social_icons array resource at the row's position, so that array must list icons in the same
 * order as the label array given to the constructor.
 */
package com.mirorex.cacttus.tvmost.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.cacttus.tvmost.R;

public class SocialListAdapter extends ArrayAdapter<String> {
    public SocialListAdapter(Context context, String[] items) {
        super(context, R.layout.social_list, items);
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView inflates a new view on every call and ignores convertView. The TypedArray is
        // obtained here for each call and recycled below once the icon ID has been read.
        final TypedArray imgs = getContext().getResources().obtainTypedArray(R.array.social_icons);
       View socialView = LayoutInflater.from(getContext()).inflate(R.layout.social_list, parent, false);
        // Get the data item for this position
        String singelSocialItem = getItem(position);
        TextView socialText = (TextView) socialView.findViewById(R.id.textSocialView);
        ImageView socialImage = (ImageView) socialView.findViewById(R.id.iconSocial);
        socialText.setText(singelSocialItem);
        // Index positions in the resource array must line up with the labels. If position is past
        // the end of the array, getResourceId returns the default of -1.
        socialImage.setImageResource(imgs.getResourceId(position, -1));
        imgs.recycle();

        // Return the completed view to render on screen
        return socialView;


    }
}
