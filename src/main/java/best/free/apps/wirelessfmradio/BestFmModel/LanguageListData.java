/*
 * Describes one language entry as five Strings: a country code, an id, a language code, a color
 * and a name. Each has a plain getter and setter and no checks, so any field may be null. It does
 * not implement Serializable, so ObjectOutputStream cannot write it.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

public class LanguageListData
{


    private String countryCode;
    private String id;
    private String languageCode;
    private String languageColor;
    private String languageName;

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getId()
    {
        return id;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public String getLanguageColor()
    {
        return languageColor;
    }

    public String getLanguageName()
    {
        return languageName;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public void setLanguageColor(String languageColor)
    {
        this.languageColor = languageColor;
    }

    public void setLanguageName(String languageName)
    {
        this.languageName = languageName;
    }
}
