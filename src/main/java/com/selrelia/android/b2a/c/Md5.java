/*
 * Computes a 128-bit MD5 digest of a string and returns it as 32 lowercase hex characters. hash
 * resets the state, runs update to feed the bytes through 64-byte blocks, then runs finish to pad,
 * append the bit length and write out the digest. The state, count, buffer and digest fields are
 * shared across these steps, so one instance must not hash on two threads at once.
 */
package com.selrelia.android.b2a.c;

public class Md5 {
    
    public String hexResult;
  
  /**
   * Packs each 4 bytes into one word with the first byte lowest, so numBytes must be a multiple of
   * 4.
   */
  private void bytesToLongs(long longs[], byte bytes[], int numBytes)
  {
    int i = 0;
    for(int j = 0; i < numBytes; j++)
    {
      longs[j] = unsignedValue(bytes[i]) | unsignedValue(bytes[i + 1]) << 8 | unsignedValue(bytes[i + 2]) << 16 | unsignedValue(bytes[i + 3]) << 24;
      i += 4;
    }

  }

  /**
   * Widens a signed byte to 0..255. For example, -1 becomes 255.
   */
  public static long unsignedValue(byte value)
  {
    int i = value;
    if(i < 0)
      i &= 255;
    return i;
  }

  private long funcF(long x, long y, long z)
  {
    return y & x | (0xffffffffffffffffL ^ x) & z;
  }

  private long stepF(long a, long b, long c, long d, long x, long s, long ac)
  {
    // Only the low 32 bits of the sum matter, since rotateLeft works on the int cast.
    long sum = funcF(b, c, d) + x + ac + a;
    return rotateLeft((int)sum, (int)s) + b;
  }

  /**
   * Padding brings the byte count to 56 mod 64, leaving room for the 8 length bytes. For example,
   * 3 bytes give index 3 and pad 53, so 56 + 8 = 64. At index 60 the pad is 60, so 120 + 8 = 128.
   */
  private void finish()
  {
    byte lengthBytes[] = new byte[8];
    // The length is taken before padding, because the update calls below also raise count.
    longsToBytes(lengthBytes, count, 8);
    int index = (int)(count[0] >>> 3) & 0x3f;
    int padLength = index >= 56 ? 120 - index : 56 - index;
    update(PADDING, padLength);
    update(lengthBytes, 8);
    longsToBytes(digest, state, 16);
  }

  private void reset()
  {
    count[0] = count[1] = 0L;
    state[0] = 0x67452301L;
    state[1] = 0xefcdab89L;
    state[2] = 0x98badcfeL;
    state[3] = 0x10325476L;
  }

  /**
   * getBytes uses the platform default charset, so non-ASCII input can hash differently on other
   * devices.
   */
  public String hash(String s)
  {        
    reset();
    byte bytes[] = s.getBytes();
    update(bytes, bytes.length);
    finish();
    hexResult = "";

    for(int i = 0; i < 16; i++)
      hexResult += toHex(digest[i]);

    // toHex writes uppercase digits, so this lowercases the result.
    return hexResult.toLowerCase();
  }

  public Md5()
  {
    state = new long [4];
    count = new long [2];
    buffer = new byte[64];
    digest = new byte[16];
    reset();
  }

  /**
   * 32-bit rotate left; bits must lie between 1 and 31.
   */
  private static long rotateLeft(int value, int bits)
  {
    // The unsigned shift brings the high bits back in at the low end. The int result is then
    // widened to long.
    return value << bits | value >>> 32 - bits;
  }

  private long stepH(long a, long b, long c, long d, long x, long s, long ac)
  {
    long sum = funcH(b, c, d) + x + ac + a;
    return rotateLeft((int)sum, (int)s) + b;
  }

  private long funcH(long x, long y, long z)
  {
    return x ^ y ^ z;
  }

  private long stepI(long a, long b, long c, long d, long x, long s, long ac)
  {
    long sum = funcI(b, c, d) + x + ac + a;
    return rotateLeft((int)sum, (int)s) + b;
  }

  private long funcI(long x, long y, long z)
  {
    return (x | 0xffffffffffffffffL ^ z) ^ y;
  }

  private void longsToBytes(byte bytes[], long longs[], int numBytes)
  {
    int j = 0;
    for(int k = 0; k < numBytes; k += 4)
    {
      bytes[k] = (byte)(255L & longs[j]);
      bytes[k + 1] = (byte)(255L & longs[j] >>> 8);
      bytes[k + 2] = (byte)(255L & longs[j] >>> 16);
      bytes[k + 3] = (byte)(255L & longs[j] >>> 24);
      j++;
    }

  }

  private void update(byte input[], int length)
  {
    // count holds the total length in bits, with count[0] low and count[1] high, so shifting right
    // by 3 and masking by 63 gives the bytes already buffered.
    byte block[] = new byte[64];
    // buffered counts bytes already waiting in buffer.
    int buffered = (int)(count[0] >>> 3) & 0x3f;
    if((count[0] += length << 3) < (length << 3))
      count[1]++;
    // The top 3 bits of length, lost in length << 3, carry into the high word.
    count[1] += length >>> 29;
    int space = 64 - buffered;
    
    int offset = 0;
    
    // For example, with 10 bytes buffered and 100 more: the first 54 complete the buffer and it is
    // processed, no full 64-byte block is left, and the last 46 bytes wait at buffer offset 0.
    if(length >= space)
    {
      copyBytes(buffer, input, buffered, 0, space);
      processBlock(buffer);
      offset = space;
      for(; offset + 63 < length; offset += 64)
      {
        copyBytes(block, input, 0, offset, 64);
        processBlock(block);
      }

      buffered = 0;
    }
    
    copyBytes(buffer, input, buffered, offset, length - offset);
  }

  private void copyBytes(byte to[], byte from[], int toOffset, int fromOffset, int length)
  {
    for(int i = 0; i < length; i++)
      to[toOffset + i] = from[fromOffset + i];
  }

  /**
   * Runs four rounds of 16 steps over the block's 16 little-endian words. Each round uses its own
   * mixing function, word order, shift amounts and constants, and the four working values trade
   * roles in each step.
   */
  private void processBlock(byte block[])
  {
    long a = state[0];
    long b = state[1];
    long c = state[2];
    long d = state[3];
    long x[] = new long[16];
    bytesToLongs(x, block, 64);
    a = stepF(a, b, c, d, x[0], 7L, 0xd76aa478L);
    d = stepF(d, a, b, c, x[1], 12L, 0xe8c7b756L);
    c = stepF(c, d, a, b, x[2], 17L, 0x242070dbL);
    b = stepF(b, c, d, a, x[3], 22L, 0xc1bdceeeL);
    a = stepF(a, b, c, d, x[4], 7L, 0xf57c0fafL);
    d = stepF(d, a, b, c, x[5], 12L, 0x4787c62aL);
    c = stepF(c, d, a, b, x[6], 17L, 0xa8304613L);
    b = stepF(b, c, d, a, x[7], 22L, 0xfd469501L);
    a = stepF(a, b, c, d, x[8], 7L, 0x698098d8L);
    d = stepF(d, a, b, c, x[9], 12L, 0x8b44f7afL);
    c = stepF(c, d, a, b, x[10], 17L, 0xffff5bb1L);
    b = stepF(b, c, d, a, x[11], 22L, 0x895cd7beL);
    a = stepF(a, b, c, d, x[12], 7L, 0x6b901122L);
    d = stepF(d, a, b, c, x[13], 12L, 0xfd987193L);
    c = stepF(c, d, a, b, x[14], 17L, 0xa679438eL);
    b = stepF(b, c, d, a, x[15], 22L, 0x49b40821L);
    a = stepG(a, b, c, d, x[1], 5L, 0xf61e2562L);
    d = stepG(d, a, b, c, x[6], 9L, 0xc040b340L);
    c = stepG(c, d, a, b, x[11], 14L, 0x265e5a51L);
    b = stepG(b, c, d, a, x[0], 20L, 0xe9b6c7aaL);
    a = stepG(a, b, c, d, x[5], 5L, 0xd62f105dL);
    d = stepG(d, a, b, c, x[10], 9L, 0x2441453L);
    c = stepG(c, d, a, b, x[15], 14L, 0xd8a1e681L);
    b = stepG(b, c, d, a, x[4], 20L, 0xe7d3fbc8L);
    a = stepG(a, b, c, d, x[9], 5L, 0x21e1cde6L);
    d = stepG(d, a, b, c, x[14], 9L, 0xc33707d6L);
    c = stepG(c, d, a, b, x[3], 14L, 0xf4d50d87L);
    b = stepG(b, c, d, a, x[8], 20L, 0x455a14edL);
    a = stepG(a, b, c, d, x[13], 5L, 0xa9e3e905L);
    d = stepG(d, a, b, c, x[2], 9L, 0xfcefa3f8L);
    c = stepG(c, d, a, b, x[7], 14L, 0x676f02d9L);
    b = stepG(b, c, d, a, x[12], 20L, 0x8d2a4c8aL);
    a = stepH(a, b, c, d, x[5], 4L, 0xfffa3942L);
    d = stepH(d, a, b, c, x[8], 11L, 0x8771f681L);
    c = stepH(c, d, a, b, x[11], 16L, 0x6d9d6122L);
    b = stepH(b, c, d, a, x[14], 23L, 0xfde5380cL);
    a = stepH(a, b, c, d, x[1], 4L, 0xa4beea44L);
    d = stepH(d, a, b, c, x[4], 11L, 0x4bdecfa9L);
    c = stepH(c, d, a, b, x[7], 16L, 0xf6bb4b60L);
    b = stepH(b, c, d, a, x[10], 23L, 0xbebfbc70L);
    a = stepH(a, b, c, d, x[13], 4L, 0x289b7ec6L);
    d = stepH(d, a, b, c, x[0], 11L, 0xeaa127faL);
    c = stepH(c, d, a, b, x[3], 16L, 0xd4ef3085L);
    b = stepH(b, c, d, a, x[6], 23L, 0x4881d05L);
    a = stepH(a, b, c, d, x[9], 4L, 0xd9d4d039L);
    d = stepH(d, a, b, c, x[12], 11L, 0xe6db99e5L);
    c = stepH(c, d, a, b, x[15], 16L, 0x1fa27cf8L);
    b = stepH(b, c, d, a, x[2], 23L, 0xc4ac5665L);
    a = stepI(a, b, c, d, x[0], 6L, 0xf4292244L);
    d = stepI(d, a, b, c, x[7], 10L, 0x432aff97L);
    c = stepI(c, d, a, b, x[14], 15L, 0xab9423a7L);
    b = stepI(b, c, d, a, x[5], 21L, 0xfc93a039L);
    a = stepI(a, b, c, d, x[12], 6L, 0x655b59c3L);
    d = stepI(d, a, b, c, x[3], 10L, 0x8f0ccc92L);
    c = stepI(c, d, a, b, x[10], 15L, 0xffeff47dL);
    b = stepI(b, c, d, a, x[1], 21L, 0x85845dd1L);
    a = stepI(a, b, c, d, x[8], 6L, 0x6fa87e4fL);
    d = stepI(d, a, b, c, x[15], 10L, 0xfe2ce6e0L);
    c = stepI(c, d, a, b, x[6], 15L, 0xa3014314L);
    b = stepI(b, c, d, a, x[13], 21L, 0x4e0811a1L);
    a = stepI(a, b, c, d, x[4], 6L, 0xf7537e82L);
    d = stepI(d, a, b, c, x[11], 10L, 0xbd3af235L);
    c = stepI(c, d, a, b, x[2], 15L, 0x2ad7d2bbL);
    b = stepI(b, c, d, a, x[9], 21L, 0xeb86d391L);
    // The block result is added onto the running state, not stored over it, so earlier blocks
    // still count.
    state[0] += a;
    state[1] += b;
    state[2] += c;
    state[3] += d;
  }

  private long stepG(long a, long b, long c, long d, long x, long s, long ac)
  {
    long sum = funcG(b, c, d) + x + ac + a;
    return rotateLeft((int)sum, (int)s) + b;
  }

  private long funcG(long x, long y, long z)
  {
    return x & z | y & (0xffffffffffffffffL ^ z);
  }

  
  private long state[];
  private long count[];
  private byte buffer[];
  private byte digest[];
  private static final char HEX_DIGITS[] = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
    'a', 'b', 'c', 'd', 'e', 'f'
  };
  static final byte PADDING[];

  static 
  {
    PADDING = (new byte[] {
      -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0
    });
  }
  
  public static String toHex(byte b) {
      char hexDigits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
      };
      char chars[] = new char[2];
      // Shifting a byte first widens it to a sign-extended int, and masking by 0xf keeps only the
      // high nibble. For example, -85 gives "AB".
      chars[0] = hexDigits[b >>> 4 & 0xf];
      chars[1] = hexDigits[b & 0xf];
      return new String(chars);
  }



};
