/*
 * Fetches lists of rings from remote services and hands them back as RingInfo lists through
 * ApiDataCallback, and keeps static tables that pair labels with ids, images or query strings.
 * getRing, searchRing, getRing2, getRankList and getRingVideo each build a GET request with query
 * parameters, send it through RequestUtil.requestGet, and pass the reply text to getRingCallBack,
 * which reads its "data" array. getRankRing sends its request through RequestUtil.request instead,
 * converts the XML reply to JSON, reads sheet.page.ring and cuts the requested page locally. In
 * both parsers an entry that fails to convert is dropped on its own, while a reply that cannot be
 * read at all ends in onError(-1, "").
 */
package com.lormelia.core.ring;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.R;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiRing {


    //铃声类型列表
    public static RingTypeInfo[] RingTypeList = new RingTypeInfo[]{
            new RingTypeInfo("最新", 317345, R.mipmap.bg_new_song_ranking), new RingTypeInfo("抖音热歌", 317133, R.mipmap.bg_dance_spun), new RingTypeInfo("网络流行", 317137, R.mipmap.bg_dj_accompaniment), new RingTypeInfo("搞笑", 317145, R.mipmap.bg_dj_ringtone), new RingTypeInfo("怀旧老歌", 317141, R.mipmap.bg_electronic_dance_music), new RingTypeInfo("校园", 317161, R.mipmap.bg_humor), new RingTypeInfo("古风", 317153, R.mipmap.bg_heavy_bass), new RingTypeInfo("电音", 317149, R.mipmap.bg_movie_ringtone), new RingTypeInfo("纯音乐", 317157, R.mipmap.bg_original_dance), new RingTypeInfo("情感", 317165, R.mipmap.bg_personalized_cover), new RingTypeInfo("节日", 317173, R.mipmap.bg_ringing_song), new RingTypeInfo("影视", 317169, R.mipmap.bg_sentimental_expression), new RingTypeInfo("儿歌", 317177, R.mipmap.bg_slow_dance), new RingTypeInfo("国语", 317201, R.mipmap.bg_chinese_dance_music), new RingTypeInfo("粤语", 317205, R.mipmap.bg_the_shout_of_wheat), new RingTypeInfo("欧美", 317209, R.mipmap.bg_english_dance_music), new RingTypeInfo("散步", 317193, R.mipmap.bg_three_d_surround), new RingTypeInfo("驾车", 317197, R.mipmap.bg_car_music), new RingTypeInfo("派对", 317185, R.mipmap.bg_week_ranking), new RingTypeInfo("旅行", 317189, R.mipmap.bg_dance_spun)
    };

    //铃声类型列表
    public static RingTypeInfo[] HomeTypeList = new RingTypeInfo[]{
            new RingTypeInfo("最新", 317345), new RingTypeInfo("抖音", 317133), new RingTypeInfo("网络", 317137), new RingTypeInfo("搞笑", 317145), new RingTypeInfo("怀旧", 317141), new RingTypeInfo("校园", 317161), new RingTypeInfo("古风", 317153), new RingTypeInfo("电音", 317149), new RingTypeInfo("情感", 317165), new RingTypeInfo("影视", 317169), new RingTypeInfo("国语", 317201), new RingTypeInfo("粤语", 317205)
    };

    //铃声类型列表
    public static RingTypeInfo[] HomeBannerTypeList = new RingTypeInfo[]{
            new RingTypeInfo("彩铃", 317117), new RingTypeInfo("来电", 317121), new RingTypeInfo("闹钟", 317125), new RingTypeInfo("通知", 317129)
    };


    //铃声排行列表
    public static RingTypeInfo[] RingRankList = new RingTypeInfo[]{
            new RingTypeInfo("热门", R.mipmap.bg_three_d_surround, "j9MKFtZEi6%2B1UEnSusM1N1RvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2iXdhv%2Fic3rjch9QR4xzuntjw88r7%2BuzchrWH9XXkzN%2F%2FVx17vFooDSXvEynSPUBwP%2By3Y4Gpvp8%3D"),
            new RingTypeInfo("飙升", R.mipmap.bg_dance_spun, "j9MKFtZEi69Wt%2BXDUy4LyQkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yom2errq16Of3BV4DchUhUs%2Fv7Gxs4gOEjGNTaLLYa0%2Fkq4jnYLX%2BHoQdhk9jIWRt1hCsXMXAOka0%3D"),
            new RingTypeInfo("彩铃", R.mipmap.bg_sentimental_expression, "j9MKFtZEi697q8qhsBrj2gkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoXw4Tt%2BvSNbxAxjk7iGsfxNPa76r35CKbBx2Ron46H2fGoXS1UIxGyrIDzRg9kGWoRc1FdtDpEJ0%3D"),
            new RingTypeInfo("周榜", R.mipmap.bg_week_ranking, "j9MKFtZEi6%2Bib%2FZgzwlDplRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2EVWInmWXeLPB2VVSagwSKNbAOzGmkOqaQvzr5Oj4IXFFqofRDJ%2FjdO%2Fr6BGcO1tkdI23cximyH4%3D"),
            new RingTypeInfo("古风", R.mipmap.bg_chinese_dance_music, "j9MKFtZEi68RtXOp%2FLWz5QkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoD%2F2YAhKLfJpQOL8BO8moqVLoe%2FIATyw40Wl71ZOupcDk0nmWAafZTJrn%2FmUIExlRNL%2FHNN2Z838%3D"),
            new RingTypeInfo("抖音快手", R.mipmap.bg_the_shout_of_wheat, "j9MKFtZEi6%2FIrgTU0SJtpAkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yol4wbqUBtxu9Axjk7iGsfxCt3CCSwk7QffwPlKjsiZjBWsUCb%2F08JUJkzizMbs9hGnI66CanT8hU%3D"),
            new RingTypeInfo("欧美热铃", R.mipmap.bg_english_dance_music, "j9MKFtZEi68l2UTCZNsiXgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yomrSjx1LreFySR2wjqfY%2BbbpQvWKufcnS4VwnUCN9DaDyksjahBj5%2FgryfL0KheLoHvp63e6scng%3D"),
            new RingTypeInfo("情感", R.mipmap.bg_personalized_cover, "j9MKFtZEi68rO%2Br2%2BX9zQgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yo609DZa3Az1hvUJHthjYLdG6JKpca0%2BW5rPsHzYfSiVQbREMjJeOvYHv2KoeSFkbkeKZXTjcW58M%3D"),
            new RingTypeInfo("经典老歌", R.mipmap.bg_movie_ringtone, "j9MKFtZEi691s3slb5%2BQUQkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yof5f0%2BH2S1G%2BJlu2kzRwhAFfX%2Bp3RJUO7AsL9Wv4yEEoNeJi3rH423jwGfiJuCmXAQXNY%2FYqY9jE%3D"),
            new RingTypeInfo("畅销", R.mipmap.bg_square_dance, "j9MKFtZEi695kThbLZpbplRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2tm22uAj309zMrNyZTB0wIXAnl%2BJfCrUBep4TQUrlbqSOqq4S1el3wPoQUzENHaKEmEeLrgplN6g%3D"),
            new RingTypeInfo("DJ", R.mipmap.bg_dj_ringtone, "j9MKFtZEi6%2FTiOb1TMACsAkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yo0rpZ5F9rINORfI71uwzVVToVp727RnZA%2B8Q%2Btdaaq%2FpRyy9ndtWV5KurWKai%2B2j%2FqlF1yimnNPk%3D"),
            new RingTypeInfo("粤语", R.mipmap.bg_slow_dance, "j9MKFtZEi6%2FXFpQoQerJJgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoLUjMGYZg7Uw%2BZpQzR7tSFGS7gjIqvME%2F%2FdUs87cBJZTa4pviOyv8g91cu%2BBRVb309FreJLImFb0%3D"),
            new RingTypeInfo("苹果畅销", R.mipmap.bg_ringing_song, "j9MKFtZEi6%2BTBcGLz02pDlRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2cTxU3DHUltMlLRJvGkwQGPHKknw4a5f%2BtjjIEA6RDYFXGzFjfbjSy%2FAPnWJMQUgswXkA%2FDuYIK8%3D"),
            new RingTypeInfo("最新榜单", R.mipmap.bg_new_song_ranking, "j9MKFtZEi6%2FXW0d9kSGND1RvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2jiQuhlg%2BDmPRLD4CN1akfmZVMAb8%2FE1upw4iMSHp9f3RUyoqxUtppIGaFKGBVBmLXqkVoEMCUUg%3D"),
    };


    /**
     * The reply is delivered to onComplete, and getRingCallBack runs there, so the caller's
     * callback fires from inside the request's completion callback rather than before getRing
     * returns. id, px and ps are appended unchanged after the a parameter already in the base URL.
     */
    public static void getRing(int id, int px, int ps, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://api.kuyinyun.com:80/p/q_colres?a=YOUR_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", ps);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                getRingCallBack(json, back);
            }
        });
    }

    /**
     * Shared parser for every JSON-reply call here. It reads the whole reply as an untyped Map,
     * serialises its "data" value back to text and reads that as a List of Maps, so Gson builds
     * one map per entry without a typed model. duration, title, singer, audiourl and aword are
     * required: if any is absent, toString throws, the inner catch prints it and only that entry
     * is skipped.
     */
    private static void getRingCallBack(String json, ApiDataCallback<List<RingInfo>> callback) {
        Gson gson = new Gson();
        try {
            // A null reply makes resultMap null, and a missing "data" key turns into the text
            // "null" and then a null list; either way a NullPointerException reaches the outer
            // catch and the caller gets onError.
            Map resultMap = gson.fromJson(json, Map.class);
            String dataJson = gson.toJson(resultMap.get("data"));
            List<RingInfo> list = new ArrayList<>();
            List<Map> mapList = gson.fromJson(dataJson, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : mapList) {
                try {
                    RingInfo info = new RingInfo();
                    info.duration = Integer.parseInt(map.get("duration").toString());
                    info.title = map.get("title").toString();
                    info.singer = map.get("singer").toString();
                    info.audiourl = map.get("audiourl").toString();
                    // listencount and imgurl are optional; when absent, count stays 0 and imgurl
                    // stays null.
                    if (map.get("listencount") != null)
                        info.count = Integer.parseInt(map.get("listencount").toString());
                    if (map.get("imgurl") != null)
                        info.imgurl = map.get("imgurl").toString();
                    info.aword = map.get("aword").toString();
                    list.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called even when every entry was dropped, so an empty list means the reply was read
            // but had no usable entries.
            callback.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 with an empty message is the only error this parser reports, whatever the cause.
            callback.onError(-1, "");
        }
    }


    /**
     * Sends the keyword as w with the same px and ps paging, and relies on the reply having the
     * same "data" array that getRingCallBack reads.
     */
    public static void searchRing(String keyword, int px, int ps, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://api.kuyinyun.com:80/p/search?a=YOUR_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("w", keyword);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", ps);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                getRingCallBack(json, back);
            }
        });
    }

    /**
     * Takes px before id, the reverse of getRing, and fixes the page size at 20, so callers cannot
     * choose ps here.
     */
    public static void getRing2(int px, int id, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring_kuyin.adesk.com:80/p/q_colres?a=YOUR_ADESK_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", 20);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                getRingCallBack(json, back);
            }
        });
    }


    /**
     * The fixed q value in the URL is sent along with w, px and ps, and the reply goes through
     * getRingCallBack, so only a reply with a "data" array yields entries.
     */
    public static void getRankList(String keyword, int px, int ps, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com/ring_enc.php?cmd=getRankSheetList" +
                "&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjG5Pke6o3MZ7jKInnGFx3mI5%2B%2Fj4h1RnV6azyliJ9O1IqlWEJ1XVQ%2FVSAcnSN9WWzI8CtiMQNsfQs6eta1ZgmqnwVmisWwJF%2FFuo0zwUsm7g%3D%3D");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("w", keyword);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", ps);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                getRingCallBack(json, back);
            }
        });
    }

    /**
     * The reply is XML, not JSON, so it is converted before parsing. px and ps are not sent; the
     * page is cut from the whole sheet.
     */
    public static void getRankRing(String keyword, int px, int ps, final ApiDataCallback<List<RingInfo>> back) {
        // Unlike the other calls, this one goes through RequestUtil.request, and keyword is added
        // as a body parameter with a null name instead of the query parameter w.
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com:80/ring_enc.php?cmd=getRingSheetDetail" +
                "&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjG5Pke6o3MZ4h8abReC5k6AwxOCi%2BfpFQx8wKCsMrDEVSU%2FPHyqBcTUS1M%2BFYVhfuSeTRvKuiYAXMVVDtGLopvKNQ33trHNhIEtNIEAdMH%2Fg%3D%3D");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addBodyParameter(null, keyword);
        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String response) {
                // The XML reply becomes a JSON string so that the same Gson Map reading used
                // elsewhere can walk it.
                XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                String json = xmlToJson.toString();
                Gson gson = new Gson();
                try {
                    Map resultMap = gson.fromJson(json, Map.class);
                    // Walks the nested maps sheet, then page, then ring. A missing sheet or page
                    // throws and ends in onError, while a missing ring gives a null list that
                    // fails in the loop and also ends in onError.
                    String ringJson = gson.toJson(((Map) ((Map) resultMap.get("sheet")).get("page")).get("ring"));
                    List<RingInfo> list = new ArrayList<>();
                    List<Map> mapList = gson.fromJson(ringJson, new TypeToken<List<Map>>() {
                    }.getType());
                    for (Map map : mapList) {
                        try {
                            RingInfo info = new RingInfo();
                            info.duration = Integer.parseInt(map.get("duration").toString());
                            info.title = map.get("name").toString();
                            info.singer = map.get("artist").toString();
                            // hurl is joined to a fixed host prefix, so it must be a path that
                            // starts with a slash to form a valid URL.
                            info.audiourl = "http://cdnringbd.shoujiduoduo.com:80" + map.get("hurl").toString();
                            // playcnt is required here, unlike listencount in getRingCallBack, so
                            // an entry without it is dropped.
                            info.count = Integer.parseInt(map.get("playcnt").toString());
                            // ringCover wins over head_url, and with neither the entry keeps a
                            // null imgurl.
                            if (map.get("ringCover") != null)
                                info.imgurl = map.get("ringCover").toString();
                            else if (map.get("head_url") != null)
                                info.imgurl = map.get("head_url").toString();
                            list.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The sheet comes whole, so px and ps pick the page asked for.
                    back.onSuccess(new ArrayList<>(list.subList(Math.min(px * ps, list.size()),
                            Math.min((px + 1) * ps, list.size()))));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure before the slice, such as unreadable JSON or a missing sheet or
                    // page, ends here with the same -1 and empty message as getRingCallBack.
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * Built like getRing2, with px before id and a fixed page size of 20, but it sends a different
     * fixed q command; the reply is read as a JSON "data" array by getRingCallBack.
     */
    public static void getRingVideo(int px, int id, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com:80/ring_enc.php?cmd=listRingByTag" +
                "&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjjXC76Yby2sShRLdlNJyOzLd7mPRk78wvxmNBloL6USZfg8bqBQ9bjr6Fk9XonCFQUN1DfaTMWECszXLiYBtLzlLaoRYTkeWhkXW1aMsDS3Lj5l9dlEm%2FkR5F3qQmaMtbulBmvPR5IfL1V3nlQAbyi ");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", 20);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                getRingCallBack(json, back);
            }
        });
    }
}
