// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A query over the stored rows of T's table. The table is taken from the listener's type
 * argument (new FindListener&lt;Note&gt;(){...}) or from the class given to count. Default limit
 * 100, at most 500, like the service.
 */
public class BmobQuery<T> {
    private static final int EQUAL = 0, LESS = 1, LESS_OR_EQUAL = 2, GREATER_OR_EQUAL = 3;

    private final List<String> keys = new ArrayList<>();
    private final List<Integer> ops = new ArrayList<>();
    private final List<JsonElement> values = new ArrayList<>();
    private final List<BmobQuery<T>> ands = new ArrayList<>();
    private int limit = 100;
    private int skip = 0;
    private String order;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, EQUAL, value);
    }

    public BmobQuery<T> addWhereLessThan(String key, Object value) {
        return where(key, LESS, value);
    }

    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        return where(key, LESS_OR_EQUAL, value);
    }

    public BmobQuery<T> addWhereGreaterThanOrEqualTo(String key, Object value) {
        return where(key, GREATER_OR_EQUAL, value);
    }

    /**
     * Rows must also match every one of these queries.
     */
    public BmobQuery<T> and(List<BmobQuery<T>> queries) {
        ands.addAll(queries);
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * Comma-separated column names, each with "-" for descending (e.g. "-updatedAt").
     */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /**
     * Reads the whole table from the device's files and filters, sorts and pages it in memory,
     * whereas the Bmob SDK sends the query to its cloud service and gets the rows back over the
     * network.
     */
    public void findObjects(final FindListener<T> listener) {
        Class<T> cls = BmobStore.typeOf(listener, BmobObject.class);
        List<T> result = null;
        BmobException e = null;
        try {
            List<JsonObject> rows = matching(cls);
            if (order != null) {
                rows.sort(comparator(order));
            }
            int end = Math.min(rows.size(), skip + Math.min(Math.max(limit, 0), 500));
            result = new ArrayList<>();
            for (int i = Math.max(skip, 0); i < end; i++) {
                result.add(BmobStore.toObject(rows.get(i), cls));
            }
        } catch (BmobException ex) {
            e = ex;
        }
        final List<T> list = result;
        final BmobException err = e;
        BmobStore.post(() -> listener.done(list, err));
    }

    /**
     * Number of matching rows (limit and skip do not apply).
     */
    public void count(Class<T> cls, final CountListener listener) {
        Integer count = null;
        BmobException e = null;
        try {
            count = matching(cls).size();
        } catch (BmobException ex) {
            e = ex;
        }
        final Integer n = count;
        final BmobException err = e;
        BmobStore.post(() -> listener.done(n, err));
    }

    /**
     * The row with this objectId (101 when there is none).
     */
    public void getObject(String objectId, final QueryListener<T> listener) {
        Class<T> cls = BmobStore.typeOf(listener, BmobObject.class);
        T object = null;
        BmobException e = null;
        try {
            JsonObject row = BmobStore.find(BmobStore.read(BmobStore.tableOf(cls)), objectId);
            if (row == null) {
                e = new BmobException(101, "object not found for " + objectId);
            } else {
                object = BmobStore.toObject(row, cls);
            }
        } catch (BmobException ex) {
            e = ex;
        }
        final T result = object;
        final BmobException err = e;
        BmobStore.post(() -> listener.done(result, err));
    }

    private BmobQuery<T> where(String key, int op, Object value) {
        keys.add(key);
        ops.add(op);
        if (value == null) {
            values.add(JsonNull.INSTANCE);
        } else if (value instanceof BmobDate) {
            values.add(new JsonPrimitive(((BmobDate) value).getDate()));
        } else {
            values.add(BmobStore.GSON.toJsonTree(value));
        }
        return this;
    }

    private List<JsonObject> matching(Class<?> cls) throws BmobException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : BmobStore.read(BmobStore.tableOf(cls))) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private boolean matches(JsonObject row) {
        for (int i = 0; i < keys.size(); i++) {
            JsonElement v = row.get(keys.get(i));
            JsonElement want = values.get(i);
            int op = ops.get(i);
            if (op == EQUAL) {
                if (want.isJsonNull() ? v != null && !v.isJsonNull() : compare(v, want) != 0) {
                    return false;
                }
            } else {
                if (v == null || v.isJsonNull() || want.isJsonNull()) {
                    return false;
                }
                int c = compare(v, want);
                if (op == LESS && c >= 0 || op == LESS_OR_EQUAL && c > 0 || op == GREATER_OR_EQUAL && c < 0) {
                    return false;
                }
            }
        }
        for (BmobQuery<T> q : ands) {
            if (!q.matches(row)) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<JsonObject> comparator(String order) {
        Comparator<JsonObject> result = null;
        for (String part : order.split(",")) {
            String key = part.trim();
            boolean desc = key.startsWith("-");
            final String k = desc ? key.substring(1) : key;
            Comparator<JsonObject> c = (a, b) -> compare(a.get(k), b.get(k));
            if (desc) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    /**
     * Orders two column values: missing first, then numbers by value, other values as text.
     * Values of different kinds never compare equal.
     */
    private static int compare(JsonElement a, JsonElement b) {
        boolean aMissing = a == null || a.isJsonNull();
        boolean bMissing = b == null || b.isJsonNull();
        if (aMissing || bMissing) {
            return aMissing == bMissing ? 0 : aMissing ? -1 : 1;
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) {
                return new BigDecimal(pa.getAsString()).compareTo(new BigDecimal(pb.getAsString()));
            }
            if (pa.isNumber() != pb.isNumber() || pa.isBoolean() != pb.isBoolean()) {
                return pa.isNumber() || pa.isBoolean() && !pb.isNumber() ? -1 : 1;
            }
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }
}
