/*
 * Loads the "program" page through the Retrofit TVMostService and shows it in a WebView. The call
 * runs asynchronously. On an HTTP 200 reply the page title is escaped into an h3, the text is
 * added as raw HTML, and the toolbar title is set. Any other status code or a network failure
 * shows a plain retry message instead.
 */
package com.mirorex.cacttus.tvmost.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.api.TVMostService;
import com.mirorex.cacttus.tvmost.models.ProgramModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SinglePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title stays empty until the request succeeds.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        setONamaPage(webview, toolbar);
    }

    public void setONamaPage(final WebView webview, final Toolbar toolbar) {
        final TVMostService service = TVMostService.retrofit.create(TVMostService.class);

        // Poziv za stranu programa
        Call<ProgramModel> callForRecentprogram = service.getProgram("program");

        // enqueue returns at once; on Android, Retrofit runs these callbacks on the main thread,
        // so they can touch the WebView and toolbar directly.
        callForRecentprogram.enqueue(new Callback<ProgramModel>() {

            @Override
            public void onResponse(Call<ProgramModel> call, Response<ProgramModel> response) {
                // Only exactly 200 counts as success; codes such as 201 or 404 fall to the else
                // branch.
                if (response.code() == 200) {
                    toolbar.setTitle("O NAMA");
                    ProgramModel pageSite = response.body();
                    String headerData = "<html>\n" +
                            "\t<head>\n" +
                            "\t<style>body { font-family: 'Arial'; font-size: 1.2em;" +
                            "\t}\n" +
                            "\t</style>\n" +
                            "\t</head>\n" +
                            "\t<body>";

                    // A null title becomes the text "null"; htmlEncode escapes characters such as
                    // < and & so the title cannot inject markup.
                    headerData = headerData + "<h3>" + TextUtils.htmlEncode(String.valueOf(pageSite.getTitle())) + "</h3>";
                    String dataFooter = "</body>\n" +
                            "\t</html>";

                    String htmlContent = headerData;
                    // The text is not escaped, so the markup it holds is rendered as HTML.
                    String strLineApp = "<div style=\" font-size:0.85em; \">" + pageSite.getText() + "</div>";
                    htmlContent = htmlContent + strLineApp;
                    htmlContent = htmlContent + dataFooter;
                    // The fixed base URL lets relative links and images in the page text resolve
                    // against the site.
                    webview.loadDataWithBaseURL("http://news-portal.example/strana/program", htmlContent, "text/html", "UTF-8", null);

                } else {
                    webview.loadData("No Data. Please Try Again", "text/html; charset=UTF-8", null);
                }
            }

            @Override
            public void onFailure(Call<ProgramModel> call, Throwable t) {
                webview.loadData("No Data. Please Try Again", "text/html; charset=UTF-8", null);
            }
        });
    }

    /**
     * The pattern is compiled on every call, so each call pays that cost; e.g. replaceAll("\\s+",
     * " ", "a  b") returns "a b".
     */
    public String replaceAll(String regex, String replacement, String content) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll(replacement);
        return content;
    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_noshare, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports as handled by returning true, including ids not listed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.Settings:
                Intent intent = new Intent(getBaseContext(), SettingsKontaktPlus.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish after super.onBackPressed closes this screen even if the back step did not.
        super.onBackPressed();
        this.finish();
    }
}
