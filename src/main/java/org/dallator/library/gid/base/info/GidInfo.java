package org.dallator.library.gid.base.info;

/**
 * The device id the GID service gives out, with the identifiers it was made from.
 */
public class GidInfo {

    /**
     * Answers the current device id.
     */
    public interface IdProvider {
        String getId();
    }

    /**
     * The identifiers the MSA supplier reports, with its init status code.
     */
    public interface Callback {
        String getOAID();

        String getVAID();

        String getAAID();

        int getStatusCode();
    }

    public String mId;
    public String mImei;
    public String mIccId;
    public String mAndroidId;
    public String mMacAddr;
    public String mAdsId;
    public String mGuuId;
    public String mVaid;
    public String mOaid;
    public String mAaid;

    public String getId() {
        return mId;
    }
}
