/*
 * Holds one page file's header, index, body and key buffers and reverses a per-byte bit
 * permutation on them in place. setData fixes the order of work. First parseHeader reads the index
 * size and flags. Then loadBody checks a key byte in the body, transforms the start of the body
 * and reads version, page count and dimensions. Last, the key buffer is transformed. The valid and
 * keyIndex fields, set by checkKey, gate every decodeSegment call, so nothing is transformed until
 * a body with an accepted key byte has been checked.
 */
package unnamed;

public final class ImageDecoder {
    private int indexSize;
    private int version;
    private int subVersion;
    private int blockCount;
    private int pageCount;
    public int originalWidth;
    public int originalHeight;
    public int width;
    public int height;
    public int pageWidth;
    public int pageHeight;
    private final int OFFSET_INDEX_SIZE = 12;
    private final int OFFSET_KEY_MODE = 21;
    private final int OFFSET_COMPRESSED = 22;
    private final int OFFSET_ENCRYPTED = 23;
    public final int OFFSET_BLOCK_COUNT = 8;
    private final int ZERO_OFFSET = 0;
    private final int KEY_MODE_TWO = 2;
    private final int OFFSET_FIVE = 5;
    private final int ZERO_INDEX = 0;
    private final int ONE_INDEX = 1;
    private final int OFFSET_FOUR = 4;
    private final int OFFSET_EIGHT = 8;
    private final int OFFSET_FORTY = 40;
    private final int OFFSET_FORTY_TWO = 42;
    private final int OFFSET_EIGHT_ALT = 8;
    private final int OFFSET_TEN = 10;
    private final int OFFSET_TWELVE = 12;
    private final int OFFSET_FOURTEEN = 14;
    private byte[] headerData = null;
    private byte[] indexData = null;
    private byte[] bodyData = null;
    private byte[] keyData = null;
    private int keyMode = 2;
    private boolean compressed = false;
    private boolean encrypted = false;
    private boolean valid = false;
    private int keyIndex = 0;
    /**
     * Only key bytes listed here pass checkKey. The matching position becomes keyIndex, which
     * selects a row of bitPermutation, so the two arrays must stay the same length.
     */
    public final int[] validKeys = new int[]{48};
    /**
     * Caps how many bytes xorBytes transforms per call and decodeBlocks per block; bytes past that
     * count stay as stored.
     */
    public final int blockLimit = 5120;
    /**
     * Row keyIndex names, for output bits 0 to 7, the input bit each takes: output bit 0 takes
     * input bit 1, output bit 1 takes input bit 4, and so on.
     */
    public final int[][] bitPermutation = new int[][]{{1, 4, 0, 2, 6, 7, 3, 5}};

   public ImageDecoder() {
   }

   /**
    * parseHeader must run before loadBody, which reads indexSize. The key buffer is transformed
    * last, and only if checkKey in loadBody accepted the body.
    */
   public void setData(byte[] header, byte[] index, byte[] body, byte[] key, int defaultWidth, int defaultHeight) {
      this.headerData = header;
      this.indexData = index;
      this.bodyData = body;
      this.keyData = key;
      this.parseHeader();
      this.loadBody(defaultWidth, defaultHeight);
      this.decodeSegment(key, 0, 0, 2);
   }

   public byte[] getKeyData() {
      return this.keyData;
   }

   public int getPageCount() {
      return this.pageCount;
   }

   public int getKeyMode() {
      return this.keyMode;
   }

   public boolean isCompressed() {
      return this.compressed;
   }

   public boolean isEncrypted() {
      return this.encrypted;
   }

   public int getVersion() {
      return this.version;
   }

   public int getSubVersion() {
      return this.subVersion;
   }

   private void parseHeader() {
      // Little-endian fields at fixed header positions; a header shorter than 24 bytes throws
      // here.
      this.indexSize = ByteUtils.readIntLE(this.headerData, 12);
      this.keyMode = ByteUtils.readUnsignedByte(this.headerData, 21);
      this.compressed = ByteUtils.readBoolean(this.headerData, 22);
      this.encrypted = ByteUtils.readBoolean(this.headerData, 23);
   }

   /**
    * Each record is 8 bytes: a flag byte at 0, a 3-byte size at 2 and a 3-byte position at 5. For
    * example, index 3 reads bytes 24..31. Returns {position, size}, or {0, 0} when the flag or
    * size is zero; returns null only when no index was given.
    */
   public int[] getIndexEntry(int index) {
      if (this.indexData == null) {
         return null;
      } else {
         int[] entry = new int[2];
         int offset = index * 8;
         if (ByteUtils.readBoolean(this.indexData, 0 + offset)) {
            int size = ByteUtils.readInt24(this.indexData, 2 + offset);
            int position = ByteUtils.readInt24(this.indexData, 5 + offset);
            if (size > 0) {
               entry[0] = position;
               entry[1] = size;
            }
         }

         return entry;
      }
   }

   private void loadBody(int defaultWidth, int defaultHeight) {
       // A missing body or a nonpositive index size leaves the key unchecked and every other field
       // at its previous value.
       if (this.bodyData == null || this.indexSize <= 0) {
           this.valid = false;
           return;
       }

       // checkKey must come first because it sets valid and keyIndex. Even when the key byte is
       // rejected, the fields below are still read from the untransformed body.
       this.checkKey(this.bodyData);
       // Mode 1 starts at byte 8, so version (4), sub-version (5) and the key marker bytes (6, 7)
       // are read raw, while block count (8) and page count (12) come from transformed bytes.
       this.decodeSegment(this.bodyData, 0, 0, 1);
       this.version = ByteUtils.readUnsignedByte(this.bodyData, 4);
       this.subVersion = ByteUtils.readUnsignedByte(this.bodyData, 5);
       this.pageCount = ByteUtils.readShort(this.bodyData, 12);
       this.blockCount = ByteUtils.readIntLE(this.bodyData, 8);
       this.width = defaultWidth;
       this.height = defaultHeight;
       this.originalWidth = defaultWidth;
       this.originalHeight = defaultHeight;

       // From version 4, the 16-bit value at byte 44 points at a record whose bytes 8..15 hold
       // width, height, original width and original height; a zero offset or length keeps the
       // defaults.
       if (this.version >= 4) {
           int sizeOffset = ByteUtils.readUnsignedShort(this.bodyData, 44);
           int sizeLength = ByteUtils.readUnsignedShort(this.bodyData, 46);
           if (sizeOffset != 0 && sizeLength != 0) {
               this.width = ByteUtils.readShort(this.bodyData, sizeOffset + 8);
               this.height = ByteUtils.readShort(this.bodyData, sizeOffset + 10);
               this.originalWidth = ByteUtils.readShort(this.bodyData, sizeOffset + 12);
               this.originalHeight = ByteUtils.readShort(this.bodyData, sizeOffset + 14);
           }
       }

       // Only these four widths set a page size; any other width leaves pageWidth and pageHeight
       // at their previous values, which are 0 on a fresh decoder.
       switch (this.width) {
           case 240:
               this.pageWidth = 240;
               this.pageHeight = 320;
               break;
           case 320:
               this.pageWidth = 320;
               this.pageHeight = 480;
               break;
           case 360:
               this.pageWidth = 360;
               this.pageHeight = 640;
               break;
           case 480:
               this.pageWidth = 480;
               this.pageHeight = 800;
               break;
       }

       System.gc();
   }

   /**
    * Accepts data whose byte 6 is 255 and whose byte 7 is a nonzero value listed in validKeys, for
    * example 255 followed by 48. An array shorter than 8 bytes is caught and counts as rejected.
    * valid is cleared first, so a failed check turns decoding off even after an earlier success.
    */
   public boolean checkKey(byte[] data) {
      this.valid = false;

      try {
         if (ByteUtils.readUnsignedByte(data, 6) == 255) {
            int key = ByteUtils.readUnsignedByte(data, 7);
            if (key != 0) {
               int index = 0;

               while(index < this.validKeys.length && this.validKeys[index] != key) {
                  ++index;
               }

               if (index < this.validKeys.length) {
                  this.valid = true;
                  this.keyIndex = index;
               }
            }
         }
      } catch (Exception e) {
      }

      return this.valid;
   }

   /**
    * An end of 0 means the whole array. Modes 1 and 2 transform from relative byte 8 or 0. Modes 3
    * and 4 act only for version 5 and above, or version 4 with sub-version 3 or higher; mode 3
    * walks length-prefixed blocks and mode 4 transforms flat. Any other mode does nothing.
    */
   public void decodeSegment(byte[] data, int start, int end, int mode) {
      if (this.valid) {
         if (end == 0) {
            end = data.length;
         }

         switch(mode) {
         case 1:
            this.xorBytes(data, 8, start, end);
            return;
         case 2:
            this.xorBytes(data, 0, start, end);
            return;
         case 3:
            if (this.version <= 4 && (this.version != 4 || this.subVersion <= 2)) {
               return;
            }

            this.decodeBlocks(data, start, end);
            return;
         case 4:
            if (this.version <= 4 && (this.version != 4 || this.subVersion <= 2)) {
               return;
            }

            this.xorBytes(data, 0, start, end);
            return;
         default:
         }
      }
   }

   /**
    * The byte written is start + position, while position alone is compared with end and
    * blockLimit. With the start of 0 used by setData and loadBody, this covers bytes from position
    * up to the smaller of end and 5120. A read or write past the array ends the loop through the
    * catch.
    */
   private void xorBytes(byte[] data, int position, int start, int end) {
       while (position < end) {
           int offset = start + position;

           try {
               ByteUtils.writeByte(data, start + position, (byte) this.permuteBits(ByteUtils.readUnsignedByte(data, offset)));
               if (++position == this.blockLimit) {
                   break;
               }
           } catch (Exception e) {
               return;
           }
       }
   }

   /**
    * Each block is a 4-byte little-endian length followed by that many bytes. Only the first 5120
    * bytes of a block are transformed, but position always skips the full length. For example,
    * length 3 at position 0 transforms bytes 4..6, and the next length is read at 7. A zero length
    * or a read past the array ends the walk.
    */
   private void decodeBlocks(byte[] data, int position, int end) {
      try {
         while(position < end) {
            int blockLength = ByteUtils.readIntLE(data, position);
            if(blockLength == 0) {
               break;
            }

            position += 4;
            int index = 0;

            while(index < blockLength) {
               ByteUtils.writeByte(data, position + index, (byte)this.permuteBits(ByteUtils.readUnsignedByte(data, position + index)));
               ++index;
               if(index == this.blockLimit) {
                  break;
               }
            }

            position += blockLength;
         }

      } catch (Exception e) {
      }
   }

   /**
    * With row {1,4,0,2,6,7,3,5}, input 2 (bit 1 set) becomes 1 (bit 0), and input 16 (bit 4)
    * becomes 2 (bit 1).
    */
   private int permuteBits(int value) {
      int result = 0;

      for(int bit = 0; bit < 8; ++bit) {
         if((1 << this.bitPermutation[this.keyIndex][bit] & value) != 0) {
            result |= 1 << bit;
         }
      }

      return result;
   }

   /**
    * Drops only the four buffer references; parsed fields such as width and pageCount stay
    * readable.
    */
   public void release() {
      this.bodyData = null;
      this.keyData = null;
      this.indexData = null;
      this.headerData = null;
   }
}
