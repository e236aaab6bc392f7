/*
 * Holds the app keys shared by API classes; ApiTodayEvent sends MobAPPKEY with each request.
 */
package com.lormelia.core.api;

public class BaseApi {

    public static String MobAPPKEY = "YOUR_MOB_APP_KEY";
    public static String JuheAPPKEY = "YOUR_JUHE_APP_KEY";

}
