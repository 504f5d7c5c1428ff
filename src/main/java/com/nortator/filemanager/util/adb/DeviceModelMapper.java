/*
 * Maps device model strings to display brand names and to a pair of model flags, and finds this
 * device's local and broadcast addresses. Brand lookup uses a static table filled once when the
 * class loads. The flag and model checks compare against six fixed model strings held in instance
 * fields. The network methods walk the platform's network interfaces and return the first address
 * that qualifies.
 */
package com.nortator.filemanager.util.adb;

import android.annotation.SuppressLint;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class DeviceModelMapper {
    public final String TAG = DeviceModelMapper.class.getSimpleName();

    private String amberModel = "Android TV on MStar Amber3";

    private String letvModel = "LeTVX60";
    private String amlogicModel = "AMLOGIC8726MX";
    private String refModel = "REFK02";

    private String c2Model = "C2";
    private String mstarModel = "MStar Android TV";

    /**
     * Raw map from lowercase model keys to brand names; a key put twice keeps its last value.
     */
    private static HashMap BRAND_NAMES = new HashMap();

    static {
        BRAND_NAMES.put("mibox", "小米盒子");
        BRAND_NAMES.put("mitv", "小米电视");
        BRAND_NAMES.put("letvx", "乐视TV");
        BRAND_NAMES.put("letv_tv", "乐视TV");
        BRAND_NAMES.put("letv", "乐视TV");
        BRAND_NAMES.put("letv x3-55", "乐视TV");
        BRAND_NAMES.put("amlogic", "乐视盒子");
        BRAND_NAMES.put("letv g1", "乐视TV·智能游戏机");
        BRAND_NAMES.put("s40c789", "乐视TV");
        BRAND_NAMES.put("android tv on mstar amber3", "乐视TV");
        BRAND_NAMES.put("mstar android tv", "乐视TV");
        BRAND_NAMES.put("himedia", "海美迪盒子");
        BRAND_NAMES.put("10moons", "天敏盒子");
        BRAND_NAMES.put("smart tvbox", "迪优美特盒子");
        BRAND_NAMES.put("diyomate", "迪优美特盒子");
        BRAND_NAMES.put("dual core tv box", "迪优美特盒子");
        BRAND_NAMES.put("huawei", "华为盒子");
        BRAND_NAMES.put("inphic", "英菲克盒子");
        BRAND_NAMES.put("kaiboer", "开博尔盒子");
        BRAND_NAMES.put("kiui", "开博尔盒子");
        BRAND_NAMES.put("kbe", "开博尔盒子");
        BRAND_NAMES.put("mangguo", "芒果盒子");
        BRAND_NAMES.put("skyworth", "创维爱奇艺盒子");
        BRAND_NAMES.put("i71", "创维爱奇艺盒子");
        BRAND_NAMES.put("i71s", "创维爱奇艺盒子");
        BRAND_NAMES.put("magicbox", "天猫盒子");
        BRAND_NAMES.put("mele", "迈乐盒子");
        BRAND_NAMES.put("histbandroidv5", "芒果嗨盒子");
        BRAND_NAMES.put("moonshining", "月光宝盒");
        BRAND_NAMES.put("bba22", "忆典盒子");
        BRAND_NAMES.put("b202", "百度影棒");
        BRAND_NAMES.put("magicd", "Wobo(Magic)盒子");
        BRAND_NAMES.put("i5d", "Wobo(i5)盒子");
        BRAND_NAMES.put("tvbox", "Wobo(i6)盒子");
        BRAND_NAMES.put("q5d", "WoboQ5盒子");
        BRAND_NAMES.put("inphic_16", "英菲克盒子");
        BRAND_NAMES.put("himedia q5iiemc", "芒果嗨盒子");

        BRAND_NAMES.put("10moons_d6q", "天敏D6盒子");
        BRAND_NAMES.put("kbe_k610i", "开博尔K610i盒子");
        BRAND_NAMES.put("hiui", "开博尔C2S盒子");
        BRAND_NAMES.put("b-202", "百度影棒");
        BRAND_NAMES.put("diyomate_20", "迪优美特K6盒子");
        BRAND_NAMES.put("m310", "华为秘盒");
        BRAND_NAMES.put("mygica_v8", "美如画盒子");
        BRAND_NAMES.put("mibox_icntv", "小米盒子1代");
        BRAND_NAMES.put("mibox1s", "小米盒子2代");
        BRAND_NAMES.put("mibox2", "小米盒子3代");
        BRAND_NAMES.put("amlogic8726mx", "乐视盒子");
        BRAND_NAMES.put("magicbox", "天猫盒子");
        BRAND_NAMES.put("mele-htpc", "迈乐盒子");
        BRAND_NAMES.put("himeidia_q2ii", "海美迪盒子");

        BRAND_NAMES.put("mitv", "小米电视");
        BRAND_NAMES.put("letvx60", "乐视TV");
        BRAND_NAMES.put("sld3", "冠捷电视");
        BRAND_NAMES.put("hisense led40k360x3d", "海信电视");

        BRAND_NAMES.put("hd300", "灵悦盒子");
        BRAND_NAMES.put("h7", "芒果嗨(H7)盒子");
        BRAND_NAMES.put("himedia", "芒果嗨盒子");
    }

    /**
     * Returns "yes"/"no" flags by exact, case-sensitive match on six model names. A listed name
     * gets the first flag "yes", plus a second flag that is "yes" only for the amberModel name.
     * Any other name gets the first flag "no" and no second key at all.
     */
    public Map<String, String> getLetvFlags(String modelName) {
        Map letvFlags = new HashMap();

        if ((modelName.equals(this.amberModel)) || (modelName.equals(this.letvModel))
                || (modelName.equals(this.amlogicModel)) || (modelName.equals(this.refModel))
                || (modelName.equals(this.c2Model)) || (modelName.equals(this.mstarModel))) {
            letvFlags.put("isletv", "yes");
            if (modelName.equals(this.amberModel)) {
                letvFlags.put("isamber", "yes");
            } else {
                letvFlags.put("isamber", "no");
            }

        } else {
            letvFlags.put("isletv", "no");
        }

        return letvFlags;
    }

    public boolean isMStarOrC2(String modelName) {
        // The fields are the receivers of equals, so a null modelName simply gives false.
        return (this.mstarModel.equals(modelName)) || (this.c2Model.equals(modelName));
    }

    /**
     * Tries the name as given, then lowercased, then the first key that contains it or is
     * contained in it. When none of these hits, the name is returned unchanged.
     */
    public static String getBrandName(String modelname) {
        if (BRAND_NAMES.get(modelname) != null) {
            modelname = BRAND_NAMES.get(modelname).toString();
        } else {
            // Expects a non-null name; lowercasing uses the default locale.
            String lowerCaseModelname = modelname.toLowerCase();

            if (BRAND_NAMES.get(lowerCaseModelname) != null) {
                modelname = BRAND_NAMES.get(lowerCaseModelname).toString();
            } else {
                // Fall back to the first key that contains, or is contained in, the model name
                Iterator it = BRAND_NAMES.keySet().iterator();

                // HashMap iteration order is unspecified, so with several partial matches the
                // chosen brand is not fixed by insertion order. An empty name is contained in
                // every key and so matches whichever key comes first.
                while (it.hasNext()) {
                    String keyInfo = (String) it.next();

                    if ((keyInfo.contains(lowerCaseModelname)) || (lowerCaseModelname.contains(keyInfo))) {
                        modelname = BRAND_NAMES.get(keyInfo).toString();
                        break;
                    }
                }
            }
        }
        return modelname;
    }

    /**
     * Returns the text of the first site-local address, skipping loopback and link-local ones,
     * across interfaces in enumeration order. It returns null if none qualifies or the interface
     * list fails, and getLocalHost runs first and may throw UnknownHostException.
     */
    public String getLocalIp() throws UnknownHostException {
        InetAddress ia = null;
        ia = InetAddress.getLocalHost();
        try {
            Enumeration netInterfaces = NetworkInterface.getNetworkInterfaces();
            interfaces:
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) netInterfaces.nextElement();
                Enumeration addresses = ni.getInetAddresses();
                // Pulls addresses until one passes the filter; running out jumps to the next
                // interface through the labeled continue.
                do {
                    if (!addresses.hasMoreElements()) continue interfaces;
                    ia = (InetAddress) addresses.nextElement();

                } while ((ia.isLoopbackAddress()) || (ia.isLinkLocalAddress())
                        || (!ia.isSiteLocalAddress()));

                return ia.getHostAddress().toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sets preferIPv4Stack for the whole JVM before enumerating, then returns the first broadcast
     * address found on a non-loopback interface, or null.
     */
    public static String getBroadcastIp() throws SocketException {
        String address = null;
        System.setProperty("java.net.preferIPv4Stack", "true");
        Enumeration niEnum = NetworkInterface.getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {

            NetworkInterface ni = (NetworkInterface) niEnum.nextElement();

            if (!ni.isLoopback()) {
                Iterator it = ni.getInterfaceAddresses().iterator();

                while (it.hasNext()) {
                    InterfaceAddress ia = (InterfaceAddress) it.next();
                    if ((ia.getBroadcast() != null)) {
                        address = ia.getBroadcast().toString().substring(1);
                        return address;
                    }
                }
            }
        }
        return address;
    }
}
