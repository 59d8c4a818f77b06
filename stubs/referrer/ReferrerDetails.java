package referrer;

/** Stand-in for the install-referrer library's answer. */
public class ReferrerDetails {
    private final String referrerUrl;
    private final long clickTimestamp;
    private final long installBeginTimestamp;

    ReferrerDetails(String referrerUrl, long clickTimestamp, long installBeginTimestamp) {
        this.referrerUrl = referrerUrl;
        this.clickTimestamp = clickTimestamp;
        this.installBeginTimestamp = installBeginTimestamp;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public long getInstallBeginTimestamp() {
        return installBeginTimestamp;
    }
}
