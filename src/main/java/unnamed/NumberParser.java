/*
 * Parses the leading decimal digits of a string into an int, falling back to a default when none
 * can be read.
 */
package unnamed;

public final class NumberParser
{
    public static final int parseInt(String prop)
    {
        // Only the exact text "-1" yields a negative; "-5" has no leading digit, so it gives 0.
        return ((prop != null) && ("-1".equals(prop)) ? -1 : parseIntOrDefault(prop, 0));
    }

    public static final int parseIntOrDefault(String prop, int newDefault)
    {
        int result = newDefault;
        if ((prop != null) && (prop.length() != 0))
        {
            int nonDigitLen = prop.length();

            for (int i = 0; i < prop.length(); i++)
            {
                char ch = prop.charAt(i);

                if ((ch < '0') || (ch > '9'))
                {
                    // Stops at the first non-digit, so "12px" parses as 12.
                    nonDigitLen = i;
                    break;
                }
            }
            try
            {
                String digitPart = prop.substring(0, nonDigitLen);
                if (digitPart.length() == 0)
                {
                    result = newDefault;
                }
                else
                {
                    // Digits beyond int range make parseInt throw, which is caught, so
                    // "99999999999" returns the default.
                    result = Integer.parseInt(digitPart);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
}
