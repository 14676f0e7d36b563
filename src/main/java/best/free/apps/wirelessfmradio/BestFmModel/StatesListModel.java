/*
 * Holds one state entry as four Strings with plain accessors and no validation. Besides the code,
 * name and id, it carries a color string stored under the name genreColor.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

import java.io.Serializable;

public class StatesListModel implements Serializable
{
    private String stateCode;
    private String stateName;
    private String stateId;
    /**
     * The getter and setter use this same genreColor name, so callers reach the color through
     * getGenreColor and setGenreColor.
     */
    private String   genreColor;

    public String getGenreColor() {
        return genreColor;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    public String getStateId()
    {
        return stateId;
    }

    public String getStateName()
    {
        return stateName;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public void setStateCode(String stateCode)
    {
        this.stateCode = stateCode;
    }

    public void setStateId(String stateId)
    {
        this.stateId = stateId;
    }

    public void setStateName(String stateName)
    {
        this.stateName = stateName;
    }
}
