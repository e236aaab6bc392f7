// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.exception;

/**
 * Error handed to a listener. Codes used here: 101 object not found or wrong username/password,
 * 202 username already taken, 209 mobile number already taken, 210 old password wrong,
 * 9005 more than 50 objects in one batch, -1 local failure (SDK not initialised, file I/O).
 */
public class BmobException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
