/*
 * Builds MainActivity through create, start and resume, then runs the main looper until the
 * headline grid has rows or 500 rounds of about 20 ms have passed. It prints the toolbar title,
 * each tab title and each headline row, then draws the window's decor view into a bitmap and
 * writes it as a PNG.
 */
package com.mirorex.cacttus.tvmost;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.mirorex.cacttus.tvmost.activities.MainActivity;
import com.mirorex.cacttus.tvmost.models.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of start.sh: Robolectric plays the device. It launches MainActivity as the
 * launcher would, waits for the headlines, prints what the screen shows and saves it to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AsymmetricGridView grid = (AsymmetricGridView) activity.findViewById(R.id.listView);
        // The grid's adapter groups posts into grid rows, so the wrapped adapter is read to count
        // and get the posts themselves.
        ListAdapter headlines = ((AsymmetricGridViewAdapter) grid.getAdapter()).getWrappedAdapter();
        // Stops as soon as any post arrives; if none arrive within about 10 s it carries on and
        // prints no rows.
        for (int i = 0; i < 500 && headlines.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // About half a second more lets pending layout and image callbacks run before the screen
        // is read.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        for (int i = 0; i < headlines.getCount(); i++) {
            News news = (News) headlines.getItem(i);
            System.out.println("Row " + i + ": " + news.getCategory() + " | " + news.getTime() + " | " + news.getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout, so the PNG matches what the screen shows.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
