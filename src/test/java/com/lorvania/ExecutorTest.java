/*
 * Drives Executor through two fakes: Source hands out whatever block a test sets, and Sink records
 * every block it gets and answers with a chosen RC. Config text is written to a temporary file.
 * join then configures a mode, sets the provider and sets the consumer, in that order. After that,
 * tests call consume once per block and end the data with a null block.
 */
package com.lorvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.java_polytech.pipeline_interfaces.IConsumer;
import com.java_polytech.pipeline_interfaces.IMediator;
import com.java_polytech.pipeline_interfaces.IProvider;
import com.java_polytech.pipeline_interfaces.RC;
import com.java_polytech.pipeline_interfaces.TYPE;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuration, pipeline joins and error paths of the executor.
 */
public class ExecutorTest {
  /**
   * A single shared object, so assertSame can show that the executor hands back the sink's own RC
   * unchanged.
   */
  private static final RC FAILURE = new RC(RC.RCWho.WRITER, RC.RCType.CODE_CUSTOM_ERROR, "failure");

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Provider that hands out whatever block is set.
   */
  private static class Source implements IProvider {
    /**
     * A test can set this to an empty array to leave no type shared with the executor.
     */
    TYPE[] types = {TYPE.BYTE_ARRAY};
    /**
     * The mediator reads this field at call time, so a block set after joining is what the next
     * consume sees.
     */
    byte[] block;

    public TYPE[] getOutputTypes() {
      return types;
    }

    public IMediator getMediator(TYPE type) {
      return () -> block;
    }
  }

  /**
   * Consumer that keeps every block it gets and answers with answer.
   */
  private static class Sink implements IConsumer {
    IMediator mediator;
    /**
     * Returned by both setProvider and consume, so a test can make either the join or a data step
     * fail.
     */
    RC answer = RC.RC_SUCCESS;
    final List<Object> received = new ArrayList<>();

    public RC setProvider(IProvider provider) {
      mediator = provider.getMediator(TYPE.BYTE_ARRAY);
      return answer;
    }

    public RC consume() {
      received.add(mediator.getData());
      return answer;
    }
  }

  private RC configure(Executor executor, String text) throws IOException {
    File file = folder.newFile();
    Files.writeString(file.toPath(), text);
    return executor.setConfig(file.getPath());
  }

  /**
   * Each step is asserted, so a broken config or link fails here rather than later in the test.
   */
  private Executor join(String mode, Source source, Sink sink) throws IOException {
    Executor executor = new Executor();
    assertTrue(configure(executor, "MODE = " + mode + "\n").isSuccess());
    assertTrue(executor.setProvider(source).isSuccess());
    assertTrue(executor.setConsumer(sink).isSuccess());
    return executor;
  }

  /**
   * Builds a fresh DECOMPRESSION pipeline, feeds it one block and returns the executor's answer.
   */
  private RC decompress(byte[] bytes) throws IOException {
    Source source = new Source();
    Executor executor = join("DECOMPRESSION", source, new Sink());
    source.block = bytes;
    return executor.consume();
  }

  @Test
  public void configErrorsHaveTheirCodes() throws IOException {
    // A line without spaces around '=' and without a final newline is accepted.
    assertTrue(configure(new Executor(), "MODE=DECOMPRESSION").isSuccess());
    // A missing file and an extra blank line both give file errors. An unknown key and an empty
    // file give grammar errors.
    assertEquals(RC.RCType.CODE_CONFIG_FILE_ERROR, new Executor().setConfig(folder.getRoot() + "/none").type);
    assertEquals(RC.RCType.CODE_CONFIG_FILE_ERROR, configure(new Executor(), "MODE = COMPRESSION\n\n").type);
    assertEquals(RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, configure(new Executor(), "SIZE = 10\n").type);
    assertEquals(RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, configure(new Executor(), "").type);
    // A list of two modes and an unknown mode name are each reported by the executor as the same
    // semantic error.
    for (String mode : new String[]{"COMPRESSION,DECOMPRESSION", "FAST"}) {
      RC rc = configure(new Executor(), "MODE = " + mode);
      assertEquals(RC.RCType.CODE_CONFIG_SEMANTIC_ERROR, rc.type);
      assertEquals(RC.RCWho.EXECUTOR, rc.who);
      assertEquals("ERROR: Not correct mode for executor", rc.info);
    }
  }

  @Test
  public void joinsFailWithTheirErrors() {
    Source source = new Source();
    source.types = new TYPE[0];
    assertEquals(RC.RCType.CODE_TYPES_INTERSECTION_EMPTY_ERROR, new Executor().setProvider(source).type);
    Sink sink = new Sink();
    sink.answer = FAILURE;
    assertSame(FAILURE, new Executor().setConsumer(sink));
  }

  @Test
  public void blockGetsItsHeaderThenNullEndsTheData() throws IOException {
    Source source = new Source();
    Sink sink = new Sink();
    Executor executor = join("COMPRESSION", source, sink);
    source.block = "abcab".getBytes();
    assertTrue(executor.consume().isSuccess());
    byte[] compressed = (byte[]) sink.received.get(0);
    // The first header int is the block size minus the 8 header bytes. The second is the input
    // length, 5 for "abcab".
    ByteBuffer header = ByteBuffer.wrap(compressed);
    assertEquals(compressed.length - 8, header.getInt());
    assertEquals(5, header.getInt());

    // The null block reaches the sink as null, and the sink's failure comes back unchanged.
    source.block = null;
    sink.answer = FAILURE;
    assertSame(FAILURE, executor.consume());
    assertNull(sink.received.get(1));
  }

  @Test
  public void corruptBlocksGiveCustomErrors() throws IOException {
    // An 8-byte block whose header gives a body of 2 and an input length of 1 is answered with a
    // custom error.
    assertEquals(RC.RCType.CODE_CUSTOM_ERROR, decompress(new byte[]{0, 0, 0, 2, 0, 0, 0, 1}).type);

    // Pad count 2, tree size 29, tree a=0 b=10 c=11, then the bit "1": the bits end inside a code.
    String bits = "00000010" + "0000000000011101" + "0101100001" + "0101100010101100011" + "1" + "00";
    // The bits above make 56 bits, which is 7 body bytes; with the 8 header bytes that fills all
    // 15.
    ByteBuffer block = ByteBuffer.allocate(15).putInt(7).putInt(1);
    // Packs the bit string eight characters at a time, with the first character as the high bit.
    for (int i = 0; i < bits.length(); i += 8) {
      block.put((byte) Integer.parseInt(bits.substring(i, i + 8), 2));
    }
    RC rc = decompress(block.array());
    assertEquals(RC.RCType.CODE_CUSTOM_ERROR, rc.type);
    assertEquals("ERROR: decompress error", rc.info);

    // The data ends after the first 10 of the block's 15 bytes.
    Source source = new Source();
    Executor executor = join("DECOMPRESSION", source, new Sink());
    source.block = Arrays.copyOf(block.array(), 10);
    // A cut-off block is accepted while more data may follow. Only the null that ends the data
    // reports the error.
    assertTrue(executor.consume().isSuccess());
    source.block = null;
    assertEquals(RC.RCType.CODE_CUSTOM_ERROR, executor.consume().type);
  }
}
