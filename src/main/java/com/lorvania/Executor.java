package com.lorvania;

import com.garvilix.SyntaxAnalyzer;
import com.java_polytech.pipeline_interfaces.IConsumer;
import com.java_polytech.pipeline_interfaces.IExecutor;
import com.java_polytech.pipeline_interfaces.IMediator;
import com.java_polytech.pipeline_interfaces.IProvider;
import com.java_polytech.pipeline_interfaces.RC;
import com.java_polytech.pipeline_interfaces.TYPE;

import java.util.Collections;

/**
 * Pipeline stage that Huffman-compresses or decompresses each block from the provider and passes
 * the result to the consumer through buf.
 */
public class Executor implements IExecutor {
  IConsumer iConsumer;
  IProvider iProvider;
  IMediator iMediator;
  private Mode mode;

  /**
   * This private enum store two modes compression and decompression
   */
  private enum Mode {
    COMPRESSION("COMPRESSION"),
    DECOMPRESSION("DECOMPRESSION");
    private final String mode;

    Mode(String mode) {
      this.mode = mode;
    }

    public String getMode() {
      return mode;
    }
  }

  private final TYPE[] types = new TYPE[]{TYPE.BYTE_ARRAY};
  private TYPE type;
  /**
   * countDecompressedBytes store the length of decompressed block(only for Decompress)
   */
  private int countDecompressedBytes;
  /**
   * blockSize store the length of compressed block(only for Decompress)
   */
  private int blockSize;
  /**
   * curBufferSize store the current size of read compressed bytes(only for Decompress)
   */
  private int curBufferSize;
  private byte[] compressedBuffer;
  /**
   * isNewBlock is true if new block come for decompress(only for Decompress)
   */
  private boolean isNewBlock = true;
  /**
   * Set once the provider reports end of data; from then on ByteMediator hands out null.
   */
  boolean noMoreBlocks = false;
  byte[] buf;

  /**
   * This is simple container side class, just to give data from the executor
   */
  private class ByteMediator implements IMediator {
    /**
     * Give data from executor stored buf
     *
     * @return copy of buf or null if there is no more data
     */
    @Override
    public Object getData() {
      // Null tells the consumer that no more blocks follow.
      if (noMoreBlocks) {
        return null;
      }
      // The consumer gets its own copy, so changes it makes never reach buf.
      byte[] data = new byte[buf.length];
      System.arraycopy(buf, 0, data, 0, buf.length);
      return data;
    }
  }

  /**
   * setConfig this method set configuration by file
   *
   * @param configFileName this is path to config file
   * @return RC successfully if all good, otherwise return error code
   */
  public RC setConfig(String configFileName) {
    SyntaxAnalyzer config = new SyntaxAnalyzer();

    RC rc = config.run(RC.RCWho.EXECUTOR, new ExecutorConfig(), configFileName);
    if (rc.isSuccess()) {
      String[] modeToken = config.getKeyValue(ExecutorConfig.Configuration.MODE.getConfKey());
      // SyntaxAnalyzer succeeds only when every key is present, so modeToken is not null here; a
      // MODE with a comma-separated list is rejected.
      if (modeToken.length != 1) {
        return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CONFIG_SEMANTIC_ERROR, "ERROR: Not correct mode for executor");
      }
      String mode = modeToken[0];
      // Matching is exact and case-sensitive; whitespace was already stripped by SyntaxAnalyzer.
      if (mode.equals(Mode.COMPRESSION.getMode())) {
        this.mode = Mode.COMPRESSION;
      }
      else if (mode.equals(Mode.DECOMPRESSION.getMode())) {
        this.mode = Mode.DECOMPRESSION;
      }
      else {
        return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CONFIG_SEMANTIC_ERROR, "ERROR: Not correct mode for executor");
      }
    }

    return rc;
  }

  public RC setProvider(IProvider iProvider) {
    this.iProvider = iProvider;
    TYPE types[] = iProvider.getOutputTypes();

    // Takes the first provider type that this executor also accepts.
    for (TYPE type : types) {
      for (TYPE localType : this.types) {
        if (type.equals(localType)) {
          this.type = localType;
          break;
        }
      }
      if (this.type != null) {
        break;
      }
    }

    if (this.type == null) {
      return new RC(
        RC.RCWho.EXECUTOR,
        RC.RCType.CODE_TYPES_INTERSECTION_EMPTY_ERROR,
        "Error: intersection between types not found"
      );
    }

    iMediator = iProvider.getMediator(this.type);

    return RC.RC_SUCCESS;
  }

  /**
   * This method execute compress or decompress
   * @return RC is success if all is ok. Otherwise it return error
   */
  public RC consume() {

    RC rc;
    byte[] bytes = (byte[]) iMediator.getData();
    // A null block marks end of data; the flag is set before the call so the consumer's getData
    // returns null. A block still being collected means the input ended inside it.
    if (bytes == null) {
      if (!isNewBlock) {
        return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
      }
      noMoreBlocks = true;
      return iConsumer.consume();
    }

    if (mode == Mode.COMPRESSION) {
      rc = Compress(bytes);
    }
    else {
      rc = Decompress(bytes);
    }
    return rc;
  }

  public RC setConsumer(IConsumer iConsumer) {
    this.iConsumer = iConsumer;
    RC rc = iConsumer.setProvider(this);
    if (!rc.isSuccess()) {
      return rc;
    }
    return RC.RC_SUCCESS;
  }

  public TYPE[] getOutputTypes() {
    return this.types;
  }

  /**
   * Each call returns a new mediator; every mediator reads the same buf.
   */
  public IMediator getMediator(TYPE type) {
    if (type == TYPE.BYTE_ARRAY) {
      return new ByteMediator();
    }
    return null;
  }

  /**
   * This method compresses the bytes according to the Huffman algorithm
   * @param bytes bytes for compress
   * @return RC is success if all is ok. Otherwise it return error
   */
  private RC Compress(byte[] bytes) {
    if (bytes == null) {
      noMoreBlocks = true;
      return iConsumer.consume();
    }

    Compress compress = new Compress();

    compress.fillFrequencyTable(bytes);

    compress.createHuffmanTree();

    compress.createCodingTable();

    String tree = compress.getTreeText();
    // Tree length in bits as a 16-bit field; Decompress reads it back as a signed short and
    // rejects negative values.
    String treeSize = String.format("%16s", Integer.toBinaryString(tree.length())).replace(" ", "0");

    StringBuilder res = new StringBuilder(treeSize + tree);
    for (byte b : bytes) {
      res.append(compress.getCompressedByte(b));
    }
    byte countZeroInEnd = 0;
    // Pads the bits to a whole byte; e.g. 45 bits gives 3 zeros. The 8-bit prefix added next keeps
    // the alignment.
    if (res.length() % 8 != 0) {
      countZeroInEnd = (byte) (8 - res.length() % 8);
    }
    res = new StringBuilder(String.format("%8s", Integer.toBinaryString(countZeroInEnd & 0xFF))
                              .replace(" ", "0") + res);
    res.append(String.join("", Collections.nCopies(countZeroInEnd, "0")));

    // Body size in bytes: pad count, tree size, tree, codes and padding. Decompress waits for
    // exactly this many bytes after the header.
    int countCompressedBytes = res.length() / 8;

    // header: compressed block size and decompressed block size, 32 bits each
    res = new StringBuilder(String.format("%32s", Integer.toBinaryString(countCompressedBytes)).replace(" ", "0") +
                              String.format("%32s", Integer.toBinaryString(bytes.length)).replace(" ", "0") + res);

    // Plus 8 bytes for the two 32-bit header fields.
    byte[] compressedBytes = new byte[countCompressedBytes + 8];
    for (int i = 0; i < countCompressedBytes + 8; i++) {
        compressedBytes[i] = (byte) Integer.parseInt(res.substring(i * 8, (i + 1) * 8), 2);
    }

    buf = compressedBytes;

    return iConsumer.consume();
  }

  /**
   * This method decompresses the bytes according to the Huffman algorithm
   * @param bytes bytes for decompress
   * @return RC is success if all is ok. Otherwise it return error
   */
  private RC Decompress(byte[] bytes) {
    if (bytes == null) {
      noMoreBlocks = true;
      return iConsumer.consume();
    }

    // Blocks may span several input chunks, so all parsing state lives in fields and carries over
    // between calls.
    for (byte aByte : bytes) {
      if (isNewBlock) {
        isNewBlock = false;
        // Collects the 8-byte header before the body size is known.
        compressedBuffer = new byte[8];
      }
      compressedBuffer[curBufferSize] = aByte;
      // blockSize 0 means the header has not been parsed yet.
      if (curBufferSize == 7 && blockSize == 0) {
        for (int j = 0; j < 4; j++) {
          // Big-endian; e.g. 00 00 00 0A gives 10. A set top bit makes the value negative, which
          // the check below rejects.
          blockSize |= (0xFF & compressedBuffer[j]) << 8 * (3 - j);
        }
        // The body needs at least the pad byte and the two tree-size bytes.
        if (blockSize < 3) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
        }

        countDecompressedBytes = 0;
        for (int j = 4; j < 8; j++) {
          countDecompressedBytes |= (0xFF & compressedBuffer[j]) << 8 * (7 - j);
        }
        if (countDecompressedBytes < 0) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
        }

        try {
          compressedBuffer = new byte[blockSize];
        } catch (OutOfMemoryError exception) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Memory error");
        }
        // The increment below brings it to 0, so the next byte lands at body index 0.
        curBufferSize = -1;
      }
      curBufferSize++;

      if (curBufferSize == blockSize) {
        byte countZeroInEnd = compressedBuffer[0];
        // Bytes 1 and 2 hold the tree size; values above 32767 become negative.
        short treeSize = (short) ((0xFF & compressedBuffer[1]) << 8 | (0xFF & compressedBuffer[2]));
        StringBuilder blockInTextBits = new StringBuilder();

        // Skips the pad byte and the tree-size bytes.
        for (int i = 3; i < blockSize; i++) {
          blockInTextBits.append(String.format("%8s", Integer.toBinaryString(compressedBuffer[i] & 0xFF)).replace(" ", "0"));
        }

        if (treeSize < 0 || treeSize > blockInTextBits.length()) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
        }
        String treeText = blockInTextBits.substring(0, treeSize);
        blockInTextBits = new StringBuilder(blockInTextBits.substring(treeSize));

        Decompress decompress = new Decompress(treeText);
        decompress.createHuffmanTree();
        decompress.createCodingTable();
        decompress.fillHufTable();

        if (countZeroInEnd < 0 || countZeroInEnd > blockInTextBits.length()) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
        }
        // Padding is removed before decoding so the zeros are not read as a code.
        blockInTextBits.delete(blockInTextBits.length() - countZeroInEnd, blockInTextBits.length());
        byte[] decompressedBlock;
        try {
          decompressedBlock = new byte[countDecompressedBytes];
        } catch (OutOfMemoryError exception) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Memory error");
        }
        String code = "";
        int decBlockIndex = 0;
        // Codes are prefix-free, so bits are collected until they match one symbol.
        for (int i = 0; i < blockInTextBits.length(); i++) {
          code += blockInTextBits.charAt(i);
          String decChar = decompress.getChar(code);
          if (decChar != null) {
            if (decBlockIndex >= decompressedBlock.length) {
              return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: decompress error");
            }
            decompressedBlock[decBlockIndex] = (byte) Integer.parseInt(decChar, 2);
            decBlockIndex += 1;
            code = "";
          }
        }
        // Leftover bits mean the block ends in the middle of a code; fewer symbols than the header
        // says mean the block is short.
        if (!code.equals("") || decBlockIndex != decompressedBlock.length) {
          return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: decompress error");
        }

        buf = decompressedBlock;
        RC rc = iConsumer.consume();
        if (!rc.isSuccess()) {
          return rc;
        }

        // The state resets only after the consumer accepted the block.
        isNewBlock = true;
        curBufferSize = 0;
        blockSize = 0;
      }
    }
    return RC.RC_SUCCESS;
  }
}
