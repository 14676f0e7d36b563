/*
 * Carries what is known about one station as plain fields with accessors and no logic: ids, name,
 * stream link, genre, image, region, country, MIME type, play count, and paid and subscription
 * markers. Most values, paidStation and timesPlayed among them, are Strings, so callers compare or
 * parse them as text. lastPlayedTime is the only field with an initializer, so a station whose
 * time was never set reads -1 rather than 0. shoutCastLink defaults to false, and Serializable
 * lets a whole station be written out as one object.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

import java.io.Serializable;

public class StationModel implements Serializable
{
    private String stationName;
    private String stationId;
    /**
     * A String rather than a boolean; nothing here limits its values, so callers must compare
     * against the exact text they stored.
     */
    private String paidStation;
    private String rowId;
    private String subscriptionType;

    /**
     * Stored exactly as given, with no URL check; null until set.
     */
    private String stationStreamLink;
    private String stationGenre;

    /**
     * The -1 default marks the time as never set; a caller checking for a real time should test
     * for -1, not 0.
     */
    private long   lastPlayedTime  = -1L;
    private String stationImage;
    private String stationRegion;
    private String stationCountryName;
    /**
     * A count kept as text, so incrementing it means parsing, adding and storing the result back
     * through setTimesPlayed.
     */
    private String timesPlayed;
    private String mimeType;
    /**
     * Set on its own; nothing in the class derives this flag from stationStreamLink.
     */
    private boolean shoutCastLink;

    public long getLastPlayedTime()
    {
        return lastPlayedTime;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getPaidStation()
    {
        return paidStation;
    }

    public String getRowId()
    {
        return rowId;
    }

    public String getStationCountryName()
    {
        return stationCountryName;
    }

    public String getStationGenre()
    {
        return stationGenre;
    }

    public String getStationId()
    {
        return stationId;
    }

    public String getStationImage()
    {
        return stationImage;
    }

    public String getStationName()
    {
        return stationName;
    }

    public String getStationRegion()
    {
        return stationRegion;
    }

    public String getStationStreamLink()
    {
        return stationStreamLink;
    }

    public String getSubscriptionType()
    {
        return subscriptionType;
    }

    public String getTimesPlayed()
    {
        return timesPlayed;
    }

    public boolean isShoutCastLink()
    {
        return shoutCastLink;
    }

    /**
     * Any long is accepted; passing -1 puts the field back to its never-set value.
     */
    public void setLastPlayedTime(long lastPlayedTime)
    {
        this.lastPlayedTime = lastPlayedTime;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setPaidStation(String paidStation)
    {
        this.paidStation = paidStation;
    }

    public void setRowId(String rowId)
    {
        this.rowId = rowId;
    }

    public void setShoutCastLink(boolean shoutCastLink)
    {
        this.shoutCastLink = shoutCastLink;
    }

    public void setStationCountryName(String stationCountryName)
    {
        this.stationCountryName = stationCountryName;
    }

    public void setStationGenre(String stationGenre)
    {
        this.stationGenre = stationGenre;
    }

    public void setStationId(String stationId)
    {
        this.stationId = stationId;
    }

    public void setStationImage(String stationImage)
    {
        this.stationImage = stationImage;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public void setStationRegion(String stationRegion)
    {
        this.stationRegion = stationRegion;
    }

    public void setStationStreamLink(String stationStreamLink)
    {
        this.stationStreamLink = stationStreamLink;
    }

    public void setSubscriptionType(String subscriptionType)
    {
        this.subscriptionType = subscriptionType;
    }

    public void setTimesPlayed(String timesPlayed)
    {
        this.timesPlayed = timesPlayed;
    }
}
