package com.lormelia.core.account.model;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.util.SynAccountUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One bookkeeping record (记账). type 0 is spending, any other value income; addTime is the day
 * "yyyy-MM-dd". add/update/delete write the local table and then sync the record when logged in.
 */
@Table(name = "FinancialInfo")
public class FinancialInfo extends BmobInfo implements BmobImpl {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "name")
    private String name;      //类别名称
    @Column(name = "resId")
    private int resId;        //类别图标
    @Column(name = "money")
    private double money;
    @Column(name = "memo")
    private String memo;      //备注
    @Column(name = "addTime")
    private String addTime;   //日期 yyyy-MM-dd
    @Column(name = "img")
    private String img;       //图片路径
    private String deleteImg; //被替换的网络图片
    /**
     * How many records this one stands for in a report row; a single record counts 1.
     */
    private int count = 1;

    public FinancialInfo() {
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDeleteImg(String deleteImg) {
        this.deleteImg = deleteImg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 转化为云端对象，objectId为已同步的服务器id
     */
    public Financial getFinancial() {
        Financial fin = new Financial();
        fin.setObjectId(getObjId());
        fin.setType(type);
        fin.setName(name);
        fin.setResId(resId);
        fin.setMoney(money);
        fin.setMemo(memo);
        fin.setAddTime(addTime);
        fin.setImg(img);
        return fin;
    }

    @Override
    public void add() {
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        id = DbFinancical.save(this);
        if (id > 0) {
            updateToServer();
        }
    }

    /**
     * A record never uploaded stays an add; one with a server id becomes an update.
     */
    @Override
    public void update() {
        if (getObjId() == null || getObjId().equals("")) {
            setSynType(MBaseConstants.SyncOpType.Add.getType());
        } else {
            setSynType(MBaseConstants.SyncOpType.Update.getType());
        }
        if (DbFinancical.update(this)) {
            updateToServer();
        }
    }

    /**
     * A record never uploaded is removed at once; otherwise it is marked deleted until the server
     * delete succeeds.
     */
    @Override
    public void delete() {
        if (getObjId() == null || getObjId().equals("")) {
            DbFinancical.delete(id);
            return;
        }
        setSynType(MBaseConstants.SyncOpType.Delete.getType());
        if (DbFinancical.update(this)) {
            updateToServer();
        }
    }

    private void updateToServer() {
        SynAccountUtil.synAccountData(CoreAppData.globalContext, 0, this);
    }
}
