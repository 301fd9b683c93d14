/*
 * A fixed choice of countries, each with a language code; Arrays.asList makes the list fixed-size,
 * so entries cannot be added or removed.
 */
package top.appstore.code.topappmarket;

import java.util.Arrays;
import java.util.List;

public class Countries {
    public static final List<Country> list = Arrays.asList(
            new Country("us", "en", "United States"),
            new Country("gb", "en", "United Kingdom"),
            new Country("fr", "fr", "France"),
            new Country("de", "de", "Germany"),
            new Country("es", "es", "Spain"));
}
