/*
 * Wraps the adb command-line tool. connect, disconnect and the service start each run one command
 * through ProcessUtil.exec and judge success by looking for failure words in the returned text.
 * getWlanIp, isPingOk and getDeviceModel parse output that was already captured, using matchFirst,
 * which returns the trimmed first regex match or null.
 */
package com.nortator.filemanager.util.adb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdbClient {
    /**
     * Has a space on each side so it can be spliced between command words.
     */
    String userArgs = " --user 0 ";

    public boolean isPortOpen(String addr, int port) {
        Socket clientSocket = new Socket();
        InetSocketAddress serverAddress = new InetSocketAddress(addr, port);
        try {
            // Uses a one-second connect timeout; any IOException, including a timeout or a refused
            // connection, gives false.
            clientSocket.connect(serverAddress, 1000);
            clientSocket.close();
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    public boolean connect(String ip) {
        String ret = ProcessUtil.exec("adb connect " + ip);
        return !ret.contains("unable");
    }

    public boolean disconnect(String ip) {
        String ret = ProcessUtil.exec("adb disconnect " + ip);
        return !ret.contains("No");
    }

    public String getWlanIp(String ipInfo) {
        ipInfo = ipInfo.replaceAll(" ", "");
        return matchFirst("(?<=wlan0UP).*?(?=/)", ipInfo);
    }

    public boolean isPingOk(String pingOutInfo) {
        pingOutInfo = pingOutInfo.replaceAll(" ", "");
        // With spaces removed, "3 packets transmitted, 3 received, 0% packet loss" gives "3" here
        // (the received count) and "0" for loss. The check fails if either value is missing, if
        // loss is "100" or if received is "0".
        String total = matchFirst("(?<=transmitted,).*?(?=received)", pingOutInfo);
        if (total != null) {
            String loss = matchFirst("(?<=received,).*?(?=%packetloss)", pingOutInfo);
            if ((loss == null) || (loss.equals("100")) || (total.equals("0"))) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public String getDeviceModel(String propInfo) {
        // Needs the sdk property right after the model, since exec joins lines without
        // separators.
        return matchFirst("(?<=ro\\.product\\.model=).*?(?=ro\\.build\\.version\\.sdk)", propInfo);
    }

    public boolean startTvManagerService(String address, String sdkVersion) {
        String outInfo = null;
        // A non-numeric SDK string throws NumberFormatException; below 17 the user option is left
        // out of the command.
        int version = Integer.parseInt(sdkVersion);

        if (version < 17) {
            outInfo = ProcessUtil
                    .exec("adb -s " + address + ":5555 shell am startservice"
                            + " -n com.nortator.tvmgrserver/com.nortator.tvmgrserver.TVManagerService");
        } else {
            outInfo = ProcessUtil.exec("adb -s " + address + ":5555 shell am startservice" + this.userArgs
                    + " -n com.nortator.tvmgrserver/com.nortator.tvmgrserver.TVManagerService");
        }

        if ((outInfo.contains("Error")) || (outInfo.contains("no service started"))
                || (outInfo.contains("Exception"))) {
            return false;
        }
        return true;
    }

    public String matchFirst(String pattern, String str) {
        Matcher matcher = Pattern.compile(pattern).matcher(str);
        if (matcher.find()) {
            return matcher.group().trim();
        }
        return null;
    }

    /**
     * Returns at once, because the server start runs on a new thread.
     */
    public void startServer() {
        new Thread(new StartServerTask(this)).start();
    }
}
