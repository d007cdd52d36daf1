// Stand-in for JMessage IM (cn.jpush.im.android.api.JMessageClient): the IM service is not rebuilt here; accounts registered during this run are kept in memory so login can check them.
package cn.jpush.im.android.api;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final Map<String, String> USERS = new HashMap<>();

    public static synchronized void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        if (USERS.containsKey(userName)) {
            callback.gotResult(898001, "user exist");
            return;
        }
        USERS.put(userName, password);
        callback.gotResult(0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!USERS.containsKey(userName)) {
            callback.gotResult(801003, "user not exist");
        } else if (!USERS.get(userName).equals(password)) {
            callback.gotResult(801004, "invalid password");
        } else {
            callback.gotResult(0, "Success");
        }
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
    }

    public static int getAllUnReadMsgCount() {
        return 0;
    }
}
