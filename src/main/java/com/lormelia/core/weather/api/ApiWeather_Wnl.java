/*
 * Fetches a weather report for one city code over HTTP and turns the JSON reply into a WeatherInfo
 * holding current conditions, hourly and daily forecasts, optional alerts and optional
 * precipitation entries. getWeatherInfo sends the request, and its completion handler passes the
 * raw text to getWeatherInfoCallBack. That method parses the text with the app's shared Gson and
 * walks the nested maps through the day, hour, index, AQI and alarm helpers. Weather codes become
 * display labels through getWeatherString, which loads its lookup list once into a static field
 * and reuses it on every later call. Each parse ends in one callback: onSuccess with the filled
 * object, or onError with code -1.
 */
package com.lormelia.core.weather.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.WeatherConstants;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherPopInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiWeather_Wnl {

    /**
     * Lookup list for getWeatherString; it stays null until the first code is translated and is
     * then kept for the life of the class.
     */
    private static List<MenuParamInfo> menuList;

    /**
     * Only cityCode depends on the arguments, and every other query value is fixed in the code;
     * back is used only from the completion handler, after getWeatherInfoCallBack has parsed the
     * reply.
     */
    public static void getWeatherInfo(String areaCode, final ApiDataCallback<WeatherInfo> back) {
        String api = "https://apic.51wnl-cq.com/CttApi/GetWeatherDetail";
        RequestParams params = new RequestParams(api);
        params.addQueryStringParameter("cityCode", areaCode);
        params.addQueryStringParameter("city", "101010100");
        params.addQueryStringParameter("autoCityCode", "101010100");
        params.addQueryStringParameter("calendarType", "basics");
        params.addQueryStringParameter("authtime", "1587045240");
        params.addQueryStringParameter("authsign", "YOUR_AUTH_SIGN");
        params.addQueryStringParameter("product", "A57");
        params.addQueryStringParameter("vaid", "");
        params.addQueryStringParameter("nt", "0");
        params.addQueryStringParameter("t", "1587045240");
        params.addQueryStringParameter("v", "1.0");
        params.addQueryStringParameter("tkn", "YOUR_TOKEN");
        params.addQueryStringParameter("autoCityCode", "101251211");
        params.addQueryStringParameter("strategy", "1002");
        params.addQueryStringParameter("bsid", "YOUR_BSID");
        params.addQueryStringParameter("uid", "");
        params.addQueryStringParameter("utkn", "YOUR_USER_TOKEN");
        params.addQueryStringParameter("lng", "0");
        params.addQueryStringParameter("lon", "0");
        params.addQueryStringParameter("lat", "0");
        params.addQueryStringParameter("logintoken", "");
        params.addQueryStringParameter("cardId", "78");
        params.addQueryStringParameter("carrier", "1");
        params.addQueryStringParameter("sign", "");
        params.addQueryStringParameter("DoLngLat", "-1");
        params.addQueryStringParameter("cc", "CN");
        params.addQueryStringParameter("mac", "");
        params.addQueryStringParameter("did", "YOUR_DEVICE_ID");
        params.addQueryStringParameter("cid", "Youloft_Android");
        params.addQueryStringParameter("idfa", "YOUR_IDFA");
        params.addQueryStringParameter("bd", "com.youloft.calendar");
        params.addQueryStringParameter("chn", "10015-0");
        params.addQueryStringParameter("chn2", "10015");
        params.addQueryStringParameter("av", "5.1.0");
        params.addQueryStringParameter("imei", "YOUR_IMEI");
        params.addQueryStringParameter("brand", "OPPO");
        params.addQueryStringParameter("oudid", "YOUR_IDFA");
        params.addQueryStringParameter("lang", "zh");
        params.addQueryStringParameter("ov", "6.0.1");
        params.addQueryStringParameter("imsi", "YOUR_IMSI");
        params.addQueryStringParameter("model", "OPPO_A57");
        params.addQueryStringParameter("deviceid", "YOUR_DEVICE_ID");
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                getWeatherInfoCallBack(result, back);
            }
        });
    }

    /**
     * Any failure, such as a missing key, a wrong type or unparsable JSON, is caught and printed,
     * and reported through onError instead of onSuccess.
     */
    private static void getWeatherInfoCallBack(String result, ApiDataCallback<WeatherInfo> callback) {
        Gson gson = MBaseAppData.getGson();
        WeatherInfo info = new WeatherInfo();
        try {
            // Without a target type, Gson yields nested maps and lists and turns JSON numbers into
            // Double, which is why later steps cast to Double or parse through toString. A null or
            // empty reply makes fromJson return null, so the next line throws and the catch
            // reports onError.
            Map<String, Object> returnMap = gson.fromJson(result, Map.class);
            Map<String, Object> dataInfo = (Map<String, Object>) returnMap.get("data");
            info.city = dataInfo.get("c").toString();
            // serverTime must be a JSON number of seconds; its fraction is dropped before scaling
            // to milliseconds, so 1000.5 becomes 1000 and then 1000000. A string value fails the
            // Double cast, and the whole reply is reported as an error.
            long longTime = new Double(((Double) dataInfo.get("serverTime")).doubleValue()).longValue() * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(longTime);
            info.publishTime = TimeUtils.formatDate(longTime, TimeUtils.DATE_TIME_PATTERN);

            Map<String, Object> currMap = (Map<String, Object>) dataInfo.get("curr");
            // Current conditions reuse the daily parser, so "curr" must carry the same keys as a
            // forecast day, including the index and aqi blocks. A missing one throws, and the
            // reply is reported as an error.
            WeatherDayInfo currWeather = getDayInfo(currMap, gson);
            // The "sun" block and its "sr" and "ss" keys are required; the times are copied as
            // given into the current-day object only, not into the forecast days.
            Map<String, Object> sunMap = (Map<String, Object>) dataInfo.get("sun");
            currWeather.sunRise = sunMap.get("sr").toString();
            currWeather.sunDown = sunMap.get("ss").toString();

            List<WeatherHourInfo> hourList = new ArrayList<>();
            // The round trip through JSON re-types the parsed value as List<Map>. If "fch" is
            // absent, toJson gives "null", fromJson returns null, and the loop throws, so the reply
            // is reported as an error.
            String fchJson = gson.toJson(dataInfo.get("fch"));
            List<Map<String, Object>> hourInfoList = gson.fromJson(fchJson, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> hourItem : hourInfoList) {
                WeatherHourInfo hourInfo = getHourInfo(hourItem, gson);
                hourList.add(hourInfo);
            }
            info.hourList = hourList;

            List<WeatherDayInfo> dayList = new ArrayList<>();
            // Same re-typing as for the hourly list. Each daily entry needs the full key set that
            // getDayInfo reads, so one incomplete day fails the whole reply rather than being
            // skipped.
            String fcdJson = gson.toJson(dataInfo.get("fcd"));
            List<Map<String, Object>> dayInfoList = gson.fromJson(fcdJson, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> dayItem : dayInfoList) {
                WeatherDayInfo dayInfo = getDayInfo(dayItem, gson);
                dayList.add(dayInfo);
            }
            info.dayList = dayList;

            // Alerts are optional: when "alert" is absent, alarmList keeps WeatherInfo's default;
            // when present, the alert's "content" list supplies the entries.
            if (dataInfo.get("alert") != null) {
                String alertJson = gson.toJson(dataInfo.get("alert"));
                Map<String, Object> alarmInfo = gson.fromJson(alertJson, Map.class);
                List<WeatherAlarmInfo> alarmList = getAlarmList(alarmInfo, gson);
                info.alarmList = alarmList;
            }
            if (dataInfo.get("popList") != null) {
                String popListJson = gson.toJson(dataInfo.get("popList"));
                // Entries map onto WeatherPopInfo by field name without per-field checks, so Gson
                // ignores unknown keys and leaves missing fields at their defaults.
                List<WeatherPopInfo> popList = gson.fromJson(popListJson, new TypeToken<List<WeatherPopInfo>>(){
                }.getType());
                info.popList = popList;
            }


            L.v("");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "获取天气失败");
            return;
        }
        // Reached only when parsing finished without an exception; any optional part that was
        // absent is left at its default.
        callback.onSuccess(info);
    }


    /**
     * Reads one forecast day, or the current conditions, from a parsed map. The keys d, tl, th,
     * wd, ws, wcode and aqi are all required, and a missing one throws a NullPointerException that
     * the caller's catch turns into onError. Only the start-of-day wind and weather fields are
     * filled.
     */
    private static WeatherDayInfo getDayInfo(Map<String, Object> dayInfo, Gson gson) {
        WeatherDayInfo dayWeather = new WeatherDayInfo();
        dayWeather.date = dayInfo.get("d").toString();
        // Going through toString and parseDouble accepts either a JSON number or a numeric string;
        // the int cast truncates toward zero, so 23.0 gives 23 and -3.7 gives -3.
        dayWeather.tempMin = (int) Double.parseDouble(dayInfo.get("tl").toString());
        dayWeather.tempMax = (int) Double.parseDouble(dayInfo.get("th").toString());
        dayWeather.windDircStart = dayInfo.get("wd").toString();
        dayWeather.windSpeedStart = dayInfo.get("ws").toString();
        // If wcode arrives as a JSON number it is a Double here, so 7 reads as "7.0";
        // getWeatherString compares exactly this text.
        String weatherCode = dayInfo.get("wcode").toString();
        dayWeather.weatherStart = getWeatherString(weatherCode);
        List<WeatherIndexInfo> indexList = getIndexList(dayInfo, gson);
        dayWeather.indexList = indexList;

        Map<String, Object> aqiMap = (Map<String, Object>) dayInfo.get("aqi");
        WeatherAqiInfo aqiInfo = getAqiInfo(aqiMap);
        dayWeather.aqi = aqiInfo;
        return dayWeather;
    }

    /**
     * Needs the keys h, tm and wt. tm is truncated to an int like the daily temperatures, and wt
     * goes through the same code lookup as the daily weather.
     */
    private static WeatherHourInfo getHourInfo(Map<String, Object> hourItem, Gson gson) {
        WeatherHourInfo hourInfo = new WeatherHourInfo();
        hourInfo.hour = hourItem.get("h").toString();
        hourInfo.tmp = (int) Double.parseDouble(hourItem.get("tm").toString());
        hourInfo.weatherCode = hourItem.get("wt").toString();
        hourInfo.weather = getWeatherString(hourInfo.weatherCode);
        return hourInfo;
    }


    /**
     * Builds index entries in a fixed order: ultraviolet, car washing, dressing, cold risk, then
     * sport, each converted by field name through a toJson/fromJson round trip and given a fixed
     * display name. The first four are required: a missing key round-trips to null, setting name
     * then throws, and the error reaches the caller's catch.
     */
    private static List<WeatherIndexInfo> getIndexList(Map<String, Object> dayObj, Gson gson) {
        List<WeatherIndexInfo> indexList = new ArrayList<>();

        WeatherIndexInfo indexUv = gson.fromJson(gson.toJson(dayObj.get("ultraviolet")), WeatherIndexInfo.class);
        indexUv.name = "紫外线";
        indexList.add(indexUv);
        WeatherIndexInfo indexWash = gson.fromJson(gson.toJson(dayObj.get("carWashing")), WeatherIndexInfo.class);
        indexWash.name = "洗车";
        indexList.add(indexWash);
        WeatherIndexInfo indexDress = gson.fromJson(gson.toJson(dayObj.get("dressing")), WeatherIndexInfo.class);
        indexDress.name = "穿衣";
        indexList.add(indexDress);
        WeatherIndexInfo indexCold = gson.fromJson(gson.toJson(dayObj.get("coldRisk")), WeatherIndexInfo.class);
        indexCold.name = "感冒";
        indexList.add(indexCold);
        // Sport alone is optional: its failure is printed, and the list is returned with four
        // entries instead of five.
        try {
            WeatherIndexInfo indexSport = gson.fromJson(gson.toJson(dayObj.get("sport")), WeatherIndexInfo.class);
            indexSport.name = "运动";
            indexList.add(indexSport);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexList;
    }

    /**
     * Re-types the alert's "content" value as a list of WeatherAlarmInfo; if content is missing
     * the result is null, not an empty list.
     */
    private static List<WeatherAlarmInfo> getAlarmList(Map<String, Object> nowObj, Gson gson) {
        String alarmInfoJson = gson.toJson(nowObj.get("content"));
        List<WeatherAlarmInfo> alarmList = gson.fromJson(alarmInfoJson, new TypeToken<List<WeatherAlarmInfo>>() {
        }.getType());
        return alarmList;
    }

    /**
     * Requires pm25, grade and index; the numeric values are truncated to int as in getDayInfo,
     * and grade is kept as text.
     */
    private static WeatherAqiInfo getAqiInfo(Map<String, Object> aqiInfo) {
        WeatherAqiInfo info = new WeatherAqiInfo();
        info.pm25 = (int) Double.parseDouble(aqiInfo.get("pm25").toString());
        info.quality = aqiInfo.get("grade").toString();
        info.aqi = (int) Double.parseDouble(aqiInfo.get("index").toString());
        return info;
    }

    /**
     * Returns the name of the first list entry whose value, as text, equals code. No match falls
     * back to "晴", the same label getWeather gives index 0, so an unknown code still shows a
     * label.
     */
    private static String getWeatherString(String code) {
        // Loaded lazily on the first lookup and cached in the static field for all later calls.
        if (menuList == null) {
            menuList = WeatherConstants.getWeatherList();
        }
        for (final MenuParamInfo item : menuList) {
            if (item.getValue().toString().equals(code)) {
                return item.getName();
            }
        }
        return "晴";
    }

    /**
     * Maps a numeric weather index to a label without using the cached list. Both 20 and 31 give
     * "沙尘暴", and any index without a case, such as 32 or -1, returns the empty string.
     */
    public static String getWeather(int index) {
        String weather = "";
        // 天气  0.晴 1.多云 2.阴 3.阵雨 4.雷阵雨 5.雷阵雨伴有冰雹 6.雨夹雪 7.小雨 8.中雨 9.大雨 10.暴雨 11.大暴雨 12.特大暴雨
        // 13.阵雪 14.小雪 15.中雪 16.大雪 17.暴雪 18.雾 19.冻雨 20.沙尘暴 21.小~中雨 22.中~大雨 23.大~暴雨 24.暴雨~大暴雨
        // 25.大暴雨~特大暴雨 26.小~中雪 27.中~大雪 28.大~暴雪 29.浮尘 30.扬沙 31.沙尘暴 53.霾
        switch (index) {
            case 0:
                weather = "晴";
                break;
            case 1:
                weather = "多云";
                break;
            case 2:
                weather = "阴";
                break;
            case 3:
                weather = "阵雨";
                break;
            case 4:
                weather = "雷阵雨";
                break;
            case 5:
                weather = "雷阵雨伴有冰雹";
                break;
            case 6:
                weather = "雨夹雪";
                break;
            case 7:
                weather = "小雨";
                break;
            case 8:
                weather = "中雨";
                break;
            case 9:
                weather = "大雨";
                break;
            case 10:
                weather = "暴雨";
                break;
            case 11:
                weather = "大暴雨";
                break;
            case 12:
                weather = "特大暴雨";
                break;
            case 13:
                weather = "阵雪";
                break;
            case 14:
                weather = "小雪";
                break;
            case 15:
                weather = "中雪";
                break;
            case 16:
                weather = "大雪";
                break;
            case 17:
                weather = "暴雪";
                break;
            case 18:
                weather = "雾";
                break;
            case 19:
                weather = "冻雨";
                break;
            case 20:
            case 31:
                weather = "沙尘暴";
                break;
            case 21:
                weather = "小到中雨";
                break;
            case 22:
                weather = "中到大雨";
                break;
            case 23:
                weather = "大到暴雨";
                break;
            case 24:
                weather = "暴雨到大暴雨";
                break;
            case 25:
                weather = "大暴雨到特大暴雨";
                break;
            case 26:
                weather = "小到中雪";
                break;
            case 27:
                weather = "中到大雪";
                break;
            case 28:
                weather = "大到暴雪";
                break;
            case 29:
                weather = "浮尘";
                break;
            case 30:
                weather = "扬沙";
                break;
            case 53:
                weather = "霾";
                break;

        }
        return weather;
    }


}
