// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A row of the table named after the class. All non-transient fields (the subclass's too) are
 * stored as they are serialised by Gson; the row is written at once and the listener is called
 * on the main thread.
 */
public class BmobObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Creation time, "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Adds a new row; the listener gets its objectId.
     */
    public void save(final SaveListener<String> listener) {
        final BmobException e = insertRow();
        final String id = objectId;
        BmobStore.post(() -> listener.done(e == null ? id : null, e));
    }

    /**
     * Writes the set (non-null) fields into the row with this objectId.
     */
    public void update(final UpdateListener listener) {
        final BmobException e = updateRow();
        BmobStore.post(() -> listener.done(e));
    }

    public void update(String objectId, UpdateListener listener) {
        this.objectId = objectId;
        update(listener);
    }

    /**
     * Removes the row with this objectId (101 when there is none).
     */
    public void delete(final UpdateListener listener) {
        final BmobException e = deleteRow();
        BmobStore.post(() -> listener.done(e));
    }

    String table() {
        return BmobStore.tableOf(getClass());
    }

    JsonObject toRow() {
        return BmobStore.GSON.toJsonTree(this).getAsJsonObject();
    }

    BmobException insertRow() {
        synchronized (BmobStore.class) {
            try {
                List<JsonObject> rows = BmobStore.read(table());
                String id;
                do {
                    id = BmobStore.newObjectId();
                } while (BmobStore.find(rows, id) != null);
                String now = BmobStore.now();
                JsonObject row = toRow();
                row.addProperty("objectId", id);
                row.addProperty("createdAt", now);
                row.addProperty("updatedAt", now);
                BmobException e = checkRow(rows, row, null);
                if (e != null) {
                    return e;
                }
                rows.add(row);
                BmobStore.write(table(), rows);
                objectId = id;
                createdAt = now;
                updatedAt = now;
                return null;
            } catch (BmobException e) {
                return e;
            }
        }
    }

    BmobException updateRow() {
        if (objectId == null || objectId.isEmpty()) {
            return new BmobException(101, "objectId为空");
        }
        synchronized (BmobStore.class) {
            try {
                List<JsonObject> rows = BmobStore.read(table());
                JsonObject row = BmobStore.find(rows, objectId);
                if (row == null) {
                    return new BmobException(101, "object not found for " + objectId);
                }
                JsonObject changed = row.deepCopy();
                for (Map.Entry<String, JsonElement> entry : toRow().entrySet()) {
                    String key = entry.getKey();
                    if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
                        changed.add(key, entry.getValue());
                    }
                }
                String now = BmobStore.now();
                changed.addProperty("updatedAt", now);
                BmobException e = checkRow(rows, changed, row);
                if (e != null) {
                    return e;
                }
                rows.set(rows.indexOf(row), changed);
                BmobStore.write(table(), rows);
                updatedAt = now;
                return null;
            } catch (BmobException e) {
                return e;
            }
        }
    }

    BmobException deleteRow() {
        synchronized (BmobStore.class) {
            try {
                List<JsonObject> rows = BmobStore.read(table());
                JsonObject row = BmobStore.find(rows, objectId);
                if (row == null) {
                    return new BmobException(101, "object not found for " + objectId);
                }
                rows.remove(row);
                BmobStore.write(table(), rows);
                return null;
            } catch (BmobException e) {
                return e;
            }
        }
    }

    /**
     * Checks a row about to be written against the others (old is its previous state, null for a
     * new row). Users override this for their unique columns.
     */
    BmobException checkRow(List<JsonObject> rows, JsonObject row, JsonObject old) {
        return null;
    }
}
