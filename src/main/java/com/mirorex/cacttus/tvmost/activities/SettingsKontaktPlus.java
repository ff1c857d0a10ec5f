package com.mirorex.cacttus.tvmost.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.broadcast_receivers.NotificationEventReceiver;
import com.mirorex.cacttus.tvmost.notifications.SharedPreferencesControllerKontaktPlus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ova klasa se koristi za cuvanje i upravljenje kategorijama vesti koje ce korisniku stizati
 * u notifikacijama.
 */

public class SettingsKontaktPlus extends AppCompatActivity {

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za notifikacije. Tj ako je notifikacija ukljucena.
    public static final String news_notification_check = "news_notification_check";
    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za KiM notifikacije. Tj ako je notifikacija ukljucena.
    public static final String KiM_news_notification_check = "KiM_news_notification_check";
    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za politiku notifikacije. Tj ako je notifikacija ukljucena.
    public static final String politika_vesti_news_notification_check = "politika_vesti_news_notification_check";

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za ekonomiju notifikacije. Tj ako je notifikacija ukljucena.
    public static final String ekonomija_news_notification_check = "ekonomija_news_notification_check";

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za drustvo notifikacije. Tj ako je notifikacija ukljucena.
    public static final String drustvo_news_notification_check = "drustvo_news_notification_check";

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za kulturu notifikacije. Tj ako je notifikacija ukljucena.
    public static final String kultura_news_notification_check = "kultura_news_notification_check";

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za region notifikacije. Tj ako je notifikacija ukljucena.
    public static final String region_news_notification_check = "region_news_notification_check";

    // Konstanta koja se koristi za etikatu za podatak u shared prefenrences Android mehanizmu,
    // za cuvanje stanja za svet notifikacije. Tj ako je notifikacija ukljucena.
    public static final String svet_news_notification_check = "svet_news_notification_check";

    // Konstanta koja se koristi za definisanje formata datuma.
    private static final String DATE_FROMAT = "HH:mm',' dd.MM.yyyy";

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Switch mySwitch = (Switch) findViewById(R.id.notificationSwitch);
        final CheckBox KiMNewsCategoryCheckBox = (CheckBox) findViewById(R.id.KiMNewsCategoryCheckBox);
        final CheckBox politikaNewsCategoryCheckBox = (CheckBox) findViewById(R.id.politikaNewsCategoryCheckBox);
        final CheckBox ekonomijaNewsCategoryCheckBox = (CheckBox) findViewById(R.id.ekonomijaNewsCategoryCheckBox);
        final CheckBox drustvoNewsCategoryCheckBox = (CheckBox) findViewById(R.id.drustvoNewsCategoryCheckBox);
        final CheckBox kulturaNewsCategoryCheckBox = (CheckBox) findViewById(R.id.kulturaNewsCategoryCheckBox);
        final CheckBox regionNewsCategoryCheckBox = (CheckBox) findViewById(R.id.regionNewsCategoryCheckBox);
        final CheckBox svetNewsCategoryCheckBox = (CheckBox) findViewById(R.id.svetNewsCategoryCheckBox);

        // Proveri u shared preferences mehanzimu da li su notifikacije za vesti ukljucene.
        boolean switchState = loadBooleanPreferences(SettingsKontaktPlus.news_notification_check);
        if (switchState) {
            mySwitch.setChecked(true);
        } else {
            mySwitch.setChecked(false);

            // Ako su disabled sve vesti, nemj ni odredjene bit ukljucene.
            KiMNewsCategoryCheckBox.setEnabled(false);
            politikaNewsCategoryCheckBox.setEnabled(false);
            ekonomijaNewsCategoryCheckBox.setEnabled(false);
            drustvoNewsCategoryCheckBox.setEnabled(false);
            kulturaNewsCategoryCheckBox.setEnabled(false);
            regionNewsCategoryCheckBox.setEnabled(false);
            svetNewsCategoryCheckBox.setEnabled(false);

        }
        boolean KiMNewsState = loadBooleanPreferences(SettingsKontaktPlus.KiM_news_notification_check);
        if (KiMNewsState) {
            KiMNewsCategoryCheckBox.setChecked(true);
        } else {
            KiMNewsCategoryCheckBox.setChecked(false);
        }

        boolean politikaNewsState = loadBooleanPreferences(SettingsKontaktPlus.politika_vesti_news_notification_check);
        if (politikaNewsState) {
            politikaNewsCategoryCheckBox.setChecked(true);
        } else {
            politikaNewsCategoryCheckBox.setChecked(false);
        }

        boolean ekonomijaNewsState = loadBooleanPreferences(SettingsKontaktPlus.ekonomija_news_notification_check);
        if (ekonomijaNewsState) {
            ekonomijaNewsCategoryCheckBox.setChecked(true);
        } else {
            ekonomijaNewsCategoryCheckBox.setChecked(false);
        }

        boolean drustvoNewsState = loadBooleanPreferences(SettingsKontaktPlus.drustvo_news_notification_check);
        if (drustvoNewsState) {
            drustvoNewsCategoryCheckBox.setChecked(true);
        } else {
            drustvoNewsCategoryCheckBox.setChecked(false);
        }

        boolean kulturaNewsState = loadBooleanPreferences(SettingsKontaktPlus.kultura_news_notification_check);
        if (kulturaNewsState) {
            kulturaNewsCategoryCheckBox.setChecked(true);
        } else {
            kulturaNewsCategoryCheckBox.setChecked(false);
        }

        boolean regionNewsState = loadBooleanPreferences(SettingsKontaktPlus.region_news_notification_check);
        if (regionNewsState) {
            regionNewsCategoryCheckBox.setChecked(true);
        } else {
            regionNewsCategoryCheckBox.setChecked(false);
        }

        boolean svetNewsState = loadBooleanPreferences(SettingsKontaktPlus.svet_news_notification_check);
        if (svetNewsState) {
            svetNewsCategoryCheckBox.setChecked(true);
        } else {
            svetNewsCategoryCheckBox.setChecked(false);
        }

        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NotificationEventReceiver.setupAlarm(getBaseContext());
                    savePreferences(SettingsKontaktPlus.news_notification_check, true);

                    KiMNewsCategoryCheckBox.setEnabled(true);
                    politikaNewsCategoryCheckBox.setEnabled(true);
                    ekonomijaNewsCategoryCheckBox.setEnabled(true);
                    drustvoNewsCategoryCheckBox.setEnabled(true);
                    kulturaNewsCategoryCheckBox.setEnabled(true);
                    regionNewsCategoryCheckBox.setEnabled(true);
                    svetNewsCategoryCheckBox.setEnabled(true);

                } else {
                    savePreferences(SettingsKontaktPlus.news_notification_check, false);

                    KiMNewsCategoryCheckBox.setEnabled(false);
                    politikaNewsCategoryCheckBox.setEnabled(false);
                    ekonomijaNewsCategoryCheckBox.setEnabled(false);
                    drustvoNewsCategoryCheckBox.setEnabled(false);
                    kulturaNewsCategoryCheckBox.setEnabled(false);
                    regionNewsCategoryCheckBox.setEnabled(false);
                    svetNewsCategoryCheckBox.setEnabled(false);
                }
            }
        });

        KiMNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.KiM_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenKiMNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.KiM_news_notification_check, false);
            }
        });

        politikaNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.politika_vesti_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenPolitikaNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.politika_vesti_news_notification_check, false);
            }
        });

        ekonomijaNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.ekonomija_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenEkonomijaNews(timeStamp);

                } else savePreferences(SettingsKontaktPlus.ekonomija_news_notification_check, false);
            }
        });

        drustvoNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.drustvo_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenDrustvoNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.drustvo_news_notification_check, false);
            }
        });

        kulturaNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.kultura_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenKulturaNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.kultura_news_notification_check, false);
            }
        });

        regionNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.region_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenRegionNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.region_news_notification_check, false);
            }
        });

        svetNewsCategoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePreferences(SettingsKontaktPlus.svet_news_notification_check, true);
                    String timeStamp = new SimpleDateFormat(DATE_FROMAT).format(new Date());
                    SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(sp);
                    spc.saveDateForLastSeenSvetNews(timeStamp);
                } else savePreferences(SettingsKontaktPlus.svet_news_notification_check, false);
            }
        });

    }

    /**
     * Metoda za ucitavanje moglih vrednosit tipova kao boolean iz shared preferences.
     *
     * @param keyFlag je kljuc za preferences.
     * @return vraca boolean za kljuc.
     */
    private boolean loadBooleanPreferences(String keyFlag) {
        return sp.getBoolean(keyFlag, false);
    }

    /**
     * Metoda za snimanje vrednosit tipova kao boolean u shared preferences.
     *
     * @param keyFlag je kljuc za preferences.
     * @param value je vrednost koja se snima za kljuc.
     */
    private void savePreferences(String keyFlag, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(keyFlag, value);
        edit.commit();
    }

    /**
     * Metoda za snimanje vrednosit tipova kao string u shared preferences.
     *
     * @param keyFlag je kljuc za preferences.
     * @param value je vrednost koja se snima za kljuc.
     */
    private void savePreferences(String keyFlag, String value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(keyFlag, value);
        edit.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

}
