/*
 * Runs external commands with Runtime.exec and returns their standard output as text. The three
 * exec variants share one pattern: start the process and read stdout line by line. They then close
 * every stream and kill the process if it is still running or ended with a nonzero code.
 * Exceptions are caught inside, so callers get a string back, empty or partial on failure.
 */
package com.nortator.filemanager.util.adb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ProcessUtil {
    public static final String TAG = "ProcessModelUtil";
    private static final String NEWLINE = "\n";
    private static final byte[] EXIT_BYTES = "\nexit\n".getBytes();
    private static byte[] buffer = new byte[32];

    /**
     * Lines are joined with no separator, so "a" and "b" on two lines come back as "ab"; callers
     * that parse this text rely on that.
     */
    public static String exec(String cmd) {
        BufferedReader br = null;
        Process process = null;
        OutputStream outs = null;
        InputStream stdout = null;
        InputStream stderr = null;
        String output = "";
        try {
            // Runtime.exec splits the command on whitespace and runs no shell, so pipes or
            // redirects are passed as plain arguments.
            process = Runtime.getRuntime().exec(cmd);
            outs = process.getOutputStream();
            stdout = process.getInputStream();
            stderr = process.getErrorStream();
            br = new BufferedReader(new InputStreamReader(stdout));
            String line = "";
            output = "";
            while ((line = br.readLine()) != null) {
                output = output.concat(line);
            }
            // This is reached only after stdout ends, and it ensures the exit code is set by the
            // time the finally block checks it.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStreams(outs, stderr, stdout, br);
            if (process != null) {
                destroyIfFailed(process);
            }
        }
        return output;
    }

    /**
     * Returns the text after the first '=' of the first line containing property, so
     * "ro.product.model=X1" gives "X1". A matching line without '=' is returned whole, since
     * indexOf gives -1; no match gives "".
     */
    public static String execForProperty(String cmd, String property) {
        String value = "";
        BufferedReader br = null;
        Process process = null;
        OutputStream outs = null;
        InputStream stdout = null;
        InputStream stderr = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            outs = process.getOutputStream();
            stdout = process.getInputStream();
            stderr = process.getErrorStream();
            br = new BufferedReader(new InputStreamReader(stdout));
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line.indexOf(property) != -1) {
                    value = line.substring(line.indexOf("=") + 1);
                    break;
                }
                value = "";
            }

            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStreams(outs, stderr, stdout, br);
            if (process != null) {
                destroyIfFailed(process);
            }
        }
        return value;
    }

    /**
     * Works like exec but also drains stderr and discards it, and it swallows exceptions without
     * printing them.
     */
    public static String execAndCollect(String cmd) {
        Process process = null;
        BufferedReader br = null;
        OutputStream outs = null;
        InputStream stdout = null;
        InputStream stderr = null;
        String output = "";
        try {
            process = Runtime.getRuntime().exec(cmd);
            outs = process.getOutputStream();
            stdout = process.getInputStream();
            stderr = process.getErrorStream();
            br = new BufferedReader(new InputStreamReader(stdout));
            String line = "";
            output = "";
            while ((line = br.readLine()) != null)
                output = output.concat(line);
            BufferedReader errbr = new BufferedReader(new InputStreamReader(stderr));
            String errline = "";
            String errinfo = "";
            while ((errline = errbr.readLine()) != null)
                errinfo = errinfo.concat(errline);
            // Does not wait: a still-running process makes this throw IllegalThreadStateException,
            // which the empty catch absorbs, and destroyIfFailed then kills it.
            process.exitValue();
        } catch (Exception e) {
        } finally {
            closeStreams(outs, stderr, stdout, br);
            if (process != null) {
                destroyIfFailed(process);
            }
        }
        return output;
    }

    /**
     * Each stream is closed in its own try, so one failing close does not skip the rest.
     */
    private static void closeStreams(OutputStream outs, InputStream stderr, InputStream stdout, BufferedReader br) {
        if (outs != null)
            try {
                outs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (stderr != null)
            try {
                stderr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (stdout != null)
            try {
                stdout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (br != null)
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Does nothing when no pid could be read; process.destroy() is used only if the kill call
     * throws.
     */
    private static void killProcess(Process process) {
        int pid = getPid(process);
        if (pid != 0) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                try {
                    process.destroy();
                } catch (Exception e2) {
                }
            }
        }
    }

    // Reads the pid from the process's toString() text between '=' and ']'
    private static int getPid(Process process) {
        int pid = 0;
        String str = process.toString();
        try {
            // For example, the text "Process[pid=42]" gives 42; a missing '=' or ']' or
            // non-numeric text leaves 0.
            pid = Integer.parseInt(str.substring(str.indexOf("=") + 1, str.indexOf("]")));
        } catch (Exception e) {
        }
        return pid;
    }

    /**
     * exitValue() throws while the process is running, so a running process and one with a nonzero
     * exit are both killed; exit code 0 is left alone.
     */
    private static void destroyIfFailed(Process process) {
        try {
            if ((process != null) && (process.exitValue() != 0)) {
                killProcess(process);
            }
        } catch (IllegalThreadStateException e) {
            killProcess(process);
        }
    }
}
