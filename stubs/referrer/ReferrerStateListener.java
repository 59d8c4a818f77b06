package referrer;

/** Stand-in for the install-referrer library's connection listener. */
public interface ReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
