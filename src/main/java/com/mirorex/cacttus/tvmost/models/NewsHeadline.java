/*
 * Adds to a News post the column span and row span that the asymmetric grid reads through
 * AsymmetricItem. Both spans are 1 until setColSpanRowSpanAndPosition sets them together with the
 * position. writeToParcel writes only these three ints, in the order columnSpan, rowSpan,
 * position, and leaves out the News fields.
 */
package com.mirorex.cacttus.tvmost.models;

import android.os.Parcel;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

/**
 * A post on the headline grid, with the cells it spans there.
 */
public class NewsHeadline extends News implements AsymmetricItem {
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int position;

    public void setColSpanRowSpanAndPosition(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.position = position;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }
}
