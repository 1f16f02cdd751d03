/*
 * Computes a 32-bit hash by mixing the input four bytes at a time, then folding in the leftover
 * bytes and scrambling the result. Both the string and byte-array entry points end in
 * hashBytesWithSeed with a fixed default seed. length must not exceed data.length.
 */
package app.util.hash;

/**
 * 计算hash值的一种算法
 */
public final class MurmurHash2
{

  public static int hashString(final String key)
  {
    // getBytes uses the platform default charset, so the same string can hash differently where
    // that charset differs.
    final byte[] data = key.getBytes();
    return hashBytes(data, data.length);
  }

  public static int hashBytes(final byte[] data, final int length)
  {
    // 默认种子
    return hashBytesWithSeed(data, length, 0x9747b28c);
  }

  /**
   * 核心hash值算法 
   * 应用于字符串 	
   * @param data	要处理的字符串数据
   * @param length 长度
   * @param seed 种子
   * @return hash值
   */
  public static int hashBytesWithSeed(
      final byte[] data,
      final int length,
      final int seed)
  {
    // 最重要的m
    final int m = 0x5bd1e995;
    final int r = 24;

    // 种子值 
    int h = seed ^ length;

    // Example: length 7 gives one full block, made of bytes 0 to 3.
    int len_4 = length >> 2;

    for (int i = 0; i < len_4; i++)
    {
      int i_4 = i << 2;

      // 不停的合并拼凑
      int k = data[i_4 + 3];
      // The block is read little-endian with byte 3 highest. Its sign-extended bits shift out past
      // bit 31, so that byte needs no mask.
      k = k << 8;
      k = k | (data[i_4 + 2] & 0xff);
      k = k << 8;
      k = k | (data[i_4 + 1] & 0xff);
      k = k << 8;
      k = k | (data[i_4 + 0] & 0xff);

      k *= m;
      k ^= k >>> r;
      k *= m;

      h *= m;
      h ^= k;
    }

    // 处理难处理的余数
    switch (length % 4)
    {
      // The cases fall through, so a remainder of 3 mixes in all three trailing bytes. For length
      // 7, length & ~3 is 4, and bytes 4, 5 and 6 are used.
      case 3:
        h ^= (data[(length & ~3) + 2] & 0xff) << 16;
      case 2:
        h ^= (data[(length & ~3) + 1] & 0xff) << 8;
      case 1:
        h ^= (data[length & ~3] & 0xff);
        h *= m;
    }

    // The final shifts and multiply spread the high bits into the low ones.
    h ^= h >>> 13;
    h *= m;
    h ^= h >>> 15;

    return h;
  }
}
