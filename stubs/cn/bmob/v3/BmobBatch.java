// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Several inserts, updates and deletes in one call: doBatch gives one BatchResult per object, in
 * the order they were added. Like the service, one call takes at most 50 objects (error 9005,
 * nothing written).
 */
public class BmobBatch {
    private static final int INSERT = 0, UPDATE = 1, DELETE = 2;
    private static final int MAX_OBJECTS = 50;

    private final List<BmobObject> objects = new ArrayList<>();
    private final List<Integer> ops = new ArrayList<>();

    public BmobBatch insertBatch(List<BmobObject> list) {
        return add(list, INSERT);
    }

    public BmobBatch updateBatch(List<BmobObject> list) {
        return add(list, UPDATE);
    }

    public BmobBatch deleteBatch(List<BmobObject> list) {
        return add(list, DELETE);
    }

    public void doBatch(final QueryListListener<BatchResult> listener) {
        if (objects.size() > MAX_OBJECTS) {
            final BmobException e = new BmobException(9005, "批量操作的对象不能超过" + MAX_OBJECTS + "个");
            BmobStore.post(() -> listener.done(null, e));
            return;
        }
        final List<BatchResult> results = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            BmobObject object = objects.get(i);
            int op = ops.get(i);
            BmobException e = op == INSERT ? object.insertRow() : op == UPDATE ? object.updateRow() : object.deleteRow();
            results.add(new BatchResult(e == null, op == DELETE ? null : object.getObjectId()));
        }
        BmobStore.post(() -> listener.done(results, null));
    }

    private BmobBatch add(List<BmobObject> list, int op) {
        for (BmobObject object : list) {
            objects.add(object);
            ops.add(op);
        }
        return this;
    }
}
