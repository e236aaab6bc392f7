// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local tables: one JSON array of whole rows per table in filesDir/bmob/TABLE.json, the id of
 * the logged-in user in filesDir/bmob/current_user. Every change runs under the class lock.
 */
final class BmobStore {
    static final String USER_TABLE = "_User";
    static final Gson GSON = new Gson();
    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Handler sMain;

    private BmobStore() {
    }

    static BmobException notInitialized() {
        return new BmobException(-1, "Bmob未初始化");
    }

    static File dir() {
        Context context = Bmob.getApplicationContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "bmob");
        dir.mkdirs();
        return dir;
    }

    /**
     * Table name of a class: its simple name, or _User for users.
     */
    static String tableOf(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    static synchronized List<JsonObject> read(String table) throws BmobException {
        File dir = dir();
        if (dir == null) {
            throw notInitialized();
        }
        List<JsonObject> rows = new ArrayList<>();
        File file = new File(dir, table + ".json");
        if (!file.exists()) {
            return rows;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root.isJsonArray()) {
                for (JsonElement row : root.getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new BmobException(-1, "读取" + table + "失败:" + e.getMessage());
        }
        return rows;
    }

    static synchronized void write(String table, List<JsonObject> rows) throws BmobException {
        File dir = dir();
        if (dir == null) {
            throw notInitialized();
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, table + ".json")), StandardCharsets.UTF_8)) {
            GSON.toJson(array, writer);
        } catch (Exception e) {
            throw new BmobException(-1, "保存" + table + "失败:" + e.getMessage());
        }
    }

    static JsonObject find(List<JsonObject> rows, String objectId) {
        for (JsonObject row : rows) {
            if (objectId != null && row.has("objectId") && objectId.equals(row.get("objectId").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Row turned into an object of cls; users are given back without their password.
     */
    static <T> T toObject(JsonObject row, Class<T> cls) {
        if (row.has("password")) {
            row = row.deepCopy();
            row.remove("password");
        }
        return GSON.fromJson(row, cls);
    }

    static synchronized String currentUserId() {
        File dir = dir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "current_user");
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            char[] buf = new char[64];
            int n = reader.read(buf);
            return n > 0 ? new String(buf, 0, n).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static synchronized void setCurrentUserId(String objectId) {
        File dir = dir();
        if (dir == null) {
            return;
        }
        File file = new File(dir, "current_user");
        if (objectId == null) {
            file.delete();
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(objectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String newObjectId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The type argument of an anonymous listener such as new FindListener&lt;Note&gt;(){...}, or
     * fallback when it cannot be read.
     */
    @SuppressWarnings("unchecked")
    static <T> Class<T> typeOf(Object listener, Class<?> fallback) {
        Class<?> cls = listener.getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return (Class<T>) fallback;
    }

    /**
     * Runs a callback on the main thread, as the service's answers arrive there.
     */
    static synchronized void post(Runnable runnable) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(runnable);
    }
}
