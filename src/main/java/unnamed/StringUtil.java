/*
 * String comparison and hashing helpers: case-insensitive equality and suffix tests that treat a
 * null text as non-matching, and a digest routine that renders hashes as lowercase hex through
 * toHex.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtil
{
    public static final boolean equalsIgnoreCase(String a, String b)
    {
        boolean isEqual = false;
        if (a == null)
        {
            isEqual = false;
        }
        else if (b == null)
        {
            isEqual = false;
        }
        else
        {
            int aLen = a.length();
            // Strings of different lengths cannot match, so the region comparison is skipped.
            if (aLen != b.length())
            {
                isEqual = false;
            }
            else
            {
                isEqual = a.regionMatches(true, 0, b, 0, aLen);
            }
        }

        return isEqual;
    }

    public static final boolean endsWithIgnoreCase(String text, String ending)
    {
        boolean result = false;

        if (text == null)
        {
            result = false;
        }
        else
        {
            // If ending is longer than text, the start offset is negative and regionMatches
            // returns false; a null ending throws NullPointerException.
            result = text.regionMatches(true, text.length()
                    - ending.length(), ending, 0, ending.length());
        }

        return result;
    }

    public static String hashString(String message, String algorithm)
    {
        // Uses the platform default charset for the message bytes.
        byte[] messageBytes = message.getBytes();
        try
        {
            // A null or empty algorithm name means SHA-256; an unknown name returns null.
            if (algorithm == null || algorithm.equals("")) {
                algorithm = "SHA-256";
            }
            MessageDigest md = MessageDigest.getInstance(algorithm);

            md.update(messageBytes);
            byte[] hashBytes = md.digest();

            return toHex(hashBytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
    }

    public static String toHex(byte[] bytes)
    {
        String hashString = "";
        String hex = "";
        for (int n = 0; n < bytes.length; n++)
        {
            // Masking turns the signed byte into 0–255, so -1 becomes "ff" and 10 becomes "a",
            // which is padded below to "0a".
            hex = Integer.toHexString(bytes[n] & 0xFF);
            if (hex.length() == 1)
            {
                hashString = hashString + "0";
            }
            hashString = hashString + hex;
        }
        return hashString;
    }
}
