/*
 * A ListAdapter for headlines that can replace its items with setItems or add more with
 * appendItems.
 */
package com.mirorex.cacttus.tvmost.adapters.interfaces;

import android.widget.ListAdapter;

import com.mirorex.cacttus.tvmost.models.NewsHeadline;

import java.util.List;

//Interface for news headline adapter
public interface DemoAdapter extends ListAdapter {

    public void setItems(List<NewsHeadline> items);

    public void appendItems(List<NewsHeadline> moreItems);
}
