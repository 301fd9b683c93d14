/*
 * Holds a country code, a language code and a display name; toString returns the name, which
 * ArrayAdapter-based lists such as CountryAdapter show.
 */
package top.appstore.code.topappmarket;

public class Country {
    public String code;
    public String langCode;
    public String name;

    public Country(String code, String langCode, String name) {
        this.code = code;
        this.langCode = langCode;
        this.name = name;
    }

    /** The spinner shows the name. */
    @Override
    public String toString() {
        return name;
    }
}
