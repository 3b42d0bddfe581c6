package com.lorvania.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trip of a file through the pipeline that Main joins.
 */
public class MainTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A chunk of one repeated byte, then chunks of all byte values, compress and decompress back;
   * the compressed blocks are smaller than the chunks, so blocks span chunks on the way back.
   */
  @Test
  public void compressThenDecompressGivesTheInputBack() throws Exception {
    byte[] input = new byte[Main.CHUNK_SIZE * 3 + 100];
    Arrays.fill(input, 0, Main.CHUNK_SIZE, (byte) 'x');
    for (int i = Main.CHUNK_SIZE; i < input.length; i++) {
      input[i] = (byte) (i % 7 == 0 ? i : 'a' + i % 5);
    }
    File original = folder.newFile();
    File compressed = folder.newFile();
    File restored = folder.newFile();
    Files.write(original.toPath(), input);

    assertTrue(Main.run(original.getPath(), compressed.getPath(), "config/compression.conf").isSuccess());
    assertTrue(Main.run(compressed.getPath(), restored.getPath(), "config/decompression.conf").isSuccess());
    assertArrayEquals(input, Files.readAllBytes(restored.toPath()));
  }
}
