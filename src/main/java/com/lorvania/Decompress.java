package com.lorvania;

import java.util.HashMap;

/**
 * Huffman decoder of one block: rebuilds the tree that Compress.getTreeText wrote.
 */
public class Decompress extends HuffmanTree {
  /**
   * A valid tree of 256 byte values is never deeper than this.
   */
  private static final int MAX_DEPTH = 255;
  private final String treeText;
  private int treeIndex;
  /**
   * hufTable store the byte value, as 8 bits, of each code
   */
  private final HashMap<String, String> hufTable = new HashMap<>();

  /**
   * @param treeText tree as written by Compress.getTreeText
   */
  public Decompress(String treeText) {
    this.treeText = treeText;
  }

  /**
   * createHuffmanTree read the tree from treeText; a text that is no whole tree leaves it empty
   */
  public void createHuffmanTree() {
    treeIndex = 0;
    root = readNode(0);
  }

  private Node readNode(int depth) {
    if (treeIndex >= treeText.length() || depth > MAX_DEPTH) {
      return null;
    }
    if (treeText.charAt(treeIndex++) == '1') {
      if (treeIndex + 8 > treeText.length()) {
        return null;
      }
      int symbol = Integer.parseInt(treeText.substring(treeIndex, treeIndex + 8), 2);
      treeIndex += 8;
      return new Node(symbol, 0);
    }
    Node left = readNode(depth + 1);
    Node right = left == null ? null : readNode(depth + 1);
    return right == null ? null : new Node(left, right);
  }

  /**
   * fillHufTable fill the table from code to byte value
   */
  public void fillHufTable() {
    for (int symbol = 0; symbol < codes.length; symbol++) {
      if (codes[symbol] != null) {
        hufTable.put(codes[symbol], eightBits(symbol));
      }
    }
  }

  /**
   * getChar getter of the byte value of a code
   *
   * @param code bits as '0' and '1'
   * @return byte value as 8 bits, or null if code is no whole code
   */
  public String getChar(String code) {
    return hufTable.get(code);
  }
}
