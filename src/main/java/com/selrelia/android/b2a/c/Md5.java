package com.selrelia.android.b2a.c;

/**
 * MD5 digest of a string, returned as 32 lowercase hex characters.
 */
public class Md5 {
    
    public String hexResult;
  
  /**
   * Packs bytes little-endian, four per word; numBytes must be a multiple of 4.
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
   * Example: byte -1 gives 255.
   */
  public static long unsignedValue(byte a)
  {
    int i = a;
    if(i < 0)
      i &= 255;
    return i;
  }

  private long funcF(long l, long l1, long l2)
  {
    return l1 & l | (0xffffffffffffffffL ^ l) & l2;
  }

  private long stepF(long l, long l1, long l2, long l3, long l4, long l5, long l6)
  {
    long l7 = funcF(l1, l2, l3) + l4 + l6 + l;
    return long_shl((int)l7, (int)l5) + l1;
  }

  private void finish()
  {
    byte abyte0[] = new byte[8];
    longsToBytes(abyte0, count, 8);
    // Message length in bytes, modulo 64.
    int i = (int)(count[0] >>> 3) & 0x3f;
    // Pads so the length reaches 56 mod 64 before the 8 length bytes. Example: 3 bytes get 53
    // bytes of padding; 60 bytes get 60, for 128 in total.
    int j = i >= 56 ? 120 - i : 56 - i;
    update(PADDING, j);
    update(abyte0, 8);
    // Only the low 32 bits of each state word reach the digest.
    longsToBytes(digest, state, 16);
  }

  private void reset()
  {
    count[0] = count[1] = 0L;
    // Standard MD5 starting values.
    state[0] = 0x67452301L;
    state[1] = 0xefcdab89L;
    state[2] = 0x98badcfeL;
    state[3] = 0x10325476L;
  }

  /**
   * Resets first, so one instance can be reused, but calls on it must not overlap because the
   * buffers are shared. Bytes use the platform default charset, so non-ASCII input hashes
   * differently under different charsets.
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
   * 32-bit rotate left; j must lie between 1 and 31.
   */
  private static long long_shl(int i, int j)
  {
    // int shifts keep the rotation within 32 bits; the result is sign-extended into the long.
    return i << j | i >>> 32 - j;
  }

  private long stepH(long l, long l1, long l2, long l3, long l4, long l5, long l6)
  {
    long l7 = funcH(l1, l2, l3) + l4 + l6 + l;
    return long_shl((int)l7, (int)l5) + l1;
  }

  private long funcH(long l, long l1, long l2)
  {
    return l ^ l1 ^ l2;
  }

  private long stepI(long l, long l1, long l2, long l3, long l4, long l5, long l6)
  {
    long l7 = funcI(l1, l2, l3) + l4 + l6 + l;
    return long_shl((int)l7, (int)l5) + l1;
  }

  private long funcI(long l, long l1, long l2)
  {
    return (l | 0xffffffffffffffffL ^ l2) ^ l1;
  }

  private void longsToBytes(byte abyte0[], long al[], int i)
  {
    int j = 0;
    for(int k = 0; k < i; k += 4)
    {
      abyte0[k] = (byte)(int)(255L & al[j]);
      abyte0[k + 1] = (byte)(int)(255L & al[j] >>> 8);
      abyte0[k + 2] = (byte)(int)(255L & al[j] >>> 16);
      abyte0[k + 3] = (byte)(int)(255L & al[j] >>> 24);
      j++;
    }

  }

  private void update(byte abyte0[], int i)
  {
    byte abyte1[] = new byte[64];
    // j counts bytes already waiting in buffer.
    int j = (int)(count[0] >>> 3) & 0x3f;
    // count holds the bit length as a 64-bit value split across two words; when the low word
    // wraps, it carries into count[1].
    if((count[0] += i << 3) < (long)(i << 3))
      count[1]++;
    count[1] += i >>> 29;
    int k = 64 - j;
    
    int l = 0;
    
    // Fill the buffer and hash it, then hash full 64-byte blocks straight from the input. Example:
    // with 10 bytes buffered and 100 new, 54 fill the buffer and 46 remain.
    if(i >= k)
    {
      copyBytes(buffer, abyte0, j, 0, k);
      processBlock(buffer);
      l = k;
      for(; l + 63 < i; l += 64)
      {
        copyBytes(abyte1, abyte0, 0, l, 64);
        processBlock(abyte1);
      }

      j = 0;
    }
    
    // The remainder, always under 64 bytes, waits in buffer for the next call.
    copyBytes(buffer, abyte0, j, l, i - l);
  }

  private void copyBytes(byte abyte0[], byte abyte1[], int i, int j, int k)
  {
    for(int l = 0; l < k; l++)
      abyte0[i + l] = abyte1[j + l];
  }

  /**
   * Four rounds of 16 steps over one 64-byte block, then added into state.
   */
  private void processBlock(byte abyte0[])
  {
    long l = state[0];
    long l1 = state[1];
    long l2 = state[2];
    long l3 = state[3];
    long al[] = new long[16];
    bytesToLongs(al, abyte0, 64);
    l = stepF(l, l1, l2, l3, al[0], 7L, 0xd76aa478L);
    l3 = stepF(l3, l, l1, l2, al[1], 12L, 0xe8c7b756L);
    l2 = stepF(l2, l3, l, l1, al[2], 17L, 0x242070dbL);
    l1 = stepF(l1, l2, l3, l, al[3], 22L, 0xc1bdceeeL);
    l = stepF(l, l1, l2, l3, al[4], 7L, 0xf57c0fafL);
    l3 = stepF(l3, l, l1, l2, al[5], 12L, 0x4787c62aL);
    l2 = stepF(l2, l3, l, l1, al[6], 17L, 0xa8304613L);
    l1 = stepF(l1, l2, l3, l, al[7], 22L, 0xfd469501L);
    l = stepF(l, l1, l2, l3, al[8], 7L, 0x698098d8L);
    l3 = stepF(l3, l, l1, l2, al[9], 12L, 0x8b44f7afL);
    l2 = stepF(l2, l3, l, l1, al[10], 17L, 0xffff5bb1L);
    l1 = stepF(l1, l2, l3, l, al[11], 22L, 0x895cd7beL);
    l = stepF(l, l1, l2, l3, al[12], 7L, 0x6b901122L);
    l3 = stepF(l3, l, l1, l2, al[13], 12L, 0xfd987193L);
    l2 = stepF(l2, l3, l, l1, al[14], 17L, 0xa679438eL);
    l1 = stepF(l1, l2, l3, l, al[15], 22L, 0x49b40821L);
    l = stepG(l, l1, l2, l3, al[1], 5L, 0xf61e2562L);
    l3 = stepG(l3, l, l1, l2, al[6], 9L, 0xc040b340L);
    l2 = stepG(l2, l3, l, l1, al[11], 14L, 0x265e5a51L);
    l1 = stepG(l1, l2, l3, l, al[0], 20L, 0xe9b6c7aaL);
    l = stepG(l, l1, l2, l3, al[5], 5L, 0xd62f105dL);
    l3 = stepG(l3, l, l1, l2, al[10], 9L, 0x2441453L);
    l2 = stepG(l2, l3, l, l1, al[15], 14L, 0xd8a1e681L);
    l1 = stepG(l1, l2, l3, l, al[4], 20L, 0xe7d3fbc8L);
    l = stepG(l, l1, l2, l3, al[9], 5L, 0x21e1cde6L);
    l3 = stepG(l3, l, l1, l2, al[14], 9L, 0xc33707d6L);
    l2 = stepG(l2, l3, l, l1, al[3], 14L, 0xf4d50d87L);
    l1 = stepG(l1, l2, l3, l, al[8], 20L, 0x455a14edL);
    l = stepG(l, l1, l2, l3, al[13], 5L, 0xa9e3e905L);
    l3 = stepG(l3, l, l1, l2, al[2], 9L, 0xfcefa3f8L);
    l2 = stepG(l2, l3, l, l1, al[7], 14L, 0x676f02d9L);
    l1 = stepG(l1, l2, l3, l, al[12], 20L, 0x8d2a4c8aL);
    l = stepH(l, l1, l2, l3, al[5], 4L, 0xfffa3942L);
    l3 = stepH(l3, l, l1, l2, al[8], 11L, 0x8771f681L);
    l2 = stepH(l2, l3, l, l1, al[11], 16L, 0x6d9d6122L);
    l1 = stepH(l1, l2, l3, l, al[14], 23L, 0xfde5380cL);
    l = stepH(l, l1, l2, l3, al[1], 4L, 0xa4beea44L);
    l3 = stepH(l3, l, l1, l2, al[4], 11L, 0x4bdecfa9L);
    l2 = stepH(l2, l3, l, l1, al[7], 16L, 0xf6bb4b60L);
    l1 = stepH(l1, l2, l3, l, al[10], 23L, 0xbebfbc70L);
    l = stepH(l, l1, l2, l3, al[13], 4L, 0x289b7ec6L);
    l3 = stepH(l3, l, l1, l2, al[0], 11L, 0xeaa127faL);
    l2 = stepH(l2, l3, l, l1, al[3], 16L, 0xd4ef3085L);
    l1 = stepH(l1, l2, l3, l, al[6], 23L, 0x4881d05L);
    l = stepH(l, l1, l2, l3, al[9], 4L, 0xd9d4d039L);
    l3 = stepH(l3, l, l1, l2, al[12], 11L, 0xe6db99e5L);
    l2 = stepH(l2, l3, l, l1, al[15], 16L, 0x1fa27cf8L);
    l1 = stepH(l1, l2, l3, l, al[2], 23L, 0xc4ac5665L);
    l = stepI(l, l1, l2, l3, al[0], 6L, 0xf4292244L);
    l3 = stepI(l3, l, l1, l2, al[7], 10L, 0x432aff97L);
    l2 = stepI(l2, l3, l, l1, al[14], 15L, 0xab9423a7L);
    l1 = stepI(l1, l2, l3, l, al[5], 21L, 0xfc93a039L);
    l = stepI(l, l1, l2, l3, al[12], 6L, 0x655b59c3L);
    l3 = stepI(l3, l, l1, l2, al[3], 10L, 0x8f0ccc92L);
    l2 = stepI(l2, l3, l, l1, al[10], 15L, 0xffeff47dL);
    l1 = stepI(l1, l2, l3, l, al[1], 21L, 0x85845dd1L);
    l = stepI(l, l1, l2, l3, al[8], 6L, 0x6fa87e4fL);
    l3 = stepI(l3, l, l1, l2, al[15], 10L, 0xfe2ce6e0L);
    l2 = stepI(l2, l3, l, l1, al[6], 15L, 0xa3014314L);
    l1 = stepI(l1, l2, l3, l, al[13], 21L, 0x4e0811a1L);
    l = stepI(l, l1, l2, l3, al[4], 6L, 0xf7537e82L);
    l3 = stepI(l3, l, l1, l2, al[11], 10L, 0xbd3af235L);
    l2 = stepI(l2, l3, l, l1, al[2], 15L, 0x2ad7d2bbL);
    l1 = stepI(l1, l2, l3, l, al[9], 21L, 0xeb86d391L);
    state[0] += l;
    state[1] += l1;
    state[2] += l2;
    state[3] += l3;
  }

  private long stepG(long l, long l1, long l2, long l3, long l4, long l5, long l6)
  {
    long l7 = funcG(l1, l2, l3) + l4 + l6 + l;
    return long_shl((int)l7, (int)l5) + l1;
  }

  private long funcG(long l, long l1, long l2)
  {
    return l & l2 | l1 & (0xffffffffffffffffL ^ l2);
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
    // 0x80 followed by zeros, as MD5 padding requires.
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
  
  /**
   * Uses uppercase digits; hash lowercases the joined result. Example: byte -85 gives "AB".
   */
  public static String toHex(byte b) {
      char hexDigits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
      };
      char ob[] = new char[2];
      // The mask drops the sign bits the byte gains when it is widened to int.
      ob[0] = hexDigits[b >>> 4 & 0xf];
      ob[1] = hexDigits[b & 0xf];
      String s = new String(ob);
      return s;
  }



};
