package unnamed;

/** A Name/Value pair that provides a method to determine if the pair matches the specified name. */
public final class NameValuePair {
	private final String name;
	private String value;
    
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }


    /**
     * Retrieves the name from the name/value pair.
     * @return String
     */
    public final String getName() { return name; }

    /**
     * Retrieves the value from the name/value pair.
     * @return String
     */
    public final String getValue() { return value; }
    
    /**
     * Helper function to turn the value into an integer.
     * @return The value as parsed by NumberParser.
     */
    public final int intValue() {
        return NumberParser.parseInt(value); 
    }    
             
    /**
     * A helper function to determine if this pair matches a name.
     * @param n String to match to the name in the name/value pair.
     * @return Whether the name matches the name in the name/value pair.
     */
    public final boolean matchesName(String n) {
        // A null on either side never matches, so a pair built with a null name matches nothing.
        if (name == null || n == null)
            return false;
            
        return StringUtil.equalsIgnoreCase(n, name);
    }

    /**
     * Whether two NameValuePair objects match.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof NameValuePair))
            return false;
            
        NameValuePair nvp = (NameValuePair)obj;
        // Unlike matchesName, this comparison is case-sensitive on both name and value, and is
        // false whenever either pair holds a null value, even when compared with itself.
        return (nvp.name != null && nvp.name.equals(name) && 
            nvp.value != null && nvp.value.equals(value));  
    }
    
}
