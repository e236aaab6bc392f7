// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date value for queries; compared with createdAt/updatedAt in the same
 * "yyyy-MM-dd HH:mm:ss" form.
 */
public class BmobDate implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String iso;

    public BmobDate(Date date) {
        iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public String getDate() {
        return iso;
    }
}
