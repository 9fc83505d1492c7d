// Stand-in for the LicenseGate client library and its licence server, which cannot be had here.
// It holds only the members App calls and, like a licence server that knows no keys, refuses
// every key: verify always answers NOT_FOUND.
package dev.respark.licensegate;

public class LicenseGate {

    public enum ValidationType {
        VALID,
        NOT_FOUND,
        NOT_ACTIVE,
        EXPIRED,
        LICENSE_SCOPE_FAILED,
        IP_LIMIT_EXCEEDED,
        RATE_LIMIT_EXCEEDED,
        FAILED_CHALLENGE,
        SERVER_ERROR,
        CONNECTION_ERROR
    }

    public LicenseGate(String userId) {
    }

    public ValidationType verify(String licenseKey) {
        return ValidationType.NOT_FOUND;
    }
}
