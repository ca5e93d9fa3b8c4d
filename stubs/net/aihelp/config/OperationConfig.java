/* Stand-in for AIHelp's operation config: keeps what its builder is given. */
package net.aihelp.config;

public class OperationConfig {
    public final int operationId;
    public final String key;
    public final ConversationConfig conversationConfig;

    private OperationConfig(int operationId, String key, ConversationConfig conversationConfig) {
        this.operationId = operationId;
        this.key = key;
        this.conversationConfig = conversationConfig;
    }

    public static class Builder {
        public OperationConfig build(int operationId, String key, ConversationConfig conversationConfig) {
            return new OperationConfig(operationId, key, conversationConfig);
        }
    }

    @Override
    public String toString() {
        return "OperationConfig{operationId=" + operationId + ", key=" + key + ", " + conversationConfig + "}";
    }
}
