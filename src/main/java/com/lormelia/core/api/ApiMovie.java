/*
 * Looks up movie listings and details for the device's located city. getLbsCityID maps the city
 * from WeatherUtils.getLbsCity to a numeric id by searching a bundled JSON asset of
 * TimeAppAreaInfo records. getMoveing and getMovieCommingNew need that id and report onError at
 * once when it is 0, while getMovieDetail takes the id from the caller. Each request's raw body is
 * parsed in a private callback method that extracts one field and reports through ApiDataCallback.
 */
package com.lormelia.core.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.movie.MovieCommingInfo;
import com.lormelia.core.module.movie.MovieDetailInfo;
import com.lormelia.core.module.movie.MovieInfo;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiMovie {

    //根据定位城市 获取城市id
    public static int getLbsCityID(Context context){
        // 0 is the not-found result. It is returned when there is no located city, when no asset
        // entry matches, or when reading the asset throws IOException.
        int locationId=0;
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        if (cityInfo!=null){
            // Strips every 市 from the located name before comparison. The match below is exact, so
            // any other difference in spelling yields 0.
            String cityName=cityInfo.city.replace("市","");
            // The try-with-resources block closes the asset stream. The file is copied one byte at
            // a time and decoded with ByteArrayOutputStream.toString, which uses the platform's
            // default charset.
            try (InputStream is = context.getAssets().open("timeapp_area.json")) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int b = -1;
                while((b = is.read()) >= 0){
                    baos.write(b);
                }
                String content = baos.toString();
                // Only IOException is caught below, so a parse error or a null list here
                // propagates to the caller.
                List<TimeAppAreaInfo> areaList=new Gson().fromJson(content, new TypeToken<List<TimeAppAreaInfo>>(){}.getType());
                for (TimeAppAreaInfo info:areaList){
                  // Stops at the first entry whose name matches, so later entries with the same
                  // name are ignored.
                  if (info.getN().equals(cityName)){
                      locationId=info.getId();
                      break;
                  }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return locationId;
    }

    /**
     * 获取正在上映 电影列表
     *
     */
    public static void getMoveing(Context context, int size, final ApiDataCallback<List<MovieInfo>> back) {
        // The id is resolved synchronously before any request, reading the asset on the calling
        // thread. A 0 id reports onError(-1, "") and sends nothing.
        int locationId = getLbsCityID(context);
        if (locationId==0){
            back.onError(-1,"");
            return;
        }
        String url="https://api-m.mtime.cn/Showtime/LocationMovies.api?locationId="+locationId;
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<MovieInfo>() {
            @Override
            public void onComplete(String result) {
                // locationId is passed through so each returned MovieInfo can be tagged with the
                // city it was fetched for.
                getMoveingCallBack(locationId,result, size,back);
            }
        });
    }

    private static void getMoveingCallBack(int cityId,String result, int size, ApiDataCallback<List<MovieInfo>> back) {
        List<MovieInfo> list;
        try {
            Map map = CoreAppData.getGson().fromJson(result, HashMap.class);
            String data = CoreAppData.getGson().toJson(map.get("ms"));
            list = CoreAppData.getGson().fromJson(data, new TypeToken<List<MovieInfo>>() {
            }.getType());
            // A positive size keeps only the first size movies, e.g. size 3 with 10 parsed gives
            // 3. A size of 0 or less returns the whole list.
            if (size > 0) {
                int count = 0;
                List<MovieInfo> subList = new ArrayList<>();
                for (MovieInfo info : list) {
                    // The city id is set before the size check, so only movies the loop visits get
                    // it. The size <= 0 branch sets it on every movie.
                    info.setLocationId(cityId);
                    if (count >= size) {
                        break;
                    }
                    subList.add(info);
                    count++;
                }
                // The parsed list is emptied after copying, and only subList, a separate
                // ArrayList, is delivered.
                list.clear();
                back.onSuccess(subList);
            } else {
                for (MovieInfo info : list) {
                    info.setLocationId(cityId);
                }
                back.onSuccess(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 获取即将上映电影
     */
    public static void getMovieCommingNew(Context context, final ApiDataCallback<List<MovieCommingInfo>> back) {
        int locationId = getLbsCityID(context);
        if (locationId==0){
            back.onError(-1,"");
            return;
        }
        String url="https://api-m.mtime.cn/Movie/MovieComingNew.api?locationId="+locationId;
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<MovieCommingInfo>() {
            @Override
            public void onComplete(String result) {
                getMovieCommingNewCallBack(result, back);
            }
        });
    }

    private static void getMovieCommingNewCallBack(String result, ApiDataCallback<List<MovieCommingInfo>> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(result, HashMap.class);
            // Unlike getMoveingCallBack, an empty or missing "moviecomings" list is reported as
            // onError rather than as an empty success.
            String data = CoreAppData.getGson().toJson(map.get("moviecomings"));
            List<MovieCommingInfo> list = CoreAppData.getGson().fromJson(data, new TypeToken<List<MovieCommingInfo>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                back.onSuccess(list);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 根据电影id和地区id 获取对应的电影详情
     *
     * @param movieId    电影id
     * @param locationId 地区id
     */
    public static void getMovieDetail(int movieId, int locationId, final ApiDataCallback<MovieDetailInfo> back) {
        // Both ids go straight into the query string, and unlike the two list requests no charset
        // is set on these params.
        String url="https://ticket-api-m.mtime.cn/movie/detail.api?locationId="+locationId+"&movieId="+movieId;
        RequestParams params = new RequestParams(url);
        RequestUtil.requestGet(params, new ApiCallback<MovieDetailInfo>() {
            @Override
            public void onComplete(String result) {
                getMovieDetailCallBack(result, back);
            }
        });
    }

    private static void getMovieDetailCallBack(String result, ApiDataCallback<MovieDetailInfo> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(result, HashMap.class);
            String data = CoreAppData.getGson().toJson(map.get("data"));
            // The "basic" part of the "data" object is taken through RequestUtil.getJsonString and
            // parsed into MovieDetailInfo.
            data = RequestUtil.getJsonString(data, "basic");
            MovieDetailInfo movieDetail = CoreAppData.getGson().fromJson(data, new TypeToken<MovieDetailInfo>() {
            }.getType());
            back.onSuccess(movieDetail);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * Target type for the area asset. Gson fills these fields from each entry's id, n, count,
     * pinyinShort and pinyinFull keys, and getLbsCityID reads only id and n.
     */
    private class TimeAppAreaInfo {

        private int id;
        private String n;
        private int count;
        private String pinyinShort;
        private String pinyinFull;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getPinyinShort() {
            return pinyinShort;
        }

        public void setPinyinShort(String pinyinShort) {
            this.pinyinShort = pinyinShort;
        }

        public String getPinyinFull() {
            return pinyinFull;
        }

        public void setPinyinFull(String pinyinFull) {
            this.pinyinFull = pinyinFull;
        }
    }

}
