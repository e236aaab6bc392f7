/*
 * Stores the user's city list as one JSON string under the preference key "sp_key_city", and turns
 * location results into city entries. Every list change rereads the stored JSON through
 * getCityList, edits the decoded list and writes the whole list back through updateCityList.
 * Location results from either the Baidu or the Android address type are copied into a CityInfo
 * and then go through one shared step. That step normalises the city name, looks up its code in
 * DbCity and falls back to the default city. The remaining static helpers decide whether weather
 * data is fresh, build relative day labels, and map condition or index names to drawable ids and
 * effect codes.
 */
package com.lormelia.core.weather.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.db.DbCity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.service.WeatherService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static and no fields are held, so the only state shared between calls is the
 * preference entry that the list methods read and rewrite.
 */
public class WeatherUtils {

    /**
     * @return 是否为夜晚(晚上20点以后到早上6点以前为夜晚)
     */
    public static boolean isNight() {
        long date = new Date().getTime();
        // The "HH" pattern yields the hour from 00 to 23 in the device's default time zone. For
        // example, 19:59 gives 19 and is not night, 20:00 gives 20 and is night, and 05:59 gives 5
        // and is night.
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        int time = Integer.parseInt(formatter.format(date));
        return (time >= 0 && time < 6) || (time >= 20 && time < 24);
    }

    /**
     * 启动天气服务
     */
    public static void startWeatherService(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        // The activity-style flags are set on a service intent, and each start call below sends
        // this same intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, a service started this way must call startForeground within the
            // platform's time limit, or the system stops it.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 停止天气服务
     */
    public static void stopWeatherService(Context context) {
        // stopService matches the service by its component, so a fresh intent without the start
        // flags is enough.
        Intent intent = new Intent(context, WeatherService.class);
        context.stopService(intent);
    }

    /**
     * @return 默认的城市信息
     */
    public static CityInfo getDefaultCityInfo() {
        // This is the same code and name pair that getLbsCity(Context, CityInfo) uses when the
        // DbCity lookup finds nothing.
        CityInfo city = new CityInfo();
        city.city = "北京";
        city.cityCode = 101010100;
        return city;
    }

    /**
     * 坐标转城市信息
     *
     * @param address 百度定位对象
     */
    public static CityInfo getLbsCity(Context context, Address address) {
        CityInfo city = new CityInfo();
        city.country = address.country;
        city.countryCode = address.countryCode;
        city.province = address.province;
        city.city = address.city;
        // cityCode must be a decimal integer string, because it is parsed outside any try. The
        // parsed code is overwritten anyway by the DbCity lookup in getLbsCity(Context, CityInfo).
        // A null district stays null.
        city.cityCode = Integer.parseInt(address.cityCode);
        // replace removes every occurrence of the character, not only a trailing one.
        city.district = address.district != null ? address.district.replace("区", "") : null;
        city.address = address.address;
        city.town = address.town;
        city.street = address.street;
        return getLbsCity(context, city);
    }

    /**
     * 坐标转城市信息
     *
     * @param address Android 原生定位对象
     */
    public static CityInfo getAndroidLbsCity(Context context, android.location.Address address) {
        CityInfo city = new CityInfo();
        city.country = address.getCountryName();
        city.countryCode = address.getCountryCode();
        city.province = address.getAdminArea();
        city.city = address.getLocality();
        // getSubLocality may be null, in which case district stays null and the shared lookup
        // still runs.
        city.district = address.getSubLocality() != null ? address.getSubLocality().replace("区", "") : null;
        // The sub-admin area goes into town, and the thoroughfare goes into street. The Android
        // path leaves cityCode and address unset before the shared lookup assigns a code.
        city.town = address.getSubAdminArea();
        city.street = address.getThoroughfare();
        return getLbsCity(context, city);
    }

    /**
     * 坐标转城市信息
     *
     * @param city    城市信息
     */
    public static CityInfo getLbsCity(Context context, CityInfo city) {
        try {
            // Order matters here. "市辖区" is stripped before "市", because stripping "市" first would
            // leave "辖区" behind. For example, "北京市" becomes "北京". A null city name throws inside
            // the try, and the method then returns null.
            city.city = city.city.replace("市辖区", "").replace("市", "");
            // The looked-up code replaces any code that was parsed from the location provider.
            int code = DbCity.getCityCode(context, city.city);
            if (code == 0) {
                // 找不到城市编码时返回默认的北京
                code = 101010100;
                city.city = "北京";
            }
            city.cityCode = code;
            // The isLbs flag is what getLbsCity() and addLbsCity use to find the located entry.
            city.isLbs = true;
            return city;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, whether from a null name or from the database lookup, ends here. Callers
        // of the three location converters must therefore handle a null result.
        return null;
    }

    /**
     * @return 返回定位的城市
     */
    public static CityInfo getLbsCity() {
        // The list comes back sorted, so the first flagged entry in that sorted order is returned.
        // The result is null when nothing is stored, the JSON fails to parse, or no entry is
        // flagged.
        List<CityInfo> cityList = getCityList();
        if (cityList != null) {
            for (CityInfo city : cityList) {
                if (city.isLbs) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * @return 返回城市列表
     */
    public static List<CityInfo> getCityList() {
        // This key must match the one written in updateCityList.
        String json = PrefsUtil.getString("sp_key_city");
        List<CityInfo> cityList = null;
        if (json != null && !json.equals("")) {
            try {
                Gson gson = MBaseAppData.getGson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CityInfo objects rather than maps.
                List<CityInfo> list = gson.fromJson(json, new TypeToken<List<CityInfo>>() {
                }.getType());
                // Sorting relies on CityInfo's natural ordering, so every read returns that order
                // whatever order was saved. If parsing or sorting throws, null is returned, just
                // as when nothing is stored.
                Collections.sort(list);
                cityList = list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }

    /**
     * 添加定位城市
     * 定位城市永远放在城市列表的最前面
     */
    public static void addLbsCity(CityInfo cityInfo) {
        List<CityInfo> cityList = getCityList();
        if (cityList == null) {
            // When nothing is stored yet, the located city becomes the first entry of a new list.
            cityList = new ArrayList<>();
        }
        // 拿出之前的定位天气
        if (cityList.size() > 0) {
            // The iterator's remove is used so that entries can be dropped while the loop runs.
            // Every flagged entry is removed, and if there are several, the weather of the last
            // one is what the new city keeps.
            Iterator<CityInfo> it = cityList.iterator();
            while(it.hasNext()) {
                CityInfo ci = it.next();
                if (ci.isLbs) {
                    // Carrying the old weather over lets the new located city show data before its
                    // own refresh.
                    cityInfo.setWeatherInfo(ci.getWeatherInfo());
                    it.remove();
                }
            }
        }
        cityInfo.isLbs = true;
        // 定位城市永远在最前
        cityList.add(0, cityInfo);

        updateCityList(cityList);
    }

    /**
     * 添加城市到本地存储
     */
    public static void addCity(CityInfo cityInfo) {
        List<CityInfo> cityList = getCityList();
        // Duplicates are detected by cityCode only, so a city with the same code but a different
        // name is not added.
        boolean needAdd = true;
        if (cityList != null && cityList.size() > 0) {
            for (CityInfo city : cityList) {
                if (city.cityCode == cityInfo.cityCode) {
                    needAdd = false;
                    break;
                }
            }
        } else {
            // A null or empty stored list is replaced by a fresh list, so the first city ever
            // added is saved.
            cityList = new ArrayList<>();
        }

        if (needAdd) {
            cityList.add(cityInfo);
        }

        // The list is written back even when nothing was added, which saves it in sorted order.
        updateCityList(cityList);
    }

    /**
     * 删除指定城市
     */
    public static void deleteCity(CityInfo cityInfo) {
        List<CityInfo> cityList = getCityList();
        if (cityList == null) {
            // With nothing stored there is nothing to delete, and nothing is written back.
            return;
        }

        for (CityInfo city : cityList) {
            if (city.cityCode == cityInfo.cityCode) {
                // Only the first entry with the same code is removed. The break right after the
                // removal stops the for-each loop before its iterator sees the changed list, which
                // would otherwise throw ConcurrentModificationException.
                cityList.remove(city);
                break;
            }
        }

        updateCityList(cityList);
    }

    /**
     * 更新指定的城市信息
     */
    public static void updateCity(CityInfo cityInfo) {
        List<CityInfo> cityList = getCityList();
        if (cityList == null) {
            // With nothing stored, the update is dropped, and the city is not added.
            return;
        }

        for (CityInfo city : cityList) {
            if (city.cityCode == cityInfo.cityCode) {
                // Only the weather info is copied into the stored entry, and the argument's other
                // fields are ignored. If no code matches, the list is saved unchanged.
                city.setWeatherInfo(cityInfo.getWeatherInfo());
                break;
            }
        }

        updateCityList(cityList);
    }

    /**
     * 更新城市列表
     */
    public static void updateCityList(List<CityInfo> cityList) {
        // The whole list replaces the stored string, so a caller passing a partial list loses the
        // other entries.
        String cityStr = MBaseAppData.getGson().toJson(cityList);
        PrefsUtil.setString("sp_key_city", cityStr);
    }

    /**
     * @return 返回热门城市列表
     */
    public static List<CityInfo> getHotCityList() {
        // A new list is built on every call, so callers may change it freely. Entries keep this
        // fixed order.
        List<CityInfo> cityList = new ArrayList<>();
        cityList.add(new CityInfo(101010100, "北京"));
        cityList.add(new CityInfo(101020100, "上海"));
        cityList.add(new CityInfo(101280101, "广州"));
        cityList.add(new CityInfo(101280601, "深圳"));
        cityList.add(new CityInfo(101200101, "武汉"));
        cityList.add(new CityInfo(101190101, "南京"));
        cityList.add(new CityInfo(101210101, "杭州"));
        cityList.add(new CityInfo(101110101, "西安"));
        cityList.add(new CityInfo(101270101, "成都"));
        cityList.add(new CityInfo(101070101, "沈阳"));
        cityList.add(new CityInfo(101030100, "天津"));
        cityList.add(new CityInfo(101050101, "哈尔滨"));
        cityList.add(new CityInfo(101250101, "长沙"));
        cityList.add(new CityInfo(101230101, "福州"));
        cityList.add(new CityInfo(101090101, "石家庄"));
        cityList.add(new CityInfo(101190401, "苏州"));
        cityList.add(new CityInfo(101040100, "重庆"));
        cityList.add(new CityInfo(101120101, "济南"));
        cityList.add(new CityInfo(101070201, "大连"));
        cityList.add(new CityInfo(101280800, "佛山"));
        cityList.add(new CityInfo(101230201, "厦门"));
        cityList.add(new CityInfo(101240101, "南昌"));
        cityList.add(new CityInfo(101290101, "昆明"));
        cityList.add(new CityInfo(101100101, "太原"));
        cityList.add(new CityInfo(101320101, "香港"));
        cityList.add(new CityInfo(101330101, "澳门"));
        cityList.add(new CityInfo(101340101, "台北"));
        return cityList;
    }

    /**
     * 判断时间是否和当前时间为同一天
     */
    public static boolean isToday(String time) {
        // The length check makes substring(0, 10) safe. Only the first ten characters are compared
        // as text with today's local date in "yyyy-MM-dd" form, so a time string in any other
        // layout is never today.
        if (TextUtils.isEmpty(time) || time.length() < 10) {
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(new Date());
            String subTime = time.substring(0, 10);
            if (TextUtils.equals(nowTime, subTime)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否需要更新
     */
    public static boolean isNeedUpdate(WeatherInfo weatherInfo) {
        // An update is needed unless all of these hold: realTime is present, publishTime parses,
        // and it lies between 0 and 75 minutes in the past.
        boolean needUpdate = true;
        if (weatherInfo != null && weatherInfo.realTime != null) {
            String upDate = weatherInfo.publishTime;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date lastDate = sdf.parse(upDate);
                Date nowDate = new Date();
                long distance = nowDate.getTime() - lastDate.getTime();
                // 75 * 60 * 1000 is 4,500,000 ms. A publish time in the future gives a negative
                // distance and still counts as needing an update.
                if (distance >= 0 && distance < 75 * 60 * 1000) {
                    needUpdate = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needUpdate;
    }

    /**
     * Pads each value below 10 with one leading zero. For example, (7, 5) gives "07:05" and (13,
     * 30) gives "13:30".
     */
    public static String formatTime(int h, int m) {
        String hour = String.valueOf(h);
        String min = String.valueOf(m);
        if (h < 10) {
            hour = "0" + h;
        }
        if (m < 10) {
            min = "0" + m;
        }
        return hour + ":" + min;
    }

    /**
     * @return MM/dd 格式的日期
     */
    public static String prettyDate2(String date) {
        try {
            String format = "MM/dd";
            // If TimeUtils throws, the input string is returned unchanged.
            date = TimeUtils.formatDate(date, format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String prettyDate(String date) {
        try {
            // The input is expected as "yyyy-MM-dd". Too few parts or non-numeric parts throw, and
            // the original string is then returned.
            String[] ds = date.split("-");

            int year = Integer.valueOf(ds[0]);
            int month = Integer.valueOf(ds[1]);
            int day = Integer.valueOf(ds[2]);

            Calendar calendar = Calendar.getInstance();
            int _year = calendar.get(Calendar.YEAR);
            int _month = calendar.get(Calendar.MONTH) + 1;
            int _day = calendar.get(Calendar.DAY_OF_MONTH);

            // The today, tomorrow and yesterday labels are given only when the year and month
            // match the current date. For example, on the 31st a date on the 1st of the next month
            // is not called tomorrow; it falls through to a weekday name.
            if (_year == year) {
                if (_month == month) {
                    if (_day == day) {
                        return "今天";
                    } else if ((_day + 1) == day) {
                        return "明天";
                    } else if ((_day - 1) == day) {
                        return "昨天";
                    }
                }
            }

            // The current-date calendar is reused here. Only the date fields are set, which is all
            // that DAY_OF_WEEK needs.
            calendar.set(year, month - 1, day);

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Calendar numbers the days from Sunday = 1 to Saturday = 7. Subtracting 1 gives
            // Monday = 1 through Saturday = 6 and Sunday = 0, and Sunday is then moved to 7.
            dayOfWeek = dayOfWeek - 1;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }

            switch (dayOfWeek) {
                case 1:
                    return "周一";
                case 2:
                    return "周二";
                case 3:
                    return "周三";
                case 4:
                    return "周四";
                case 5:
                    return "周五";
                case 6:
                    return "周六";
                case 7:
                    return "周日";
                // After the remapping, dayOfWeek is always between 1 and 7, so the default case is
                // never reached.
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Typeface getTypeface(Context context) {
        String fontPath = "font/mxx_font2.ttf";
        // A new Typeface is created from the asset on each call. createFromAsset throws if the
        // font file is not in the assets.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    /**
     * 天气代表图片
     */
    public static int getCommonIconDrawableId(String strWeather) {
        // Only the text before the first "-" is matched, so "小雨-中雨" is matched as "小雨". A null
        // string throws here.
        if (strWeather.contains("-")) {
            strWeather = strWeather.substring(0, strWeather.indexOf("-"));
        }
        // Unlisted conditions keep this fallback drawable.
        int drawId = R.drawable.weather_no;
        switch (strWeather) {
            case "晴":     // 晴天
                drawId = R.drawable.forecast_icon_sunnny;
                break;
            case "阴":     // 阴天
                drawId = R.drawable.forecast_icon_overcast;
                break;
            case "多云":
            case "少云":
            case "局部多云":
                drawId = R.drawable.forecast_icon_partlyclound;
                break;
            case "小雨":
            case "雨":
                // 小雨
                drawId = R.drawable.forecast_icon_rain;
                break;
            case "雪":
            case "小雪":
                // 小雪
                drawId = R.drawable.forecast_icon_snow;
                break;
            case "中雨":
                drawId = R.drawable.forecast_icon_moderaterain;
                break;
            case "雨夹雪":
                drawId = R.drawable.forecast_icon_sleet;
                break;
            case "阵雨":
            case "零散阵雨":
                drawId = R.drawable.forecast_icon_shower;
                break;
            case "中雪":
                drawId = R.drawable.forecast_icon_morderatesnow;
                break;
            case "雷阵雨":
                drawId = R.drawable.forecast_icon_thundershower;
                break;
            case "大雨":
            case "暴雨":
            case "大暴雨":
                drawId = R.drawable.forecast_icon_heavyrain;
                break;
            case "大雪":
            case "阵雪":
                drawId = R.drawable.forecast_icon_heavysnow;
                break;
            case "浮尘":
            case "扬沙":
            case "沙尘暴":
            case "风暴":
                drawId = R.drawable.forecast_icon_sandstorm;
                break;
            case "冻雨":
                drawId = R.drawable.forecast_icon_freezing_rain;
                break;
            case "霾":
                drawId = R.drawable.forecast_icon_haze;
                break;
            case "尘":
                drawId = R.drawable.forecast_icon_dust;
                break;
            case "冰雹":
                drawId = R.drawable.forecast_icon_hail;
                break;
            case "雾":
                drawId = R.drawable.forecast_icon_fog;
                break;
            case "暴雪":
            case "暴风雪":
                drawId = R.drawable.forecast_icon_snowstorm;
                break;
        }
        return drawId;
    }

    /**
     * The same "-" trimming as above applies. The possible codes are 0, 1, 2, 3, 4, 5, 6 and 8,
     * and 0 is returned for any condition that is not listed.
     */
    public static int getEffectCode(String strWeather) {
        if (strWeather.contains("-")) {
            strWeather = strWeather.substring(0, strWeather.indexOf("-"));
        }
        int code = 0;
        switch (strWeather) {
            case "晴":     // 晴天
                code = 1;
                break;
            case "阴":
            case "多云":
            case "少云":
            case "局部多云": // 阴天
                code = 2;
                break;
            case "雾":
            case "霾":
            case "尘":
            case "浮尘":
            case "扬沙":
            case "沙尘暴":
            case "风暴":
                code = 3;
                break;
            case "雨":
            case "小雨":
            case "冻雨":
                // 小雨
                code = 4;
                break;
            case "中雨":
            case "阵雨":
            case "雷阵雨":
            case "零散阵雨":
                // 中雨
                code = 5;
                break;
            case "大雨":
            case "暴雨":
            case "大暴雨":
                // 大雨
                code = 6;
                break;
            case "雪":
            case "雨夹雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":
            case "暴风雪":
                // 雪
                code = 8;
                break;
        }
        return code;
    }

    /**
     * 天气图标
     */
    public static int getColorCondIconDrawableId(String strWeather) {
        // Unlike the two methods above, this one does not trim a "-" suffix. A combined string
        // such as "小雨-中雨" matches no case and gets the fallback drawable.
        int drawId = R.drawable.weather_no;
        switch (strWeather) {
            case "晴":     // 晴天
                drawId = R.drawable.weather_sunny;
                break;
            case "阴":     // 阴天
                drawId = R.drawable.weather_cloudy;
                break;
            case "多云":
            case "少云":
            case "局部多云":
                drawId = R.drawable.weather_mostlycloudy;
                break;
            case "小雨":
            case "雨":
                // 小雨
                drawId = R.drawable.weather_lightrain;
                break;
            case "雪":
            case "小雪":
                // 小雪
                drawId = R.drawable.weather_snow;
                break;
            case "中雪":
                drawId = R.drawable.weather_snow;
                break;
            case "雨夹雪":
                drawId = R.drawable.weather_snow;
                break;
            case "阵雨":
                drawId = R.drawable.weather_chancerain;
                break;
            case "雷阵雨":
                drawId = R.drawable.weather_chancestorm;
                break;
            case "中雨":
                drawId = R.drawable.weather_rain;
                break;
            case "零散阵雨":
                drawId = R.drawable.weather_rain;
                break;
            case "大雨":
                drawId = R.drawable.weather_rain;
                break;
            case "大雪":
            case "阵雪":
                drawId = R.drawable.weather_snow;
                break;
            case "扬沙":
            case "沙尘暴":
            case "风暴":
                drawId = R.drawable.weather_storm;
                break;
            case "雾":
                drawId = R.drawable.weather_fog;
                break;
            case "霾":
            case "浮尘":
                drawId = R.drawable.weather_dust;
                break;
            case "尘":
                drawId = R.drawable.weather_dust;
                break;
            case "冻雨":
                drawId = R.drawable.weather_icyrain;
                break;
            case "暴雨":
            case "大暴雨":
                drawId = R.drawable.weather_rain;
                break;
        }
        return drawId;
    }


    /**
     * A null input gives an empty list. Entries with unrecognised names are dropped. The kept
     * entries are the input objects themselves, changed in place and kept in input order.
     */
    public static List<WeatherIndexInfo> getWeatherIndexList(List<WeatherIndexInfo> indexList) {
        List<WeatherIndexInfo> indexInfoList = new ArrayList<>();
        if (indexList == null) {
            return indexInfoList;
        }
        for (WeatherIndexInfo index : indexList) {
            WeatherIndexInfo indexInfo = getWeatherIndexInfo(index);
            if (indexInfo != null) {
                indexInfoList.add(indexInfo);
            }
        }

        return indexInfoList;
    }

    /**
     * Changes the passed entry's name and resId and returns that same object. A resId still at 0
     * marks an unmatched name, because 0 is never a valid Android resource id, and a null name
     * throws in the switch.
     */
    private static WeatherIndexInfo getWeatherIndexInfo(WeatherIndexInfo index) {
        int resId = 0;
        String name = index.name;
        switch (name) {
            case "感冒指数":
                resId = R.drawable.zs_ic_ganmao;
                name = "感冒";
                break;
            case "户外指数":
                resId = R.drawable.zs_ic_yundong;
                name = "运动";
                break;
            case "紫外线强度指数":
                resId = R.drawable.zs_ic_ziwaixian;
                name = "紫外线";
                break;
            case "洗车指数":
                resId = R.drawable.zs_ic_xiche;
                name = "洗车";
                break;
            case "穿衣指数":
                resId = R.drawable.zs_ic_chuanyi;
                name = "穿衣";
                break;
            case "钓鱼指数":
                resId = R.drawable.zs_ic_diaoyu;
                name = "钓鱼";
                break;
            case "污染指数":
                resId = R.drawable.zs_ic_wuran;
                name = "污染";
                break;
            case "护肤指数":
                resId = R.drawable.zs_ic_huazhuang;
                name = "护肤";
                break;
            case "晾晒指数":
                resId = R.drawable.zs_ic_liangshai;
                name = "晾晒";
                break;
        }
        if (resId != 0) {
            index.name = name;
            index.resId = resId;
        } else {
            index = null;
        }
        return index;
    }
}
