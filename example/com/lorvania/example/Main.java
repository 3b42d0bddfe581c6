// Example host: does the part of the pipeline program that loads this stage, and no more.
package com.lorvania.example;

import com.java_polytech.pipeline_interfaces.IConsumer;
import com.java_polytech.pipeline_interfaces.IMediator;
import com.java_polytech.pipeline_interfaces.IProvider;
import com.java_polytech.pipeline_interfaces.RC;
import com.java_polytech.pipeline_interfaces.TYPE;
import com.lorvania.Executor;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Joins a file reader, the executor and a file writer into a pipeline and runs it.
 */
public class Main {
  /**
   * Size of the chunks the reader hands on.
   */
  static final int CHUNK_SIZE = 4096;

  /**
   * @param args input file, output file, executor config file
   */
  public static void main(String[] args) {
    if (args.length != 3) {
      System.err.println("Usage: Main <input file> <output file> <executor config file>");
      System.exit(1);
    }
    RC rc = run(args[0], args[1], args[2]);
    if (!rc.isSuccess()) {
      System.err.println(rc.who + " " + rc.type + ": " + rc.info);
      System.exit(1);
    }
  }

  /**
   * run pass the input file through a configured executor into the output file
   *
   * @return RC successfully if all good, otherwise the first error code
   */
  public static RC run(String inputFileName, String outputFileName, String configFileName) {
    Executor executor = new Executor();
    RC rc = executor.setConfig(configFileName);
    if (!rc.isSuccess()) {
      return rc;
    }
    try (InputStream input = new FileInputStream(inputFileName)) {
      try (OutputStream output = new BufferedOutputStream(new FileOutputStream(outputFileName))) {
        Reader reader = new Reader(input);
        rc = reader.setConsumer(executor);
        if (rc.isSuccess()) {
          rc = executor.setConsumer(new Writer(output));
        }
        return rc.isSuccess() ? reader.run() : rc;
      } catch (IOException exception) {
        return new RC(RC.RCWho.WRITER, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Cannot write output file");
      }
    } catch (IOException exception) {
      return new RC(RC.RCWho.READER, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Cannot read input file");
    }
  }

  /**
   * Reads the input in chunks of CHUNK_SIZE and hands each, then null, to its consumer.
   */
  private static class Reader implements IProvider {
    private final InputStream input;
    private IConsumer consumer;
    private byte[] buf;

    Reader(InputStream input) {
      this.input = input;
    }

    RC setConsumer(IConsumer consumer) {
      this.consumer = consumer;
      return consumer.setProvider(this);
    }

    RC run() throws IOException {
      byte[] chunk = new byte[CHUNK_SIZE];
      int length;
      while ((length = input.readNBytes(chunk, 0, CHUNK_SIZE)) > 0) {
        buf = Arrays.copyOf(chunk, length);
        RC rc = consumer.consume();
        if (!rc.isSuccess()) {
          return rc;
        }
      }
      buf = null;
      return consumer.consume();
    }

    public TYPE[] getOutputTypes() {
      return new TYPE[]{TYPE.BYTE_ARRAY};
    }

    public IMediator getMediator(TYPE type) {
      return () -> buf;
    }
  }

  /**
   * Writes each block of its provider to the output, and closes it on null.
   */
  private static class Writer implements IConsumer {
    private final OutputStream output;
    private IMediator mediator;

    Writer(OutputStream output) {
      this.output = output;
    }

    public RC setProvider(IProvider provider) {
      mediator = provider.getMediator(TYPE.BYTE_ARRAY);
      return RC.RC_SUCCESS;
    }

    public RC consume() {
      byte[] data = (byte[]) mediator.getData();
      try {
        if (data == null) {
          output.close();
        }
        else {
          output.write(data);
        }
      } catch (IOException exception) {
        return new RC(RC.RCWho.WRITER, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Cannot write output file");
      }
      return RC.RC_SUCCESS;
    }
  }
}
