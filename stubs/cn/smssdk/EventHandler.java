// Stand-in for MobTech SMSSDK's event callback (cn.smssdk.EventHandler).
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on success a map with "country" and "phone"; on error a Throwable whose
     *               message is JSON ("status", "error", "description", "detail")
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
