/*
 * Carries one country entry as five Strings with plain accessors and no logic. The station count
 * and state level are text too, so callers must parse them for any numeric use, and each field
 * stays null until set. Serializable lets the whole entry be written by Java serialization.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

import java.io.Serializable;

public class CountryListData implements Serializable
{
    private String countryName;
    private String countryFlagImage;
    private String countryCode;
    private String countryStationCount;
    private String stateLevel;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryFlagImage() {
        return countryFlagImage;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryStationCount() {
        return countryStationCount;
    }

    public String getStateLevel() {
        return stateLevel;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The parameter name differs from the field, but the value lands in countryFlagImage, which is
     * what getCountryFlagImage returns.
     */
    public void setCountryFlagImage(String countryFlag) {
        this.countryFlagImage = countryFlag;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryStationCount(String countryStationCount) {
        this.countryStationCount = countryStationCount;
    }

    public void setStateLevel(String stateLevel) {
        this.stateLevel = stateLevel;
    }
}
