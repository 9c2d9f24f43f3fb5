/*
 * Picks one campaign from CampaignConfigRepository, either at random or by lowest priority number,
 * and preloads its interstitial banner. The chosen campaign is kept between calls, so a load must
 * come before show for show to return true. Events go through the shared
 * CampaignListenerDispatcher singleton, which is also handed the campaign being shown.
 */
package com.draderia.autoeditor.appad.inapp;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CampaignAdController {
    private final Context context;
    private SnapixCamp campaign;


    public CampaignAdController(Context context) {
        this.context = context;
    }

    /**
     * The dispatcher is one static instance, so the listener set last by any controller receives
     * all campaign events.
     */
    public void setListener(CampaignEventListener listener) {
        CampaignListenerDispatcher.INSTANCE.setListener(listener);
    }

    public void loadHighestPriority() {
        try {
            List<SnapixCamp> campaigns = CampaignConfigRepository.getInstance().getAvailableCampaigns();
            if (campaigns == null || campaigns.isEmpty()) {
                CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
                return;
            }
            // Sorts ascending and in place on the repository's own list; for example, priorities
            // 3, 1, 2 pick the campaign with priority 1.
            Collections.sort(campaigns, (campaign, t1) -> Integer.compare(campaign.getPriority(), t1.getPriority()));
            campaign = campaigns.get(0);
            if (campaign == null) {
                Log.e("AGInterstitial", "Campaign not found");
                return;
            }
            BannerImageCache.preload(campaign.getBannerInterstital(), campaign.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
            CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
        }
    }

    public void loadRandomCampaign() {
        try {
            List<SnapixCamp> campaigns = CampaignConfigRepository.getInstance().getAvailableCampaigns();
            if (campaigns == null || campaigns.isEmpty()) {
                CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
                return;
            }
            Random random = new Random();
            // nextInt(size) gives an index from 0 to size - 1, each equally likely.
            int index = random.nextInt(campaigns.size());
            campaign = campaigns.get(index);
            if (campaign == null) {
                Log.e("AGInterstitial", "Campaign not found");
                return;
            }
            BannerImageCache.preload(campaign.getBannerInterstital(), campaign.getAppId());
        } catch (Exception e) {
            e.printStackTrace();
            CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
        }
    }

    public boolean show() {
        try {
            // With no campaign held, this call only loads the lowest-priority-number campaign,
            // reports an error and returns false; a later call can then show it.
            if (campaign == null) {
                loadHighestPriority();
                Log.e("AGInterstitial", "Campaign not found");
                if (campaign == null) {
                    CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
                    return false;
                }
                CampaignListenerDispatcher.INSTANCE.onError("Campaign not found!");
                return false;
            } else {
                Log.e("AGInterstitial", "Campaign show");
                // Stored before showing so that the dispatcher's getCampaign returns the campaign
                // being displayed.
                CampaignListenerDispatcher.INSTANCE.setCampaign(campaign);
                SwipeCallback.show(context, true);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
