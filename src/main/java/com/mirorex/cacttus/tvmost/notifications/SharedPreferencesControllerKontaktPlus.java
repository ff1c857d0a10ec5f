/*
 * Wraps a SharedPreferences store with fixed keys for two kinds of data: per-category last-seen
 * article dates kept as formatted strings, and boolean notification switches. The notification
 * service reads the switches, asks a checkFor...NewNews method whether a fetched article is newer
 * than the stored date, and saves the article's time when it is. Dates are compared by parsing
 * both strings with one pattern, so stored values and server times must share that format. Unset
 * switches read as false and unset dates read as a fixed default.
 */
package com.mirorex.cacttus.tvmost.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirorex.cacttus.tvmost.models.News;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferencesControllerKontaktPlus {

    /**
     * Time first, then date: two-digit 24-hour hour and minute, a literal comma and space, then
     * day, month and four-digit year separated by dots. With minute precision, two times in the
     * same minute compare equal.
     */
    private static final String DATE_FROMAT = "HH:mm',' dd.MM.yyyy";

    // Keys holding the date of the last seen news for each tracked category
    private static final String last_seen_KiM_news_date = "last_seen_KiM_news_date";
    private static final String last_seen_Politika_news_date = "last_seen_Politika_news_date";
    private static final String last_seen_Ekonomija_news_date = "last_seen_Ekonomija_news_date";
    private static final String last_seen_Drustvo_news_date = "last_seen_Drustvo_news_date";
    private static final String last_seen_Kultura_news_date = "last_seen_Kultura_news_date";
    private static final String last_seen_Region_news_date = "last_seen_Region_news_date";
    private static final String last_seen_Svet_news_date = "last_seen_Svet_news_date";


    /**
     * Set once by either constructor; every read and write below goes through it.
     */
    private SharedPreferences sp;

    /**
     * Uses the given context's default preferences, the same store the service passes to the other
     * constructor.
     */
    public SharedPreferencesControllerKontaktPlus(Context ctx){
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    }
    public SharedPreferencesControllerKontaktPlus(SharedPreferences sharedPreferences) {
        sp = sharedPreferences;
    }

    /**
     * Getters return the stored string as is, or the default from loadStringPreferences; savers
     * accept any string, which is only checked for format when compared.
     */
    public String getDateForLastSeenKiMNews() {
        return loadStringPreferences(last_seen_KiM_news_date);
    }
    public void saveDateForLastSeenKiMNews(String date) {
        savePreferences(last_seen_KiM_news_date, date);
    }

    public String getDateForLastSeenPolitikaNews() {
        return loadStringPreferences(last_seen_Politika_news_date);
    }
    public void saveDateForLastSeenPolitikaNews(String date) {
        savePreferences(last_seen_Politika_news_date, date);
    }

    public String getDateForLastSeenEkonomijaNews() {
        return loadStringPreferences(last_seen_Ekonomija_news_date);
    }
    public void saveDateForLastSeenEkonomijaNews(String date) {
        savePreferences(last_seen_Ekonomija_news_date, date);
    }

    public String getDateForLastSeenDrustvoNews() {
        return loadStringPreferences(last_seen_Drustvo_news_date);
    }
    public void saveDateForLastSeenDrustvoNews(String date) {
        savePreferences(last_seen_Drustvo_news_date, date);
    }

    public String getDateForLastSeenKulturaNews() {
        return loadStringPreferences(last_seen_Kultura_news_date);
    }
    public void saveDateForLastSeenKulturaNews(String date) {
        savePreferences(last_seen_Kultura_news_date, date);
    }

    public String getDateForLastSeenRegionNews() {
        return loadStringPreferences(last_seen_Region_news_date);
    }
    public void saveDateForLastSeenRegionNews(String date) {
        savePreferences(last_seen_Region_news_date, date);
    }

    public String getDateForLastSeenSvetNews() {
        return loadStringPreferences(last_seen_Svet_news_date);
    }
    public void saveDateForLastSeenSvetNews(String date) {
        savePreferences(last_seen_Svet_news_date, date);
    }






    /* ================ DEFAULT SHARED PREFERENCES METHODS ================ */


    public boolean loadBooleanPreferences(String key){
        // Missing keys read as false, so every switch is off until something stores true.
        return sp.getBoolean(key,false);
    }

    public String loadStringPreferences(String key){
        // If a stored value no longer parses, comparisons for that category return false until a
        // parsable date is saved.
        return sp.getString(key,"14:37, 10.05.2017"); // default date when nothing is saved yet
    }

    public void savePreferences (String key, boolean iTrue){
        // commit blocks until written, so the date is stored before the caller goes on to notify;
        // its success flag is ignored.
        SharedPreferences.Editor spEd=sp.edit();
        spEd.putBoolean(key, iTrue);
        spEd.commit();
    }

    /**
     * String overload used for last-seen dates; stores whatever text it is given.
     */
    public void savePreferences (String key, String date){
        SharedPreferences.Editor spEd=sp.edit();
        spEd.putString(key, date);
        spEd.commit();
    }






    /* CHECKING DATES FOR KIM KATEGORY*/

    public boolean checkForKiMNewNews(News news) {
        // Returns true only when both the article time and the stored KiM date parse and the
        // article is strictly later; the outer test passes if either parses, but the null checks
        // then require both. E.g. stored 09:50 and article 10:05 on the same day give true; equal
        // minutes or an unparsable string give false.
        boolean isNewNews = false;
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenKiMNews())){

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenKiMNews());
            if (latest_news!=null && last_seen_news!=null){
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR POLITIKA KATEGORIJA*/

    public boolean checkForPolitikaNewNews(News news) {
        boolean isNewNews = false;
        // Same rule as the KiM check, against the Politika key.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenPolitikaNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenPolitikaNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR EKONOMIJA KATEGORIJA*/

    public boolean checkForEkonomijaNewNews(News news) {
        boolean isNewNews = false;
        // A null or unparsable string becomes a null Date, which the check below turns into false
        // rather than an exception.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenEkonomijaNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenEkonomijaNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR DRUSTVO KATEGORIJA*/

    public boolean checkForDrustvoNewNews(News news) {
        boolean isNewNews = false;
        // compareTo orders by milliseconds, but both values come from minute-precision strings, so
        // the result turns on the minute.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenDrustvoNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenDrustvoNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR KULTURA KATEGORIJA*/

    public boolean checkForKulturaNewNews(News news) {
        boolean isNewNews = false;
        // Same rule as the KiM check, against the Kultura key.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenKulturaNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenKulturaNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR REGION KATEGORIJA*/

    public boolean checkForRegionNewNews(News news) {
        boolean isNewNews = false;
        // Same rule as the KiM check, against the Region key.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenRegionNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenRegionNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }

    /* CHECKING DATES FOR SVET KATEGORIJA*/

    public boolean checkForSvetNewNews(News news) {
        boolean isNewNews = false;
        // Same rule as the KiM check, against the Svet key.
        if (checkForValidFormatDate(news.getTime()) || checkForValidFormatDate(getDateForLastSeenSvetNews())) {

            Date latest_news = getDateFromString(news.getTime());
            Date last_seen_news = getDateFromString(getDateForLastSeenSvetNews());
            if (latest_news != null && last_seen_news != null) {
                if (latest_news.compareTo(last_seen_news)>0){// new news exist
                    isNewNews = true;
                }
            }

        }
        return isNewNews;
    }




    // Utility methods
    public Date getDateFromString(String date) {
        // Validates first and then parses again, so the text is parsed twice; returns null for
        // null or unparsable input instead of throwing.
        Date responseDate = null;
        if (checkForValidFormatDate(date)) {
            try {
                // A new formatter per call, since SimpleDateFormat keeps parse state and is not
                // safe to share between threads; the default time zone and locale apply to both
                // sides of a comparison alike.
                responseDate = new SimpleDateFormat(DATE_FROMAT).parse(date);
            } catch (Exception e) {
                // error parsing date from string
            }
        }
        return responseDate;
    }

    /**
     * True when parse succeeds; parse reads from the start and is lenient, so trailing text is
     * ignored and out-of-range fields roll over, e.g. minute 75 becomes the next hour plus 15. A
     * null argument throws inside the try and gives false.
     */
    public boolean checkForValidFormatDate(String date){
        boolean isFormatedDate = false;
        try {
            new SimpleDateFormat(DATE_FROMAT).parse(date);
            isFormatedDate = true;
        }catch (Exception e){
            //  date in invalid format
        }
        return isFormatedDate;
    }




    /* ================ Methods for Settings SharedPreferences ================ */


    public boolean isNotificationServiceOn() {
        // Master switch, read by the service before any category is checked.
        return loadBooleanPreferences("news_notification_check");
    }

    /**
     * Per-category switches read by the exact keys written here; a key that was never stored reads
     * false.
     */
    public boolean isKiMCheckedInSettings(){
        return loadBooleanPreferences("KiM_news_notification_check");
    }

    public boolean isPolitikaCheckedInSettings(){
        return loadBooleanPreferences("politika_vesti_news_notification_check");
    }

    public boolean isEkonomijaCheckedInSettings(){
        return loadBooleanPreferences("ekonomija_news_notification_check");
    }

    public boolean isDrustvoCheckedInSettings(){
        return loadBooleanPreferences("drustvo_news_notification_check");
    }

    public boolean isKulturaCheckedInSettings(){
        return loadBooleanPreferences("kultura_news_notification_check");
    }

    public boolean isRegionCheckedInSettings(){
        return loadBooleanPreferences("region_news_notification_check");
    }

    public boolean isSvetCheckedInSettings(){
        return loadBooleanPreferences("svet_news_notification_check");
    }

}
