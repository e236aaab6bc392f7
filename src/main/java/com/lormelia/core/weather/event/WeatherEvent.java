/*
 * Groups payload classes that carry data between parts of the weather code. Two classes carry no
 * data and signal only by their type. The others wrap a CityInfo, an alpha value or two resource
 * ids.
 */
package com.lormelia.core.weather.event;

import com.lormelia.core.weather.model.CityInfo;

public class WeatherEvent {

    public static class ChangeCurrentCityEvent {

        /**
         * Set once from the constructor argument. There is no setter, so this reference stays
         * fixed after construction.
         */
        private CityInfo mInfo;

        public ChangeCurrentCityEvent(CityInfo info) {
            this.mInfo = info;
        }

        public CityInfo getInfo(){
            return mInfo;
        }
    }

    /**
     * 刷新常住地天气
     */
    public static class WeatherCityEvent {

    }

    public static class startLbsEvent{

    }

    public static class WeatherBlurViewEvent{
        /**
         * The field is public as well as returned by getAlpha, so any holder of the event can
         * change it.
         */
        public float alpha;

        public WeatherBlurViewEvent(float alpha){
            this.alpha = alpha;
        }

        public float getAlpha(){
            return alpha;
        }
    }

    /**
     * 设置背景图和粒子数
     */
    public static class WeatherChangeEvent{
        private int bgResId;
        private int effectId;

        public WeatherChangeEvent(int bgResId, int effectId){
            this.bgResId = bgResId;
            this.effectId = effectId;
        }

        public int getBgResId(){
            return bgResId;
        }

        public int getEffectId(){
            return effectId;
        }
    }

    /**
     * 天气数据改变
     */
    public static class WeatherDataEvent{
        public CityInfo mCityInfo;

        public WeatherDataEvent(CityInfo cityInfo){
            this.mCityInfo = cityInfo;
        }

    }

}
