package com.lorvania;

/**
 * Huffman tree and coding table shared by Compress and Decompress.
 */
abstract class HuffmanTree {
  /**
   * Tree node: a leaf holds a byte value, an inner node its two children.
   */
  static class Node {
    final int symbol;
    final long frequency;
    final Node left;
    final Node right;

    Node(int symbol, long frequency) {
      this(symbol, frequency, null, null);
    }

    Node(Node left, Node right) {
      this(-1, left.frequency + right.frequency, left, right);
    }

    private Node(int symbol, long frequency, Node left, Node right) {
      this.symbol = symbol;
      this.frequency = frequency;
      this.left = left;
      this.right = right;
    }

    boolean isLeaf() {
      return left == null;
    }
  }

  /**
   * root of the tree, null when the tree has no symbols
   */
  Node root;
  /**
   * codes store the code of each byte value as '0' and '1', null for a byte not in the tree
   */
  final String[] codes = new String[256];

  /**
   * createCodingTable fill codes from the tree; a lone leaf gets the code "0"
   */
  public void createCodingTable() {
    if (root != null) {
      fillCodes(root, root.isLeaf() ? "0" : "");
    }
  }

  /**
   * eightBits write a byte value as 8 bits
   *
   * @param symbol byte value from 0 to 255
   * @return symbol as 8 characters '0' and '1'
   */
  static String eightBits(int symbol) {
    return String.format("%8s", Integer.toBinaryString(symbol)).replace(" ", "0");
  }

  private void fillCodes(Node node, String code) {
    if (node.isLeaf()) {
      codes[node.symbol] = code;
      return;
    }
    fillCodes(node.left, code + "0");
    fillCodes(node.right, code + "1");
  }
}
