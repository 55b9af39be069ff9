package com.elvalio.api.fileApi;

/** Base URL, credentials and compression settings shared by FileApi and API. */
public class ApiConfig {
    private String url;
    private String userName;
    private String password;
    private boolean printResponse;
    private FileCompressionConfig fileCompressionConfig;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPrintResponse() {
        return printResponse;
    }

    public FileCompressionConfig getFileCompressionConfig() {
        return fileCompressionConfig;
    }

    public static final class Builder {
        private final ApiConfig config = new ApiConfig();

        private Builder() {
        }

        public Builder withUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder withUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder withPassword(String password) {
            config.password = password;
            return this;
        }

        public Builder withFileCompressionConfig(FileCompressionConfig fileCompressionConfig) {
            config.fileCompressionConfig = fileCompressionConfig;
            return this;
        }

        public Builder withPrintResponse(boolean printResponse) {
            config.printResponse = printResponse;
            return this;
        }

        public ApiConfig build() {
            return config;
        }
    }
}
