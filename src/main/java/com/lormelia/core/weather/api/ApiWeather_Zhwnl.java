/*
 * Fetches weather data for a city key over HTTP GET and maps the loosely typed JSON reply into the
 * app's weather model objects. getWeatherInfo and getRainInfo each build a request, and the reply
 * string goes to a private callback method. That method parses the reply with the shared Gson from
 * MBaseAppData into a raw Map, then copies fields out through small per-section helpers. Most
 * sections are parsed in their own try block, so a missing or malformed section leaves only that
 * field unset. The caller's onSuccess is reached after parsing even when parsing threw.
 */
package com.lormelia.core.weather.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.model.ForecastTrendInfo;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAnomalyInfo;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherMoonInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.model.WeatherVideoInfo;
import com.lormelia.core.weather.util.AqiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 基于中华万年历API获取天气信息
 */
public class ApiWeather_Zhwnl {


    /**
     * 基于中华万年历API获取天气信息
     */
    public static void getWeatherInfo(int cityKey, final ApiDataCallback<WeatherInfo> back) {
        // A cityKey of 0 is treated as unset and replaced by a fixed default key, so the request
        // never carries 0.
        if (cityKey == 0) {
            cityKey = 101010100;
        }
        // Today's date, formatted as yyyyMMdd, is sent as the date query parameter alongside the
        // city key.
        String date = TimeUtils.formatDate(new Date(), "yyyyMMdd");
        RequestParams params = new RequestParams(api);
        params.addQueryStringParameter("citykey", cityKey);
        params.addQueryStringParameter("date", date);
        // The request is asynchronous: getWeatherInfo returns at once, and back is only invoked
        // from this completion handler.
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getWeatherInfoCallBack(data, back);
            }
        });
    }

    private static void getWeatherInfoCallBack(String data, ApiDataCallback<WeatherInfo> callback) {
        // Gson's untyped Map parse turns every JSON number into a Double, which is why numeric
        // fields below go through toString and Double.parseDouble instead of casts.
        Gson gson= MBaseAppData.getGson();
        WeatherInfo weatherInfo = new WeatherInfo();
        try {
            // If this parse fails or hourfc_up_date is missing, control jumps to the outer catch
            // and skips every section, so the callback receives an empty WeatherInfo.
            Map map = gson.fromJson(data,Map.class);

            weatherInfo.publishTime = convJsonDateTimeToString(map.get("hourfc_up_date").toString(), "yyyy-MM-dd HH:mm:ss");

            // aqi
            WeatherAqiInfo aqi=null;
            // aqi is assigned before its fields are filled, so a failure midway, such as a missing
            // so2 key, still leaves a partly filled object that is later attached to realTime.
            try {
                if(map.get("evn")!=null){
                    Map evn= (Map) map.get("evn");
                    WeatherAqiInfo aqiInfo = new WeatherAqiInfo();
                    aqi=aqiInfo;
                    // The cast truncates toward zero, so an aqi of 57.8 becomes 57.
                    aqiInfo.aqi = (int) Double.parseDouble(evn.get("aqi").toString());
                    aqiInfo.quality = evn.get("quality").toString();
                    aqiInfo.advice = evn.get("suggest").toString();
                    aqiInfo.pm25 = (int) Double.parseDouble(evn.get("pm25").toString());
                    aqiInfo.no2 = (int) Double.parseDouble(evn.get("no2").toString());
                    aqiInfo.o3 = (int) Double.parseDouble(evn.get("o3").toString());
                    aqiInfo.so2 = (int) Double.parseDouble(evn.get("so2").toString());
                    aqiInfo.pm10 = (int) Double.parseDouble(evn.get("pm10").toString());
                    aqiInfo.co = (int) Double.parseDouble(evn.get("co").toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // real
            try {
                // If observe is absent, getCurrentInfo throws and realTime stays unset, and the
                // aqi is dropped with it because it is only attached here.
                WeatherRealTimeInfo realTimeInfo=getCurrentInfo((Map)map.get("observe"));
                realTimeInfo.aqi=aqi;
                weatherInfo.realTime=realTimeInfo;
            }catch (Exception e){
                e.printStackTrace();
            }

            // hour
            try {
                List<WeatherHourInfo> hourList =new ArrayList<>();
                // Round-tripping through toJson and fromJson with a TypeToken turns the nested
                // value into a List<Map>. If hourfc is absent, toJson gives "null" and fromJson
                // returns null, so the loop throws and hourList stays unset. A single bad entry
                // also discards the whole list.
                List<Map> hourfc = gson.fromJson(gson.toJson(map.get("hourfc")), new TypeToken<List<Map>>() {}.getType());
                for (Map o:hourfc){
                    hourList.add(getHourInfo(o));
                }
                weatherInfo.hourList=hourList;
            }catch (Exception e){
                e.printStackTrace();
            }

            // day
            try {
                List<WeatherDayInfo> dayList =new ArrayList<>();
                // Same pattern as the hourly list: one malformed day entry discards the whole
                // dayList.
                List<Map> forecast15 = gson.fromJson(gson.toJson(map.get("forecast15")), new TypeToken<List<Map>>() {}.getType());
                for (Map o:forecast15){
                    dayList.add(getDayInfo(o,gson));
                }
                weatherInfo.dayList=dayList;
            }catch (Exception e){
                e.printStackTrace();
            }

            // day4
            try {
                List<WeatherDayInfo> day4List =new ArrayList<>();
                // forecast40 entries share getDayInfo with the 15-day list but are stored
                // separately in dayList4.
                List<Map> forecast40 = gson.fromJson(gson.toJson(map.get("forecast40")), new TypeToken<List<Map>>() {}.getType());
                for (Map o:forecast40){
                    day4List.add(getDayInfo(o,gson));
                }
                weatherInfo.dayList4=day4List;
            }catch (Exception e){
                e.printStackTrace();
            }

            // alarm
            try {
                if(map.get("alarms")!=null){
                    // The alarms value is serialized back to JSON text because getAlarmList parses
                    // from a string.
                    weatherInfo.alarmList= getAlarmList(gson.toJson(map.get("alarms")), gson);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Anomaly
            try {
                if(map.get("anomaly")!=null){
                    // The anomaly block is passed on as the raw Map from the top-level parse.
                    weatherInfo.anomaly=getAnomalyInfo((Map)map.get("anomaly"),gson);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // indexList
            try {
                if(map.get("indexes")!=null){
                    weatherInfo.indexList= getIndexList(gson.toJson(map.get("indexes")), gson);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // moon
            try {
                if(map.get("moon_phases")!=null){
                    weatherInfo.moonList= getMoonList(gson.toJson(map.get("moon_phases")), gson);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // video
            try {
                if(map.get("video_fc")!=null){
                    // The video object is re-parsed into a Map. A missing cover, video_url or
                    // title throws before video is set, so weatherInfo.video is either fully
                    // filled or null.
                    Map video_fc = gson.fromJson(gson.toJson(map.get("video_fc")), Map.class);
                    WeatherVideoInfo videoInfo = new WeatherVideoInfo();
                    videoInfo.coverImage = video_fc.get("cover").toString();
                    videoInfo.url = video_fc.get("video_url").toString();
                    videoInfo.title = video_fc.get("title").toString();
                    weatherInfo.video=videoInfo;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // forecast40_v2
            try {
                // Trend counts arrive as doubles and are truncated to int, so 3.0 becomes 3.
                if(map.get("forecast40_v2")!=null){
                    Map forecast40_v2 = (Map) map.get("forecast40_v2");
                    ForecastTrendInfo trendInfo=new ForecastTrendInfo();
                    trendInfo.down_days= (int) Double.parseDouble(forecast40_v2.get("down_days").toString());
                    trendInfo.high_days= (int) Double.parseDouble(forecast40_v2.get("high_days").toString());
                    trendInfo.low_days= (int) Double.parseDouble(forecast40_v2.get("low_days").toString());
                    trendInfo.rain_days= (int) Double.parseDouble(forecast40_v2.get("rain_days").toString());
                    trendInfo.snow_days= (int) Double.parseDouble(forecast40_v2.get("snow_days").toString());
                    trendInfo.up_days= (int) Double.parseDouble(forecast40_v2.get("up_days").toString());
                    weatherInfo.mForecastTrendInfo=trendInfo;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whatever happened above, so callers must treat any WeatherInfo field as
        // possibly null.
        callback.onSuccess(weatherInfo);
    }

    /**
     * 基于中华万年历API获取分钟级降水预报
     */
    public static void getRainInfo(int cityKey, final ApiDataCallback<WeatherRainInfo> back) {
        // The same default replaces a zero key as in getWeatherInfo.
        if (cityKey == 0) {
            cityKey = 101010100;
        }
        RequestParams params = new RequestParams(api_rain);
        // This endpoint takes the key as city_key, whereas getWeatherInfo sends it as citykey.
        params.addQueryStringParameter("city_key", cityKey);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getRainInfoInfoCallBack(data, back);
            }
        });
    }

    private static void getRainInfoInfoCallBack(String data, ApiDataCallback<WeatherRainInfo> callback) {
        Gson gson= MBaseAppData.getGson();
        WeatherRainInfo weatherRainInfo = new WeatherRainInfo();
        try {
            Map map = gson.fromJson(data, Map.class);
            // The data object is mapped onto WeatherRainInfo by field name. If parsing throws, the
            // empty instance created above is kept. If data is absent, toJson gives "null" and
            // fromJson returns null, so the callback can receive null.
            weatherRainInfo = gson.fromJson(gson.toJson(map.get("data")), WeatherRainInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSuccess(weatherRainInfo);
    }

    /**
     * Requires a non-null map holding every key read below; a missing key throws a
     * NullPointerException to the caller. Wind and humidity are kept as the raw strings.
     */
    private static WeatherRealTimeInfo getCurrentInfo(Map map) {
        WeatherRealTimeInfo currentInfo = new WeatherRealTimeInfo();
        currentInfo.tempCurrent = (int) Double.parseDouble(map.get("temp").toString());
        currentInfo.tempFeel = (int) Double.parseDouble(map.get("tigan").toString());
        currentInfo.weather = map.get("wthr").toString();
        currentInfo.windDirc = map.get("wd").toString();
        currentInfo.windSpeed = map.get("wp").toString();
        currentInfo.humidity = map.get("shidu").toString();
        return currentInfo;
    }

    /**
     * Requires day and night sub-objects; a missing one throws. sunset is read only when sunrise
     * exists, so sunrise without sunset also throws. Day entries carry only an aqi number, so the
     * quality text is derived locally through AqiUtils.
     */
    private static WeatherDayInfo getDayInfo(Map map, Gson gson) {
        WeatherDayInfo forecast = new WeatherDayInfo();
        forecast.date = convJsonDateToString(map.get("date").toString());
        forecast.tempMin = (int) Double.parseDouble(map.get("low").toString());
        forecast.tempMax = (int) Double.parseDouble(map.get("high").toString());
        Map day = (Map) map.get("day");
        Map night = (Map) map.get("night");
        forecast.weatherStart = day.get("wthr").toString();
        forecast.windDircStart = day.get("wd").toString();
        forecast.windSpeedStart = day.get("wp").toString();
        forecast.weatherEnd = night.get("wthr").toString();
        forecast.windDircEnd = night.get("wd").toString();
        forecast.windSpeedEnd = night.get("wp").toString();

        if (map.get("sunrise") != null) {
            forecast.sunRise = map.get("sunrise").toString();
            forecast.sunDown = map.get("sunset").toString();
        }

        if(map.get("aqi")!=null){
            WeatherAqiInfo aqi = new WeatherAqiInfo();
            aqi.aqi = (int) Double.parseDouble(map.get("aqi").toString());
            aqi.quality = AqiUtils.getAqiInfo(aqi.aqi).quality;
            forecast.aqi=aqi;
        }

        return forecast;
    }

    /**
     * The two characters at indexes 8 and 9 of time become hour. A time string shorter than ten
     * characters throws StringIndexOutOfBoundsException, which aborts the whole hourly list in the
     * caller.
     */
    private static WeatherHourInfo getHourInfo(Map map) {
        WeatherHourInfo hour = new WeatherHourInfo();
        String time = map.get("time").toString();
        hour.hour = time.substring(8, 10);
        // hour.tmp is read from the wthr key and truncated to int.
        hour.tmp = (int) Double.parseDouble(map.get("wthr").toString());
        hour.humidity = map.get("shidu").toString();
        hour.weather = map.get("type_desc").toString();
        hour.windDirc = map.get("wd").toString();
        hour.windSpeed = map.get("wp").toString();
        return hour;
    }

    /**
     * An empty JSON array yields an empty list. A missing name, value or desc in any entry throws,
     * and the caller then leaves indexList unset.
     */
    private static List<WeatherIndexInfo> getIndexList(String value, Gson gson) {
        List<Map> list = gson.fromJson(value, new TypeToken<List<Map>>() {}.getType());
        List<WeatherIndexInfo> indexList = new ArrayList<>();
        for (Map item : list) {
            WeatherIndexInfo info = new WeatherIndexInfo();
            info.name = item.get("name").toString();
            info.value = item.get("value").toString();
            info.desc = item.get("desc").toString();
            indexList.add(info);
        }
        return indexList;
    }

    /**
     * Keys are renamed on the way: location becomes city, desc becomes description and details
     * becomes title. Any missing key aborts the whole list.
     */
    private static List<WeatherAlarmInfo> getAlarmList(String value, Gson gson) {
        List<Map> list = gson.fromJson(value, new TypeToken<List<Map>>() {}.getType());
        List<WeatherAlarmInfo> alarms = new ArrayList<>();
        for (Map item : list) {
            WeatherAlarmInfo info = new WeatherAlarmInfo();
            info.city = item.get("location").toString();
            info.description = item.get("desc").toString();
            info.title = item.get("details").toString();
            info.degree= item.get("degree").toString();
            info.type= item.get("type").toString();
            alarms.add(info);
        }
        return alarms;
    }

    /**
     * The moon date is kept as the raw string, unlike forecast dates, which are reformatted. Type
     * is truncated from its double form.
     */
    private static List<WeatherMoonInfo> getMoonList(String value, Gson gson) {
        List<Map> list = gson.fromJson(value, new TypeToken<List<Map>>() {}.getType());
        List<WeatherMoonInfo> moonList = new ArrayList<>();
        for (Map item : list) {
            WeatherMoonInfo info = new WeatherMoonInfo();
            info.date = item.get("date").toString();
            info.moon_rise_time = item.get("rise_time").toString();
            info.moon_down_time = item.get("fall_time").toString();
            info.notice = item.get("notice").toString();
            info.type = (int) Double.parseDouble(item.get("type").toString());
            moonList.add(info);
        }
        return moonList;
    }

    /**
     * desc, detail and short_desc are required outside the try, so their absence propagates to the
     * caller. Weekly entries are parsed by recursion with this same method. Because a weekly
     * entry's own nested lists are normally absent, its inner try fails quietly and leaves them
     * unset.
     */
    private static WeatherAnomalyInfo getAnomalyInfo(Map map,Gson gson){
        WeatherAnomalyInfo anomalyInfo=new WeatherAnomalyInfo();
        anomalyInfo.desc=map.get("desc").toString();
        anomalyInfo.detail=map.get("detail").toString();
        anomalyInfo.title=map.get("short_desc").toString();
        try {
            List<WeatherAnomalyInfo> weekly_anomaly = new ArrayList<>();
            // If weekly_anomaly is missing, this loop throws and the defenses block below is
            // skipped too, so tips stays unset as well.
            List<Map> list = gson.fromJson(gson.toJson(map.get("weekly_anomaly")), new TypeToken<List<Map>>() {}.getType());
            for (Map m:list){
                weekly_anomaly.add(getAnomalyInfo(m,gson));
            }
            anomalyInfo.weeklyAnomaly= weekly_anomaly;
            // Defense tips reuse WeatherAnomalyInfo but fill only iconUrl, title and suggest.
            List<WeatherAnomalyInfo> defenses =new ArrayList<>();
            List<Map> defenses2 = gson.fromJson(gson.toJson(map.get("defenses")), new TypeToken<List<Map>>() {}.getType());
            for (Map m:defenses2){
                WeatherAnomalyInfo info=new WeatherAnomalyInfo();
                info.iconUrl=m.get("icon").toString();
                info.title=m.get("title").toString();
                info.suggest=m.get("suggest").toString();
                defenses.add(info);
            }
            anomalyInfo.tips=defenses;
        }catch (Exception e){
            e.printStackTrace();
        }
        return anomalyInfo;
    }

    /**
     * Thin wrapper over TimeUtils that reformats the JSON date string into the given pattern.
     */
    private static String convJsonDateTimeToString(String jsonDate, String format) {
        return TimeUtils.convJsonDateToString(jsonDate, format);
    }

    /**
     * Forecast dates arrive as yyyyMMdd and are rewritten in TimeUtils.DATE_PATTERN.
     */
    private static String convJsonDateToString(String jsonDate) {
        return TimeUtils.convJsonDateToString(jsonDate, "yyyyMMdd", TimeUtils.DATE_PATTERN);
    }

    /**
     * Base addresses for the two requests; RequestParams appends the city and date query
     * parameters to them.
     */
    final static String api="http://zhwnlapi.etouch.cn:80/Ecalender/api/sign/weather?app_key=YOUR_APP_KEY";
    final static String api_rain="http://zhwnlapi.etouch.cn/Ecalender/api/sign/weather/minute_precipication";
}
