/*
 * Builds one encrypted, signed GID request and decodes the reply to it. The constructor makes a
 * random AES key and reads app settings and device details once. buildRequestData turns the old
 * and current GidInfo into JSON, AES-encrypts it, signs the timestamp plus the ciphertext, and
 * puts a header with the RSA-encrypted AES key in front. parseResponse must run on the same
 * instance, because it decrypts with that AES key after checking the signature with the public
 * key, then writes the gid and status into the current GidInfo. Each failure these methods check
 * is logged and returned as null.
 */
package org.dallator.library.gid.gid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.dallator.library.gid.base.DeviceUtils;
import org.dallator.library.gid.base.EqualsUtils;
import org.dallator.library.gid.base.GidConfig;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.HexUtils;
import org.dallator.library.gid.base.JsonUtils;
import org.dallator.library.gid.base.SignUtils;
import org.dallator.library.gid.base.security.crypto.AesCipher;
import org.dallator.library.gid.base.security.crypto.RsaCipher;
import org.dallator.library.gid.base.storage.StorageKeys;
import org.json.JSONObject;

/**
 * Gid Packet
 */
class GidPacket {
    private static final String logTag = "GidNetWrapper";

    // key for json data
    private static final String imeiKey        = "imei";
    private static final String iccidKey       = "iccid";
    private static final String androidIdKey   = "android_id";
    private static final String macAddrKey     = "mac_addr";
    private static final String advertisingIdKey = "advertising_id";
    private static final String guuidKey = "g_uuid";
    private static final String gidKey = "gid";
    private static final String sdkVersionKey  = "sdk_version";
    private static final String oldInfoKey     = "old_info";
    private static final String currentInfoKey = "current_info";
    private static final String deviceInfoKey  = "device_info";
    private static final String updateCountKey = "android_update_count";
    private static final String vaidKey = "vaid";
    private static final String oaidKey = "oaid";
    private static final String aaidKey = "aaid";

    private static final String deviceModelKey  = "device_model";
    private static final String brandKey = "brand";
    private static final String osTypeKey = "os_type";
    private static final String osVersionKey = "os_version";
    private static final String carrierKey = "carrier";
    private static final String networkKey = "network";
    private static final String cpuProcessorKey = "cpu_processor";
    private static final String cpuAbisKey = "cpu_abis";

    /**
     * A new random AES key for each packet. It encrypts the request body, travels RSA-encrypted in
     * the header and decrypts the reply, so a reply only decodes on the instance that sent the
     * request.
     */
    private final byte   []    aesKey;
    private final GidInfo      currentInfo;
    private final GidInfo      oldInfo;
    private final JSONObject   deviceInfo;
    private final String       publicKey;
    private final String       appKey;
    private final short        appType;
    private final String       updateCount;
    private final short        testStatus;

    /**
     * Config, storage and device details are read once here, and the later methods work only from
     * these fields.
     */
    public GidPacket(GidConfig config, GidInfo curInfo, GidInfo oldInfo) {
        this.currentInfo = curInfo;
        this.oldInfo     = oldInfo;
        aesKey = HexUtils.hexToBytes(AesCipher.generateKey());
        appKey = config.getAppKey();
        publicKey = config.getPublicKey();
        deviceInfo = buildDeviceInfo(config.getContext());
        appType = config.getAppType();
        updateCount = config.getStorage().get(StorageKeys.ANDROID_UPDATE_COUNT);
        testStatus = 0;
    }


    /**
     * os_type is always the literal Android; the other values are read from Build and DeviceUtils
     * when the packet is built.
     */
    private JSONObject buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        return JsonUtils.wrap(json)
                .put(deviceModelKey, Build.MODEL)
                .put(brandKey, Build.BRAND)
                .put(osTypeKey, "Android")
                .put(osVersionKey, Build.VERSION.RELEASE)
                .put(carrierKey, DeviceUtils.Network.getCarrier(context, null))
                .put(networkKey, DeviceUtils.Network.getNetworkType(context, null))
                .put(cpuProcessorKey, DeviceUtils.Hardware.getCpuProcessor(context))
                .put(cpuAbisKey, DeviceUtils.Hardware.getCpuAbis())
                .get();
    }

    /**
     * 判断APP的GidInfo是否发生变化
     */
    static boolean isInfoChanged(GidInfo oldInfo, GidInfo curInfo) {
        // Only IMEI, ICCID, Android ID, advertising ID and guuid are compared, so a change only in
        // MAC address, vaid, oaid or aaid still returns false.
        if (EqualsUtils.isEqual(oldInfo.mImei, curInfo.mImei) && EqualsUtils.isEqual(oldInfo.mIccId, curInfo.mIccId)
                && EqualsUtils.isEqual("", "")
                && EqualsUtils.isEqual(oldInfo.mAndroidId, curInfo.mAndroidId)
                && EqualsUtils.isEqual(oldInfo.mAdsId, curInfo.mAdsId)
                && EqualsUtils.isEqual(oldInfo.mGuuId, curInfo.mGuuId)
                ) {
            return false;
        }
        return true;
    }

    /**
     * Seven-byte big-endian prefix: the byte 0x1, the total packet length and the header length.
     * Example: a 290-byte header and a 64-byte body give lMsgLen 7+290+64 = 361 and hLen 290.
     */
    private static byte[] buildLengthHeader(int lMsgLen, short hLen) {
        final int HEADER_LEN = 1 + 4 + 2;
        byte[] header = new byte[HEADER_LEN];
        ByteBuffer buf = ByteBuffer.wrap(header);
        buf.put((byte)0x1);
        buf.putInt(lMsgLen);
        buf.putShort(hLen);
        return header;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the null return from the catch is
     * not expected in practice.
     */
    private byte[] encryptBody(String jsonData) {
        byte []body = null;
        try {
            body = AesCipher.encrypt(aesKey, jsonData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "Failed call encryptWithAes, UnsupportedEncodingException.");
        }
        return body;
    }

    /**
     * Layout: appType (2 bytes), appKey decoded to exactly 8 bytes (any other length returns
     * null), timestamp (8), signature (16), then the RSA-encrypted AES key. A signature longer
     * than 16 bytes makes put throw BufferOverflowException. Example: a 256-byte encrypted key
     * gives a header of 290 bytes.
     */
    private static byte[] buildHeader(short appType, String appKey, String publicKey, byte[] aesKey, long times, byte[] signature) {
        byte[] encAesKey;
        try {
            encAesKey = RsaCipher.encryptByPublicKey(publicKey, aesKey);
        } catch (Exception e) {
            Logger.error(logTag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }
        byte []header = new byte[2+8+8+16+encAesKey.length];

        ByteBuffer buf = ByteBuffer.wrap(header);
        buf.putShort(appType);
        byte []appkey = HexUtils.hexToBytes(appKey);
        if (appkey.length != 8) {
            Logger.error(logTag, "Failed call generateHeader, appKey hex byte len:" + appkey.length);
            return null;
        }
        buf.put(appkey);
        buf.putLong(times);
        buf.put(signature);
        buf.put(encAesKey);

        return header;
    }

    /**
     * Signs the big-endian timestamp followed by the encrypted body. buildRequestData passes the
     * same times value to buildHeader, so the packet carries every signed byte.
     */
    private byte[] signBody(byte[] msgBody, long nTimes) {
        ByteBuffer buf = ByteBuffer.allocate(8 + msgBody.length);
        buf.putLong(nTimes);
        buf.put(msgBody);
        return SignUtils.sign(buf.array());
    }


    /**
     * 构建JSON数据体
     *
     * @return json data string
     */
    private String buildJsonData() {

        final GidInfo curGidInfo = currentInfo;
        final GidInfo oldGidInfo = oldInfo;

        JSONObject oldInfoJson;
        // old_info stays an empty object when the old info has no id, so the old identifiers are
        // only sent once a gid was assigned. The top-level gid field carries that same id, which
        // may be empty.
        String gid = oldGidInfo.getId();
        if(TextUtils.isEmpty(gid)){
            oldInfoJson = new JSONObject();
        }else{
            oldInfoJson = JsonUtils.wrap(new JSONObject())
                    .put(imeiKey, oldGidInfo.mImei)
                    .put(iccidKey, oldGidInfo.mIccId)
                    .put(androidIdKey, oldGidInfo.mAndroidId)
                    .put(macAddrKey, oldGidInfo.mMacAddr)
                    .put(advertisingIdKey, oldGidInfo.mAdsId)
                    .put(guuidKey, oldGidInfo.mGuuId)
                    .put(vaidKey, oldGidInfo.mVaid)
                    .put(oaidKey, oldGidInfo.mOaid)
                    .put(aaidKey, oldGidInfo.mAaid).get();
        }

        JSONObject curInfoJson  = JsonUtils.wrap(new JSONObject())
                .put(imeiKey, curGidInfo.mImei)
                .put(iccidKey, curGidInfo.mIccId)
                .put(androidIdKey, curGidInfo.mAndroidId)
                .put(macAddrKey, curGidInfo.mMacAddr)
                .put(advertisingIdKey, curGidInfo.mAdsId)
                .put(guuidKey, curGidInfo.mGuuId)
                .put(vaidKey, curGidInfo.mVaid)
                .put(oaidKey, curGidInfo.mOaid)
                .put(aaidKey, curGidInfo.mAaid)
                .get();


        Log.e("KEY_INFO_OLD ", "fields: " + oldInfoJson.length());
        Log.e("KEY_INFO_CUR ", "fields: " + curInfoJson.length());

        return JsonUtils.wrap(new JSONObject())
                .put(gidKey, gid)
                .put(sdkVersionKey, "1.0.0")
                .put(oldInfoKey, oldInfoJson)
                .put(currentInfoKey, curInfoJson)
                .put(deviceInfoKey, deviceInfo)
                .put(updateCountKey, updateCount)
                .get()
                .toString();
    }


    private String buildDebugInfo(){
        final GidConfig config = GidConfig.getInstance();
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("Time：").append(System.currentTimeMillis()).append(" ");
        sb.append("mAppKey：").append(this.appKey).append(" ");
        sb.append("A_GUUID :").append(DeviceUtils.Identifier.getGuuid(config.getContext(), null)).append(" ");
        sb.append("A_ANDROID_ID：").append(DeviceUtils.Identifier.getAndroidId(config.getContext(), null)).append("");
        sb.append("}");

        return sb.toString();
    }

    /**
     * Writes the result into currentInfo itself, so the object returned is the instance given to
     * the constructor. Statuses 1 and 2 carry a signed, encrypted body with a gid. Any other
     * status records that status with a null id and skips the body.
     */
    GidInfo parseResponse(byte[] bytes) {
        GidInfo gidInfo = currentInfo;

        // len(4B) + msghLen(2B) + status(2B) + hexsign + body
        if (null == bytes || bytes.length < 4 + 2 + 2) {
            Logger.error(logTag, "ParseResponseData response too short.");
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        int msgLen = byteBuffer.getInt();
        short msghLen = byteBuffer.getShort();
        short serverStatus = byteBuffer.getShort();

        if(serverStatus == 1 || serverStatus == 2 ){
            // msghLen counts the status and the signature, and msgLen counts the whole reply.
            // Example: msgLen 300 and msghLen 130 give signLen 128 and bodyLen 164, since
            // 4+2+2+128+164 = 300. The long arithmetic stops a huge msgLen from wrapping before
            // the bounds check.
            int signLen = msghLen - 2;
            long bodyLen = (long) msgLen - msghLen - 6;
            if (signLen < 0 || bodyLen < 0
                    || (long) signLen + bodyLen > byteBuffer.remaining()) {
                Logger.error(logTag, "ParseResponseData invalid length, msgLen:" + msgLen + ", msghLen:" + msghLen);
                return null;
            }
            byte[] bhexsign = new byte[signLen];
            byteBuffer.get(bhexsign);
            byte[] bbody = new byte[(int) bodyLen];
            byteBuffer.get(bbody);
            // check sign & decrypt
            if(!RsaCipher.verify(bbody, bhexsign, publicKey)) {
                Logger.error(logTag, "ParseResponseData check body sign error.");
                return null;
            }
            byte[] rspbody = AesCipher.decrypt(aesKey, bbody);
            if (null == rspbody) {
                Logger.error(logTag, "ParseResponseData decrypt body error.");
                return null;
            }

            // new String without a charset uses the platform default. If the reply has no gid or
            // an empty one, the whole response is rejected.
            String gid  = JsonUtils.parse(new String(rspbody)).getString(gidKey, null);
            if(TextUtils.isEmpty(gid)){
                Logger.error(logTag, "ParseResponseData get gid from json error.");
                return null;
            }

            gidInfo.update(gid, serverStatus);
        }else{
            gidInfo.update(null, serverStatus);
        }

        boolean realTest = (0 != testStatus) && (serverStatus == 1 || serverStatus == 2);
        if (realTest) {
            gidInfo.update(gidInfo.getId(), testStatus);
            Logger.info(logTag, "ParseResponseData override gid status; real:%s, test:%s.", serverStatus, testStatus);
        }
        return gidInfo;
    }

    /**
     * The steps must run in this order: the body must exist before it is signed, and the signature
     * before the header that embeds it.
     */
    byte[] buildRequestData() {
        // 1. jsonData
        final String jsonData = buildJsonData();
        Logger.debug(logTag, "Gid info jsonData ->" + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(logTag, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }
        // 2. Body
        byte[] bodyData = encryptBody(jsonData);
        if (null == bodyData) {
            Logger.error(logTag, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }
        // 3. BodySign
        long   times = System.currentTimeMillis();
        byte[] bodySign = signBody(bodyData, times);
        if (null == bodySign) {
            Logger.error(logTag, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        // 4. Header
        byte[] header = buildHeader(appType, appKey, publicKey, aesKey, times, bodySign);
        if (null == header) {
            Logger.error(logTag, "Failed call buildRequestData, header isnull.");
            return null;
        }
        // 5. Result
        short hLen = (short)header.length;
        // lMsgLen includes the 7-byte prefix, so the three puts fill the packet array exactly.
        int   lMsgLen = 1 + 4 + 2 + hLen + bodyData.length;
        byte[] rspLenheader = buildLengthHeader(lMsgLen, hLen);
        byte[] packet = new byte[lMsgLen];
        ByteBuffer buf = ByteBuffer.wrap(packet);
        buf.put(rspLenheader);
        buf.put(header);
        buf.put(bodyData);

        return packet;
    }
}
