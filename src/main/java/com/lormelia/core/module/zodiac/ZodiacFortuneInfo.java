package com.lormelia.core.module.zodiac;

/**
 * The "user_fortune" object of the fortune query (ApiFortune.getFortuneInfo), filled by Gson.
 * No caller reads a field of it.
 */
public class ZodiacFortuneInfo {
}
