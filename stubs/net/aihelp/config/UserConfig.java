/* Stand-in for AIHelp's user config: keeps what its builder is given. */
package net.aihelp.config;

public class UserConfig {
    public final String userId;
    public final String userName;
    public final String email;
    public final String json1;
    public final String json2;
    public final boolean vip;

    private UserConfig(String userId, String userName, String email, String json1, String json2, boolean vip) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.json1 = json1;
        this.json2 = json2;
        this.vip = vip;
    }

    public static class Builder {
        public UserConfig build(String userId, String userName, String email, String json1, String json2, boolean vip) {
            return new UserConfig(userId, userName, email, json1, json2, vip);
        }
    }

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", userName=" + userName + ", email=" + email + ", json1=" + json1
                + ", json2=" + json2 + ", vip=" + vip + "}";
    }
}
