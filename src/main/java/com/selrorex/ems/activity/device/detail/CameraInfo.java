/*
 * Holds what is needed to reach a camera's stream: a name, a link address, a port, a username and
 * a password. The constructor fills the address and port from the device's attributes and the name
 * from its device info. Username and password start empty and are set later through the setters.
 * The constants are request path templates and a property key.
 */
package com.selrorex.ems.activity.device.detail;

import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class CameraInfo {

    private final static String TAG = "[IpCamInfo]";

    public static final String VIDEO_2 = "/video2.mjpg";
    public static final String CHECK_STATUS = "/vb.htm?timestamp=%s&setlongcctvzoom";
    public static final String PROPERTY = "ip_cam_info";
    /**
     * In %1s, %2s and %3s the digits are minimum widths, not argument indexes (an index would be
     * written %1$s), so String.format fills them with the arguments in order.
     */
    public static final String CONTROL = "/cgi-bin/longcctvmove.cgi?action=move&direction=%1s&panstep=%2s&tiltstep=%3s";
    public static final String MOVE = "10";
    public static final String ACTION_TO_GO = "/cgi-bin/longcctvapn.cgi?action=go";
    public static final String BACK_TO_CENTER = "/cgi-bin/longcctvhome.cgi?action=gohome";
    /**
     * Built at class load from MOVE, which gives speed=10.
     */
    public static final String KEEP_MOVE = "/cgi-bin/longcctvapn.cgi?action=go&speed=" + MOVE;

    /**
     * 影像名稱
     */
    private String ipCamVideoName;

    /**
     * 影像的下載連結
     */
    private String ipCamLinkAddress = "";

    /**
     * port
     */
    private String port = "";

    /**
     * 影像串流認證帳號
     */
    private String ipCamUsername;

    /**
     * 影像串流認證密碼
     */
    private String ipCamPassword;

    public CameraInfo(DeviceInfoResponse deviceInfoResponse) {
        // For a repeated id the last value wins, and an id that never appears leaves its field at
        // the empty-string default.
        for (DeviceDTO.Attribute attr : deviceInfoResponse.getAttributeList()) {
            long attrId = attr.getAttribute();
            String attrValue = attr.getValue().getValue();

            switch (String.valueOf(attrId)) {
                case "620800":
                    this.ipCamLinkAddress = attrValue;
                    break;
                case "620900":
                    this.port = attrValue;
                    break;
                default:
                    break;
            }
        }
        this.ipCamVideoName = deviceInfoResponse.getDeviceInfo().getDeviceName();
        // Left blank here; CameraReviewActivity sets them once the encrypted credentials have been
        // decrypted.
        this.ipCamUsername = "";
        this.ipCamPassword = "";
    }

    public String getIpCamVideoName() {
        return ipCamVideoName;
    }

    public void setIpCamVideoName(String ipCamVideoName) {
        this.ipCamVideoName = ipCamVideoName;
    }

    public String getIpCamLinkAddress() {
        return ipCamLinkAddress;
    }

    public void setIpCamLinkAddress(String ipCamLinkAddress) {
        this.ipCamLinkAddress = ipCamLinkAddress;
    }

    public String getIpCamUsername() {
        return ipCamUsername;
    }

    public void setIpCamUsername(String ipCamUsername) {
        this.ipCamUsername = ipCamUsername;
    }

    public String getIpCamPassword() {
        return ipCamPassword;
    }

    public void setIpCamPassword(String ipCamPassword) {
        this.ipCamPassword = ipCamPassword;
    }

    @Override
    public String toString() {
        return "IpCamInfo{" +
                "ipCamVideoName='" + ipCamVideoName + '\'' +
                ", ipCamLinkAddress='" + ipCamLinkAddress + '\'' +
                ", ipCamUsername='" + ipCamUsername + '\'' +
                ", ipCamPassword='" + ipCamPassword + '\'' +
                '}';
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
