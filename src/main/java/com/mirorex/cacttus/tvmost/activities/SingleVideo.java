/*
 * Shows one YouTube video described by a JSON intent extra and offers a dialog to share its link.
 * onCreate parses the extra into youtubeVideo, takes a video ID from its URL and passes that ID to
 * the embedded player once the player reports it is ready. The share icon opens startShareDialog,
 * which routes the chosen label to Facebook, Twitter, WhatsApp or Viber. Every share path reads
 * the video through getCurrentVideo, so setCurrentVideo changes what gets shared but does not
 * change what is playing.
 */
package com.mirorex.cacttus.tvmost.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.adapters.SocialListAdapter;
import com.mirorex.cacttus.tvmost.models.PlayerConfig;
import com.mirorex.cacttus.tvmost.models.VideoYoutubeNews;

public class SingleVideo extends YouTubeBaseActivity {
    ImageView shareImage;
    ImageView imageHome;
    /**
     * Holds only the extracted ID (the text after the last "/" or "="), not the full link; the
     * share actions use getCurrentVideo().getVideo() instead.
     */
    public String shareUrl;
    VideoYoutubeNews youtubeVideo;
    ShareDialog shareDialog;
    YouTubePlayerView youTubePlayerView;
   YouTubePlayer.OnInitializedListener onInitializedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // The SDK is initialized before the ShareDialog below is constructed, so this call must
        // stay ahead of it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);


        shareImage = (ImageView) findViewById(R.id.share_image);
        imageHome = (ImageView) findViewById(R.id.image_home);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShareDialog();
            }
        });

        imageHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Precondition: the intent must carry a JSON string under "vimeoVideo" that Gson can map
        // onto VideoYoutubeNews, because its title and video URL are used right away.
        String videoJson = getIntent().getStringExtra("vimeoVideo");
        Gson gson = new Gson();
        youtubeVideo= gson.fromJson(videoJson, VideoYoutubeNews.class);
        TextView title = (TextView) findViewById(R.id.video_description);
        title.setText(youtubeVideo.getTitle());
        String videoId = "";
        if (youtubeVideo.getVideo().indexOf("youtu.be") > 0) {
             int id_position = youtubeVideo.getVideo().lastIndexOf("/");
            videoId = youtubeVideo.getVideo().substring(id_position + 1);

        } else if (youtubeVideo.getVideo().indexOf("youtube.com") > 0) {
             int id_position = youtubeVideo.getVideo().lastIndexOf("=");
            videoId = youtubeVideo.getVideo().substring(id_position + 1);
        }
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        // A final copy lets the anonymous listener below capture the ID.
        final String finalVideoId = videoId;
        shareUrl = finalVideoId;
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.loadVideo(finalVideoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };

        // Initialization is asynchronous, so playback starts only when the listener's success
        // callback runs and calls loadVideo.
        youTubePlayerView.initialize(PlayerConfig.API_KEY,onInitializedListener);

    }


    /**
     * Builds a list dialog from four labels shown through SocialListAdapter. The click handler
     * dispatches by comparing the label text, so each label here must exactly match one of the
     * equals checks below.
     */
    public void startShareDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

        final String[] socialIcon = {"Facebook", "Twitter","Viber", "Whatsapp"};
        final ArrayAdapter<String> arrayAdapter = new SocialListAdapter(this, socialIcon);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                if (strName.equals("Facebook")) {
                    postOnFb(new AlertDialog.Builder(getApplicationContext()));
                } else if (strName.equals("Twitter")){
                    sendTweet();
                } else if (strName.equals("Whatsapp")){
                    // The send intent is restricted to a single package. If that app is not
                    // installed, startActivity throws ActivityNotFoundException, which is caught
                    // here and reported with a toast.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Uri.parse(getCurrentVideo().getVideo()));
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                    } catch (Exception e) {
                        Toast.makeText(SingleVideo.this, "Could not launch WhatsApp", Toast.LENGTH_SHORT).show();

                    }                }
                else if (strName.equals("Viber")) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.viber.voip");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Uri.parse(getCurrentVideo().getVideo()));
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                    } catch (Exception e) {
                        Toast.makeText(SingleVideo.this, "Could not launch Viber", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            public void postOnFb(AlertDialog.Builder view){


                // When canShow returns false, the method returns and the user gets no feedback.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getCurrentVideo().getTitle())
                            .setContentUrl(Uri.parse(getCurrentVideo().getVideo()))
                            .build();

                    shareDialog.show(linkContent);
                }

            }

            public void sendTweet() {
                // Both parts are URL-encoded so they cannot break the query string. Example: the
                // title "A & B" becomes "A%20%26%20B", so its "&" is not read as a new parameter.
                String tweetUrl = "https://twitter.com/intent/tweet?text="+Uri.encode(getCurrentVideo().getTitle())+"&url="+ Uri.encode(String.valueOf(Uri.parse(getCurrentVideo().getVideo())));
                Uri uri = Uri.parse(tweetUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        builderSingle.show();
    }

    public VideoYoutubeNews getCurrentVideo() {
        return youtubeVideo;    }

    public void setCurrentVideo(VideoYoutubeNews video) {
        this.youtubeVideo = video;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, which marks it as handled, but only the home button does
        // anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


}
