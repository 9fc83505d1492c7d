/*
 * Prints a version banner, then looks for a license key, first in the LICENSE_KEY environment
 * variable and then in the first line of a fixed file, and reports that license enforcement is not
 * yet active. A found key goes to LicenseGate in soft mode, where every result is only printed as
 * a success line or a yellow warning. Both branches of the check then call System.exit with status
 * 0. abort is the one path with status 1 and is reached only through handleResult when soft mode
 * is off.
 */
package io.github.lorvilor.licensekeyvalidator;

import dev.respark.licensegate.LicenseGate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class App {

    // =========================
    // Config
    // =========================

    private static final boolean DISABLE_LICENSE_CHECK = true;

    // When enforcement will be enabled (YYYY-MM-DD, for log clarity only)
    private static final String LICENSE_ENABLE_DATE = "2025-10-01";

    // App version/build date
    private static final String APP_VERSION = "1.0.0";
    private static final String BUILD_DATE  = "2025-09-22";

    // ANSI colors
    private static final String RESET  = "\u001B[0m";
    /**
     * Each constant is an ANSI SGR escape (ESC [ n m): 0 resets, 1 is bold, 31 red, 32 green, 33
     * yellow, 36 cyan; every coloured message ends with RESET so later terminal output keeps its
     * normal style.
     */
    private static final String BOLD   = "\u001B[1m";
    private static final String RED    = "\u001B[31m";
    private static final String GREEN  = "\u001B[32m";
    private static final String YELLOW = "\u001B[33m";
    private static final String CYAN   = "\u001B[36m";

    // Log prefix
    private static final String PREFIX = CYAN + "[LicenseValidator] " + RESET;

    // Hardcoded license file path inside container (with leading slash)
    private static final String LICENSE_PATH = "/home/container/licence.txt";

    public static void main(String[] args) {
        System.out.println(PREFIX + CYAN + "Starting License Validator v" + APP_VERSION + " (build " + BUILD_DATE + ")" + RESET);

        checkLicenseOrAbort();

        System.out.println(PREFIX + GREEN + "\ud83d\ude80 App is starting..." + RESET);
    }

    // =========================
    // License Check
    // =========================
    private static void checkLicenseOrAbort() {
        // The environment variable wins; the file is read only when the variable is unset, empty
        // or whitespace only, since isBlank treats "   " as blank.
        String licenseKey = System.getenv("LICENSE_KEY");

        if (licenseKey == null || licenseKey.isBlank()) {
            // fallback to file
            licenseKey = readLicenseFromFile(LICENSE_PATH);
        }

        // These notices print whether or not a key was found, before the key is checked.
        System.out.println(PREFIX + YELLOW + "\u26a0\ufe0f License check is temporarily disabled." + RESET);
        System.out.println(PREFIX + YELLOW + "You will receive your license key in the email you used to order the Egg." + RESET);
        System.out.println(PREFIX + YELLOW + "License validation will be enforced on " + LICENSE_ENABLE_DATE + "." + RESET);

        // The second check is needed because readLicenseFromFile returns null on a read error or
        // an empty file, and a line of only spaces trims to an empty string.
        if (licenseKey == null || licenseKey.isBlank()) {
            System.out.println(PREFIX + YELLOW
                    + "\u26a0\ufe0f No license key found. Please check your email and place your key into "
                    + BOLD + LICENSE_PATH + RESET + YELLOW + "." + RESET);
            // A missing key still exits with status 0, so it is reported but not treated as a
            // failure.
            System.exit(0);
        } else {
            // With softMode true, no verify result leads to abort; each is printed and control
            // returns here.
            validateKey(licenseKey, /* softMode= */ true);
            System.exit(0);
        }

        // No license key found
        if (licenseKey == null || licenseKey.isBlank()) {
            abort("No license key found. Please check your email and place your key into "
                    + BOLD + LICENSE_PATH + RESET + ". If you already did, you may be using an illegal version.");
        }

        // Validate the key
        validateKey(licenseKey, /* softMode= */ false);
    }

    private static void validateKey(String licenseKey, boolean softMode) {
        LicenseGate licenseGate = new LicenseGate("YOUR_LICENSEGATE_ID");
        // verify returns a ValidationType constant, and the switch turns each constant into one
        // message.
        LicenseGate.ValidationType result = licenseGate.verify(licenseKey);

        switch (result) {
            case VALID:
                // In soft mode a valid key only prints and falls through to break; outside it, the
                // method exits with status 0 right away.
                if (softMode) {
                    System.out.println(PREFIX + GREEN + "\u2705 License is valid. You are good to go when validation is enabled on " + LICENSE_ENABLE_DATE + "." + RESET);
                } else {
                    System.out.println(PREFIX + GREEN + "\u2705 License is valid" + RESET);
                    System.exit(0);

                }
                break;
            case NOT_FOUND:
                handleResult("License not found", softMode);
                break;
            case NOT_ACTIVE:
                handleResult("License exists but is not active", softMode);
                break;
            case EXPIRED:
                handleResult("License is expired. Please renew.", softMode);
                break;
            case LICENSE_SCOPE_FAILED:
                handleResult("License failed scope check (wrong product/version?)", softMode);
                break;
            case IP_LIMIT_EXCEEDED:
                handleResult("License exceeded IP limit", softMode);
                break;
            case RATE_LIMIT_EXCEEDED:
                handleResult("Too many validation attempts (rate limited)", softMode);
                break;
            case FAILED_CHALLENGE:
                handleResult("License failed server challenge validation", softMode);
                break;
            case SERVER_ERROR:
                handleResult("License server error. Try again later.", softMode);
                break;
            case CONNECTION_ERROR:
                handleResult("Could not connect to license server (check internet/firewall).", softMode);
                break;
            // Covers any constant not listed above; the message includes the constant's name so it
            // can still be identified in the log.
            default:
                handleResult("Unknown license validation result: " + result, softMode);
                break;
        }
    }

    // =========================
    // Helpers
    // =========================

    private static void handleResult(String message, boolean softMode) {
        // softMode decides between a yellow warning on stdout and abort, which ends the process.
        if (softMode) {
            // just warn, don't abort
            System.out.println(PREFIX + YELLOW + "\u26a0\ufe0f " + message + RESET);
        } else {
            // enforcement mode = exit
            abort(message);
        }
    }

    private static void abort(String message) {
        // Goes to stderr and exits with status 1, so a caller checking the exit code sees a
        // failure.
        System.err.println(PREFIX + RED + "\u274c " + message + RESET);
        System.exit(1);
    }

    private static String readLicenseFromFile(String path) {
        // try-with-resources closes the reader on both the return and the catch path; a missing
        // file throws FileNotFoundException, an IOException, so it yields null.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // Only the first line counts, trimmed, so "  ABC-123  " followed by more lines yields
            // "ABC-123"; an empty file makes readLine return null.
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
