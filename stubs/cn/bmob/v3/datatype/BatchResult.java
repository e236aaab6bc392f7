// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.datatype;

/**
 * Outcome of one object in a BmobBatch: the objectId of an inserted or updated row.
 */
public class BatchResult {
    private final boolean success;
    private final String objectId;

    public BatchResult(boolean success, String objectId) {
        this.success = success;
        this.objectId = objectId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getObjectId() {
        return objectId;
    }
}
