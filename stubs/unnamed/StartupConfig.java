// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

/** The SDK's start-up settings; it keeps those that the stand-in reads. */
public class StartupConfig {
    String channel;
    boolean requestAttribution;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StartupConfig config = new StartupConfig();

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setRequestAttribution(boolean requestAttribution) {
            config.requestAttribution = requestAttribution;
            return this;
        }

        public Builder enableChannelEvents(boolean enable) {
            return this;
        }

        public Builder setLogMode(int logMode) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setVersionName(String versionName) {
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAutoActivate(boolean autoActivate) {
            return this;
        }

        public Builder setReportDeviceInfo(boolean reportDeviceInfo) {
            return this;
        }

        public Builder enablePayService(boolean enable) {
            return this;
        }

        public Builder setPayAppId(String payAppId) {
            return this;
        }

        public StartupConfig build() {
            return config;
        }
    }
}
