/* Stand-in for AIHelp's FAQ config: keeps what its builder is given. */
package net.aihelp.config;

public class FaqConfig {
    public final int contactUsMode;
    public final ConversationConfig conversationConfig;

    private FaqConfig(int contactUsMode, ConversationConfig conversationConfig) {
        this.contactUsMode = contactUsMode;
        this.conversationConfig = conversationConfig;
    }

    public static class Builder {
        public FaqConfig build(int contactUsMode, ConversationConfig conversationConfig) {
            return new FaqConfig(contactUsMode, conversationConfig);
        }
    }

    @Override
    public String toString() {
        return "FaqConfig{contactUsMode=" + contactUsMode + ", " + conversationConfig + "}";
    }
}
