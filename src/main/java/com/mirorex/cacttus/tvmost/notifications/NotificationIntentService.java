/*
 * Runs as a background worker that, when started with its start action, checks the news service
 * for each enabled category and posts a system notification for any article newer than the last
 * one seen. onHandleIntent dispatches to checkNewsUpdate, which reads switches and last-seen dates
 * through SharedPreferencesControllerKontaktPlus, fetches each category's newest post through
 * TVMostService and hands each answer to an inline callback. The blocking execute helper keeps
 * every request and callback on the worker thread, so all work ends before the wake lock is
 * released. A new article's date is saved before pushNotification builds and shows its
 * notification.
 */
package com.mirorex.cacttus.tvmost.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.activities.SingleNewActivity;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationIntentService extends IntentService {

        /**
         * Action strings that onHandleIntent compares against; the two factory methods below put
         * them on explicit intents for this service.
         */
        private static final String ACTION_START = "ACTION_START";
        private static final String ACTION_DELETE = "ACTION_DELETE";


        /**
         * IntentService needs a no-argument constructor; the name given to super names its worker
         * thread.
         */
        public NotificationIntentService() {
            super(NotificationIntentService.class.getSimpleName());
        }

        /**
         * Builds an explicit intent for this service carrying the start action, the one action
         * onHandleIntent acts on.
         */
        public static Intent createIntentStartNotificationService(Context context) {
            Intent intent = new Intent(context, NotificationIntentService.class);
            intent.setAction(ACTION_START);
            return intent;
        }

        /**
         * Builds an explicit intent carrying the delete action; onHandleIntent runs no check for
         * it and goes straight to its finally block.
         */
        public static Intent createIntentDeleteNotification(Context context) {
            Intent intent = new Intent(context, NotificationIntentService.class);
            intent.setAction(ACTION_DELETE);
            return intent;
        }

        /**
         * IntentService calls this on its single worker thread, one intent at a time, so two
         * checks never run at once within this service.
         */
        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                String action = intent.getAction();
                if (ACTION_START.equals(action)) {
                    checkNewsUpdate();
                }
            } finally {
                // Runs even if the check throws, so the wake lock from the starting receiver is
                // always released; the requests below have finished by then.
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }

        private void processDeleteNotification(Intent intent) {
        }

        /**
         * Checks seven categories in a fixed order (KiM, politika, ekonomija, drustvo, kultura,
         * region, svet), each only when its own switch and the master switch are both on. Switches
         * default to false, so nothing is requested until true is stored. Each category repeats
         * the same steps: fetch posts, compare the first one's time with the stored last-seen
         * time, then save and notify. Because callbacks run synchronously inside this try, an
         * exception in one category skips every later category.
         */
        public void checkNewsUpdate() {
            // Any exception while reading preferences, building requests or handling an answer
            // is swallowed and ends the check.
            try {
                // The app's default preferences, the store that holds both the switches and the
                // last-seen dates.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                // One request interface built from the shared Retrofit instance serves all seven
                // categories below.
                TVMostService tvMostService = TVMostService.retrofit.create(TVMostService.class);

                // Master switch: when off, no request is made and no stored date changes.
                if (spc.isNotificationServiceOn()) {

                    //KiM Category checking
                    if (spc.isKiMCheckedInSettings()) {

                        String category = "KiM";

                        // Requests the category's posts; whatever list comes back, only its first
                        // element is examined.
                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        // execute waits for the answer, so the callback runs before
                        // onHandleIntent returns.
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                // Only an exact 200 counts; other statuses such as 404 or 500 also
                                // reach onResponse but are ignored without touching the stored
                                // date.
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    // An empty list means nothing to report; otherwise the first
                                    // article is compared with the stored KiM date, e.g. an
                                    // article at 10:05 against a stored 09:50 on the same day is
                                    // newer, while 09:50 against 09:50 is not.
                                    if (news.size() > 0 && spc.checkForKiMNewNews(news.get(0))) {
                                        // The date is saved before notifying, so if
                                        // pushNotification throws on a non-numeric id the article
                                        // is still marked seen and is not retried on the next
                                        // check.
                                        spc.saveDateForLastSeenKiMNews(news.get(0).getTime());
                                        // The category string passed here is shown upper-cased in
                                        // the notification text.
                                        pushNotification(news.get(0), "KiM");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }

                    //Politika Category checking
                    if (spc.isPolitikaCheckedInSettings()) {

                        // Same steps as the KiM block, but against the Politika switch and
                        // last-seen key.
                        String category = "politika";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    // Politika keeps its own stored date, so an article marked
                                    // seen in another category does not affect this comparison.
                                    if (news.size() > 0 && spc.checkForPolitikaNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenPolitikaNews(news.get(0).getTime());
                                        // If one article is newest in two categories, both post
                                        // with the same article id, so the later notification
                                        // replaces the earlier one.
                                        pushNotification(news.get(0), "politika");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }

                    //Ekonomija Category checking
                    if (spc.isEkonomijaCheckedInSettings()) {

                        // Each remaining block repeats the KiM steps with its own category string,
                        // switch and last-seen key; a new category needs a block here plus its
                        // switch, key and check method in the controller.
                        String category = "ekonomija";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    if (news.size() > 0 && spc.checkForEkonomijaNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenEkonomijaNews(news.get(0).getTime());
                                        pushNotification(news.get(0), "ekonomija");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }


                    //Drustvo Category checking
                    if (spc.isDrustvoCheckedInSettings()) {

                        // Sent to the server in lower case; upper-cased only for display in
                        // pushNotification.
                        String category = "drustvo";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    if (news.size() > 0 && spc.checkForDrustvoNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenDrustvoNews(news.get(0).getTime());
                                        pushNotification(news.get(0), "drustvo");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }

                    //Kultura Category checking
                    if (spc.isKulturaCheckedInSettings()) {

                        // Kultura block; same steps, its own switch, key and check method.
                        String category = "kultura";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    if (news.size() > 0 && spc.checkForKulturaNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenKulturaNews(news.get(0).getTime());
                                        pushNotification(news.get(0), "kultura");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }

                    //Region Category checking
                    if (spc.isRegionCheckedInSettings()) {

                        // Region block; same steps, its own switch, key and check method.
                        String category = "region";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    if (news.size() > 0 && spc.checkForRegionNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenRegionNews(news.get(0).getTime());
                                        pushNotification(news.get(0), "region");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }

                    //Svet Category checking
                    if (spc.isSvetCheckedInSettings()) {

                        // Svet block, the last one; an exception in any earlier block means this
                        // one never runs.
                        String category = "svet";

                        Call<List<News>> callForRecentNewsCategory = tvMostService.getNewsCategory("posts", category, 1, 1);
                        execute(callForRecentNewsCategory, new Callback<List<News>>() {
                            @Override
                            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                                if (response.code() == 200) {
                                    List<News> news = response.body();
                                    if (news.size() > 0 && spc.checkForSvetNewNews(news.get(0))) {
                                        spc.saveDateForLastSeenSvetNews(news.get(0).getTime());
                                        pushNotification(news.get(0), "svet");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<News>> call, Throwable t) {
                                // request failed. Do nothing.
                            }
                        });
                    }


                }
            } catch (Exception e) {
                // errors are ignored. Do nothing
            }
        }

        /**
         * Runs the call on this worker thread and hands its answer to the callback, so that the
         * check ends before onHandleIntent releases the wake lock.
         */
        private void execute(Call<List<News>> call, Callback<List<News>> callback) {
            Response<List<News>> response;
            try {
                // Blocks until the answer arrives; an exception here, such as a network failure,
                // goes to onFailure, while any HTTP status, error codes included, comes back as a
                // Response.
                response = call.execute();
            } catch (Exception e) {
                callback.onFailure(call, e);
                return;
            }
            // onResponse runs outside the try, so an exception it throws is not turned into
            // onFailure but reaches checkNewsUpdate's catch.
            callback.onResponse(call, response);
        }

        /**
         * Posts one notification per article id, e.g. category "kultura" gives text "KULTURA : "
         * followed by the title; tapping it opens SingleNewActivity with the article attached.
         */
        public void pushNotification(News news, String category){
            // Throws NumberFormatException when the article id is not a plain integer; that
            // ends the check in checkNewsUpdate's catch-all.
            int notificationId = Integer.parseInt(news.getId()); // same article id replaces its earlier notification
            // Default notification sound as set in the system settings.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The cast is needed because the setters inherited from the support v4 builder return
            // that base type.
            NotificationCompat.Builder mBuilder =
                    (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.news_notification_icon)
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(category.toUpperCase()+" : "+news.getTitle());
            final Intent notificationIntent = new Intent(this, SingleNewActivity.class);
            // The whole article is serialized with Gson under the extra key "news", so the opened
            // activity receives the full JSON rather than only an id.
            notificationIntent.putExtra("news", new Gson().toJson(news));
            // notificationId doubles as the request code, so each article gets its own
            // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras when the same id is posted
            // again, keeping the tap target in step with the latest JSON.
            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notificationId, mBuilder.build());
        }
}
