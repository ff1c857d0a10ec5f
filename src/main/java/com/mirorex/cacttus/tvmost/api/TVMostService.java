package com.mirorex.cacttus.tvmost.api;

import com.mirorex.cacttus.tvmost.models.News;
import com.mirorex.cacttus.tvmost.models.NewsHeadline;
import com.mirorex.cacttus.tvmost.models.ProgramModel;
import com.mirorex.cacttus.tvmost.models.VideoYoutubeNews;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

//Interface for API with Retrofit
 public interface TVMostService {
    /**
     * One shared Retrofit instance; every call goes to api.php and picks the data through the
     * "get" query value, with Gson parsing the JSON body. The system property tvmost.baseUrl
     * points it at another server.
     */
    static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("tvmost.baseUrl", "http://news-api.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    //Getting Program model
    @GET("api.php")
    Call<ProgramModel> getProgram(@Query("get") String get);

    //Getting news for category at specific page
    @GET("api.php")
    Call<List<News>> getNewsCategory(@Query("get") String get, @Query("category") String category, @Query("page") int page, @Query("ipp") int ipp);

    //Getting specific news
    @GET("api.php")
    Call<List<News>> getNewsFromCount(@Query("get") String get, @Query("page") int page, @Query("ipp") int ipp);

    //Getting specific news for headline (big title img)
    @GET("api.php")
    Call<List<NewsHeadline>> getNewsFromCountForHeadline(@Query("get") String get, @Query("page") int page, @Query("ipp") int ipp);

    //Getting video from specific page
    @GET("api.php")
    Call<List<VideoYoutubeNews>> getVideos(@Query("get") String get, @Query("page") int page, @Query("ipp") int ipp);

    //Getting page for searched news
    @GET("api.php")
    Call<List<News>> getPageCountSearch(@Query("get") String get, @Query("page") int page, @Query("ipp") int ipp, @Query("search") String search);

}
