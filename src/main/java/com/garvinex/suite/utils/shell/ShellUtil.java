package com.garvinex.suite.utils.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell commands as the superuser.
 */
public class ShellUtil {

    /**
     * Runs the commands in one root shell ("su -c") and returns what it printed, lines joined by
     * "\n" without a trailing one; null where there is no su or it could not run.
     */
    public static String runRootCmd(String command) {
        try {
            // su -c runs the whole string as one command line in a root shell; stderr is merged in
            // so one reader drains both streams.
            Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            // The output is read to its end before waitFor, so a full pipe cannot block the
            // process.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (output.length() > 0) {
                        output.append('\n');
                    }
                    output.append(line);
                }
            }
            // The exit code is not checked: a failing command still returns what it printed.
            process.waitFor();
            return output.toString();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
