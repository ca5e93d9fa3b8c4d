/* Stand-in for AIHelp's conversation config: keeps what its builder is given. */
package net.aihelp.config;

public class ConversationConfig {
    public final int mode;
    public final boolean anim;
    public final String json1;
    public final String json2;

    private ConversationConfig(int mode, boolean anim, String json1, String json2) {
        this.mode = mode;
        this.anim = anim;
        this.json1 = json1;
        this.json2 = json2;
    }

    public static class Builder {
        public ConversationConfig build(int mode, boolean anim, String json1, String json2) {
            return new ConversationConfig(mode, anim, json1, json2);
        }
    }

    @Override
    public String toString() {
        return "ConversationConfig{mode=" + mode + ", anim=" + anim + ", json1=" + json1 + ", json2=" + json2 + "}";
    }
}
