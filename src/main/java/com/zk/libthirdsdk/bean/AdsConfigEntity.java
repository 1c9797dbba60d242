/*
 * Gson fills the private fields straight from the JSON keys, so each field name must match its
 * remote key exactly, including the mixed case of tp_RewardedVideo_id. The class has getters only,
 * so nothing in the shown code changes an entity after parsing.
 */
package com.zk.libthirdsdk.bean;

/**
 * The remote "ads_config" JSON (Gson): the game entry, the update offer, and the ad settings that
 * Utils.refreshAdsConfig copies into the ad preferences. Absent fields stay null, false or 0.
 */
public class AdsConfigEntity {
    private String game_icon;
    private boolean show_game;
    private String game_url;

    /**
     * The update_ and game fields are not read by refreshAdsConfig; only the ids, admob_open,
     * show_count and show_interval are copied into preferences.
     */
    private boolean update_show;
    private int update_version;
    private String update_url;
    private String update_title;
    private String update_content;

    private String tp_appid;
    private String tp_interstitial_id;
    private String tp_native_id;
    private String tp_RewardedVideo_id;
    private String ad_splash_id;
    /**
     * Kept as a string and stored as is under KEY_admob_open, not parsed into a boolean.
     */
    private String admob_open;
    /**
     * Both counts are 0 when absent, and refreshAdsConfig skips any value that is not above 0, so
     * 0 or a negative number keeps the stored setting.
     */
    private int show_count;
    private int show_interval;

    public String getGame_icon() {
        return game_icon;
    }

    public boolean isShow_game() {
        return show_game;
    }

    public String getGame_url() {
        return game_url;
    }

    public boolean isUpdate_show() {
        return update_show;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getTp_appid() {
        return tp_appid;
    }

    public String getTp_interstitial_id() {
        return tp_interstitial_id;
    }

    public String getTp_native_id() {
        return tp_native_id;
    }

    public String getTp_RewardedVideo_id() {
        return tp_RewardedVideo_id;
    }

    public String getAd_splash_id() {
        return ad_splash_id;
    }

    public String getAdmob_open() {
        return admob_open;
    }

    public int getShow_count() {
        return show_count;
    }

    public int getShow_interval() {
        return show_interval;
    }

    @Override
    public String toString() {
        // Prints only the flags and counts, leaving out ids and URLs; refreshAdsConfig logs this
        // text.
        return "AdsConfigEntity{show_game=" + show_game + ", update_show=" + update_show
                + ", update_version=" + update_version + ", admob_open=" + admob_open
                + ", show_count=" + show_count + ", show_interval=" + show_interval + '}';
    }
}
