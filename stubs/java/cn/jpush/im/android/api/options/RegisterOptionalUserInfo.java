// Stand-in for JMessage's RegisterOptionalUserInfo (cn.jpush.im.android.api.options): extra fields of a registration.
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {

    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
