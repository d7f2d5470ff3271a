/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes, and returns
 * null instead of throwing on malformed input. A static block builds a 128-entry reverse lookup
 * table once, plus the matching forward table. decode compacts the input with stripWhitespace and
 * converts every full quad except the last in a loop. It then handles the last quad separately,
 * because only that quad may carry padding.
 */
package unnamed;

public final class Base64Decoder {
   /**
    * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet; indexing
    * needs a code below 128, which isBase64Char checks first.
    */
   private static final byte[] DECODE_TABLE = new byte[128];
   private static final char[] ENCODE_TABLE = new char[64];

   static {
      // Every entry defaults to -1 before the alphabet ranges overwrite their own codes, so
      // whitespace, '=' and punctuation all read as invalid.
      for(int index = 0; index < 128; ++index) {
         DECODE_TABLE[index] = -1;
      }

      // 'A' (65) through 'Z' (90) map to 0–25; for example 'C' (67) gives 67 − 65 = 2.
      for(int index = 90; index >= 65; --index) {
         DECODE_TABLE[index] = (byte)(index - 65);
      }

      // 'a' through 'z' map to 26–51, so 'b' (98) gives 98 − 97 + 26 = 27.
      for(int index = 122; index >= 97; --index) {
         DECODE_TABLE[index] = (byte)(index - 97 + 26);
      }

      for(int index = 57; index >= 48; --index) {
         DECODE_TABLE[index] = (byte)(index - 48 + 52);
      }

      DECODE_TABLE[43] = 62;
      DECODE_TABLE[47] = 63;

      // The inverse of DECODE_TABLE: index 0 holds 'A', 26 holds 'a', 52 holds '0', then '+' and
      // '/'.
      for(int index = 0; index <= 25; ++index) {
         ENCODE_TABLE[index] = (char)('A' + index);
      }

      for(int index = 26; index <= 51; ++index) {
         ENCODE_TABLE[index] = (char)('a' + (index - 26));
      }

      for(int index = 52; index <= 61; ++index) {
         ENCODE_TABLE[index] = (char)('0' + (index - 52));
      }

      ENCODE_TABLE[62] = '+';
      ENCODE_TABLE[63] = '/';
   }

   protected static boolean isWhitespace(char ch) {
      return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
   }

   protected static boolean isPadding(char ch) {
      return ch == '=';
   }

   protected static boolean isBase64Char(char ch) {
      // The range check runs first, so a char of 128 or above never indexes past the table.
      return ch < 128 && DECODE_TABLE[ch] != -1;
   }

   /**
    * toCharArray gives a fresh array, so compacting it in place leaves the caller's string alone.
    * Null input, bad length, a foreign character, misplaced '=' or nonzero bits under padding all
    * yield null, while empty or all-whitespace input yields an empty array.
    */
   public static byte[] decode(String input) {
      if(input == null) {
         return null;
      } else {
         char[] chars = input.toCharArray();
         int length = stripWhitespace(chars);
         // Padding counts toward the length, so "QQ==" (4 chars) passes this check while "QQ" (2)
         // is rejected.
         if(length % 4 != 0) {
            return null;
         } else {
            int quadCount = length / 4;
            if(quadCount == 0) {
               return new byte[0];
            } else {
               // Sized for an unpadded ending; a padded ending copies into a shorter array below.
               byte[] decoded = new byte[quadCount * 3];
               int inPos = 0;
               int outPos = 0;
               int quad;

               // Stops one quad short, so the final quad, the only place '=' may appear, gets its
               // own handling.
               for(quad = 0; quad < quadCount - 1; ++quad) {
                  int next = inPos + 1;
                  char first = chars[inPos];
                  if(!isBase64Char(first)) {
                     return null;
                  }

                  int after = next + 1;
                  char second = chars[next];
                  if(!isBase64Char(second)) {
                     return null;
                  }

                  next = after + 1;
                  char third = chars[after];
                  if(!isBase64Char(third)) {
                     return null;
                  }

                  inPos = next + 1;
                  char fourth = chars[next];
                  if(!isBase64Char(fourth)) {
                     return null;
                  }

                  byte firstValue = DECODE_TABLE[first];
                  byte secondValue = DECODE_TABLE[second];
                  byte thirdValue = DECODE_TABLE[third];
                  byte fourthValue = DECODE_TABLE[fourth];
                  after = outPos + 1;
                  // Four 6-bit values a, b, c, d pack into three bytes: a<<2|b>>4, then
                  // (b&15)<<4|c>>2, then c<<6|d. For "TWFu" the values 19, 22, 5, 46 give 77, 97
                  // and (320|46) cast to byte, which is 110.
                  decoded[outPos] = (byte)(firstValue << 2 | secondValue >> 4);
                  next = after + 1;
                  decoded[after] = (byte)((secondValue & 15) << 4 | thirdValue >> 2 & 15);
                  outPos = next + 1;
                  decoded[next] = (byte)(thirdValue << 6 | fourthValue);
               }

               // inPos now points at the last quad; its first two characters must be real alphabet
               // characters, otherwise control falls through to the null at the end.
               int pos = inPos + 1;
               char first = chars[inPos];
               if(isBase64Char(first)) {
                  int pos2 = pos + 1;
                  char second = chars[pos];
                  if(isBase64Char(second)) {
                     byte firstValue = DECODE_TABLE[first];
                     byte secondValue = DECODE_TABLE[second];
                     pos = pos2 + 1;
                     char third = chars[pos2];
                     char fourth = chars[pos];
                     byte[] result;
                     if(isBase64Char(third) && isBase64Char(fourth)) {
                        byte thirdValue = DECODE_TABLE[third];
                        byte fourthValue = DECODE_TABLE[fourth];
                        int out = outPos + 1;
                        decoded[outPos] = (byte)(firstValue << 2 | secondValue >> 4);
                        outPos = out + 1;
                        decoded[out] = (byte)((secondValue & 15) << 4 | thirdValue >> 2 & 15);
                        decoded[outPos] = (byte)(fourthValue | thirdValue << 6);
                        result = decoded;
                     } else {
                        // "xx==" encodes one byte, so the low four bits of the second value must
                        // be zero. For "QQ==" the values are 16 and 16: 16 & 15 = 0, and the
                        // single byte is 16<<2 | 16>>4 = 65.
                        if(isPadding(third) && isPadding(fourth)) {
                           if((secondValue & 15) != 0) {
                              return null;
                           }

                           // quad equals the count of full quads already decoded, so outPos is
                           // quad*3 here and the result keeps those bytes plus one.
                           byte[] shorter = new byte[quad * 3 + 1];
                           System.arraycopy(decoded, 0, shorter, 0, quad * 3);
                           shorter[outPos] = (byte)(secondValue >> 4 | firstValue << 2);
                           result = shorter;
                        } else {
                           // The only remaining valid form is "xxx=": a real third character and
                           // '=' fourth; "xx=y" with y a letter is rejected here.
                           if(isPadding(third) || !isPadding(fourth) || !isBase64Char(third)) {
                              return null;
                           }

                           byte thirdValue = DECODE_TABLE[third];
                           // "xxx=" holds two bytes, so the low two bits of the third value must
                           // be zero: 'E' (4) passes, 'F' (5) is rejected.
                           if((thirdValue & 3) != 0) {
                              return null;
                           }

                           byte[] shorter = new byte[quad * 3 + 2];
                           System.arraycopy(decoded, 0, shorter, 0, quad * 3);
                           shorter[outPos] = (byte)(firstValue << 2 | secondValue >> 4);
                           shorter[outPos + 1] = (byte)((secondValue & 15) << 4 | thirdValue >> 2 & 15);
                           result = shorter;
                        }
                     }

                     return result;
                  }
               }

               return null;
            }
         }
      }
   }

   /**
    * Moves non-whitespace chars to the front in place and returns their count; slots past that
    * count keep stale characters, so callers read only up to the returned length. Null gives 0.
    */
   protected static int stripWhitespace(char[] chars) {
      if(chars == null) {
         return 0;
      } else {
         int length = chars.length;
         int index = 0;

         int count;
         char ch;
         for(count = 0; index < length; ++index) {
            ch = chars[index];
            if(!isWhitespace(ch)) {
               chars[count] = ch;
               ++count;
            }
         }

         return count;
      }
   }
}
