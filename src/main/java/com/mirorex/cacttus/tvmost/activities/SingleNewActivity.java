/*
 * Shows one news item that arrives as JSON in the "news" intent extra. onCreate parses it into
 * currentNews, builds an HTML page from the item's image, time, title and text, and loads that
 * page into a WebView. The share menu opens a dialog whose four choices all read currentNews, so
 * it relies on onCreate having set that field first. Pressing back stops and destroys the WebView
 * before the activity finishes.
 */
package com.mirorex.cacttus.tvmost.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.adapters.SocialListAdapter;
import com.mirorex.cacttus.tvmost.models.News;

/**
 * Ova klasa predstavlja aktivnost, za prikaz pojedinacne vesti.
 */

public class SingleNewActivity extends AppCompatActivity {
    // Objlekat vesti
    private News currentNews;
    // Strana koja prikazuje vest u html formatu
    private WebView webview;
    /**
     * Konstruktor
     */
    public SingleNewActivity() {
    }

    // Dijalog za deljenje vesti na soc media.
    ShareDialog shareDialog;
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_news);

        // Podesi toolbar za aktivnost.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("VESTI");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Inicijalizuj fejs bukove vezi
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The dialog is built only after sdkInitialize, so the SDK is set up before it is used.
        shareDialog = new ShareDialog(this);


        // Parsuj objkat vesti iz json formata.
        String newsJson = getIntent().getStringExtra("news");
        Gson gson = new Gson();
        // The extra must hold a JSON object that maps onto News; the result is stored in
        // currentNews so the share actions can read its title, text and url later.
        News news = gson.fromJson(newsJson, News.class);
        setCurrentNews(news);

        // Prikazi web stranicu sa vest
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Returning false lets the WebView load tapped links itself instead of passing them to
        // another app.
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
        });

        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        // The big image wins when present: with image "a.jpg" and image_big "b.jpg" the page shows
        // b.jpg, and with image_big null it falls back to a.jpg.
        String imageUrl = news.getImage();
        if (news.getImage_big() != null) {
            imageUrl = news.getImage_big();
        }

        //
        // Pravljenje stringa sa html tagovima za prikaz na web strani
        //
        String headerData = "<html lang=\"sr\">\n" +
                "\t<head>\n" +
                "\t<style>body { font-family: 'Arial'; font-size: 1.2em;}  img{ max-width: 100% !important;height: auto !important;}" +
                "\t</style>\n" +
                "\t</head>\n" +
                "\t<body>";

        // The URL is escaped so a quote inside it cannot end the src attribute early.
        headerData = headerData + "<img style=\"width: 100%; height: auto; margin:0 0 3px 0;\" src=\"" +
                escapeHtml(imageUrl) + "\" />";

        headerData = headerData + "<h6 style=\" float: left; width: 100%; text-align: left; padding: 0; margin: 3% 0 1% 0; " +
                "color: #999999; font-size:0.6em;\"> Vesti | " + escapeHtml(news.getTime()) + "</h6>";

        headerData = headerData + "<h5  style=\" float: left; width: 100%; color: #1083c1; padding: 0; margin: 3% 0 10% 0; " +
                "font-size: 1.1em;\">" + escapeHtml(news.getTitle()) + "</h5>";

        // The text is not escaped, so any markup it holds is rendered; newlines become <br/> so
        // line breaks survive HTML, e.g. "a\nb" becomes "a<br/>b".
        String temp = news.getText().replaceAll("\n", "<br/>");
        String content = "<div style=\"color: #666666; font-size: 0.85em;\">" + temp + "</div>";

        String dataFooter = "</body>\n" +
                "\t</html>";

        String htmlContent = headerData + content + dataFooter;
        // With a null base URL, relative links in the content have nothing to resolve against;
        // "utf-8" keeps non-ASCII letters intact.
        webview.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

    }

    /**
     * String.valueOf turns null into the text "null", and htmlEncode then escapes characters such
     * as <, >, & and quotes, so a null time or title shows as "null" rather than failing.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Metoda koja prikazuje iskachuci dijalog za odabiranja aplikacije za deljenje vesti.
     */
    public void startShareDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        // onClick matches these labels by exact string, so renaming one here also needs the
        // matching branch below changed.
        final String[] socialIcon = {"Facebook", "Twitter", "Viber", "Whatsapp"};
        final ArrayAdapter<String> arrayAdapter = new SocialListAdapter(
                SingleNewActivity.this,
                socialIcon);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, and the adapter maps it back to its label.
                String strName = arrayAdapter.getItem(which);
                if (strName.equals("Facebook")) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getApplicationContext());
                    postOnFb(builderSingle);

                } else if (strName.equals("Twitter")) {
                    sendTweet();

                } else if (strName.equals("Whatsapp")) {
                    // setPackage limits the send to that one app; if it is not installed,
                    // startActivity throws and the catch shows a toast instead of crashing.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getCurrentNews().getUrl());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(SingleNewActivity.this, "Could not launch WhatsApp", Toast.LENGTH_SHORT).show();
                    }

                } else if (strName.equals("Viber")) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.setPackage("com.viber.voip");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getCurrentNews().getUrl());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(SingleNewActivity.this, "Could not launch Viber", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            /**
             * Metoda za deljenje vesti na fejsbuk.
             * @param view
             */
            public void postOnFb(AlertDialog.Builder view) {
                // If the share dialog cannot show link content, nothing happens and the user gets
                // no message.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getCurrentNews().getTitle())
                            .setContentDescription(
                                    getCurrentNews().getText())
                            .setContentUrl(Uri.parse(getCurrentNews().getUrl()))
                            .build();
                    shareDialog.show(linkContent);
                }

            }

            /**
             * Metoda za delejne vesti na tviter.
             */
            public void sendTweet() {
                // Uri.encode percent-encodes both values so spaces or & in them cannot break the
                // query, e.g. "A & B" becomes "A%20%26%20B".
                String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(currentNews.getTitle()) + "&url=" +
                        Uri.encode(getCurrentNews().getUrl());
                Uri uri = Uri.parse(tweetUrl);
                // ACTION_VIEW hands the intent URL to whatever browser or app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        builderSingle.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports as handled by returning true, including ids not listed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(getBaseContext(), SettingsKontaktPlus.class);
                startActivity(intent);
                break;
            case R.id.menu_item_share:
                startShareDialog();
                break;
        }
        return true;
    }

    /**
     * Metoda za dobavljanje objakta za vest.
     */
    public News getCurrentNews() {
        return currentNews;
    }

    /**
     * Metoda za cuvanje trenutnog objekta vesti.
     * @param n objkat vesti
     */
    public void setCurrentNews(News n) {
        this.currentNews = n;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The WebView is stopped, emptied and destroyed after the back step, and the field is set
        // to null, so no code may touch webview once back has been pressed.
        webview.stopLoading();
        webview.removeAllViews();
        webview.destroy();
        webview = null;
        this.finish();
    }
}
