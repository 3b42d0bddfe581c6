package com.lorvania;

import java.util.PriorityQueue;

/**
 * Huffman coder of one block: builds the tree from the block's byte frequencies.
 */
public class Compress extends HuffmanTree {
  private final long[] frequencyTable = new long[256];

  /**
   * fillFrequencyTable count how often each byte value stands in bytes
   *
   * @param bytes block for compress
   */
  public void fillFrequencyTable(byte[] bytes) {
    for (byte b : bytes) {
      frequencyTable[b & 0xFF]++;
    }
  }

  /**
   * createHuffmanTree join the two rarest nodes until one root is left
   */
  public void createHuffmanTree() {
    PriorityQueue<Node> queue = new PriorityQueue<>((a, b) -> Long.compare(a.frequency, b.frequency));
    for (int symbol = 0; symbol < frequencyTable.length; symbol++) {
      if (frequencyTable[symbol] > 0) {
        queue.add(new Node(symbol, frequencyTable[symbol]));
      }
    }
    while (queue.size() > 1) {
      queue.add(new Node(queue.poll(), queue.poll()));
    }
    root = queue.poll();
  }

  /**
   * getTreeText write the tree in preorder: '0' for an inner node, '1' and 8 bits for a leaf
   *
   * @return tree as a string of '0' and '1', empty for an empty block
   */
  public String getTreeText() {
    StringBuilder text = new StringBuilder();
    if (root != null) {
      writeNode(root, text);
    }
    return text.toString();
  }

  private void writeNode(Node node, StringBuilder text) {
    if (node.isLeaf()) {
      text.append('1').append(eightBits(node.symbol));
      return;
    }
    text.append('0');
    writeNode(node.left, text);
    writeNode(node.right, text);
  }

  /**
   * getCompressedByte getter of the code of one byte
   *
   * @param b byte from the block
   * @return code of b as '0' and '1'
   */
  public String getCompressedByte(byte b) {
    return codes[b & 0xFF];
  }
}
