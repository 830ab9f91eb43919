package cn.m4399.ad.api;

/**
 * The media (app) showing the ads, known to the ad server by its key.
 */
public class AdMedia {

    public enum Type {
        App
    }

    private Type mType;
    private String mKey = "";

    public AdMedia withType(Type type) {
        mType = type;
        return this;
    }

    public AdMedia withKey(String key) {
        mKey = key;
        return this;
    }

    public String getKey() {
        return mKey;
    }
}
