/*
 * Runs App as a separate java process with LICENSE_KEY set in its environment, then checks the
 * text it prints and its exit status. Each test calls runApp first, which fills the output and
 * status fields that the assertions then read.
 */
package io.github.lorvilor.licensekeyvalidator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** Runs App in a child JVM, since main ends in System.exit. */
class AppTest {

    private String output;
    private int status;

    private void runApp(String licenseKey) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The classpath is the directory or jar App was loaded from, so the child runs the same
        // compiled classes.
        String classes = new File(App.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Merging stderr into stdout puts messages from both streams into output.
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classes, App.class.getName()).redirectErrorStream(true);
        builder.environment().put("LICENSE_KEY", licenseKey);
        Process process = builder.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe buffer.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // This fails if the child still runs after 30 seconds, before exitValue could throw.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        status = process.exitValue();
    }

    @Test
    void keyFromEnvironmentIsVerifiedAndRefusedInSoftMode() throws Exception {
        runApp("ABC-123");
        assertTrue(output.contains("Starting License Validator v1.0.0 (build 2025-09-22)"), output);
        assertTrue(output.contains("License not found"), output);
        assertEquals(0, status);
    }

    @Test
    void blankKeyWithoutLicenceFileWarnsOfNoKey() throws Exception {
        // Skipped, not failed, when a file exists at this path.
        assumeFalse(Files.exists(Path.of("/home/container/licence.txt")));
        runApp(" ");
        assertTrue(output.contains("No license key found"), output);
        assertFalse(output.contains("License not found"), output);
        assertEquals(0, status);
    }
}
