/*
 * Checks that SyntaxAnalyzer reads a config file against a grammar built in the test rather than
 * the executor's one. That grammar accepts only NAMES and SIZE, splits key from value with ':' and
 * list items with ';', and expects two keys. The test expects each item to come back without its
 * surrounding spaces.
 */
package com.garvilix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.java_polytech.pipeline_interfaces.RC;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a config file against a grammar other than the executor's.
 */
public class SyntaxAnalyzerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesAreSplitOnTheGrammarsListSeparator() throws Exception {
        IGrammar grammar = new IGrammar() {
            public boolean isTrueGrammarKey(String key) {
                return key.equals("NAMES") || key.equals("SIZE");
            }

            public String getSeparator() {
                return ":";
            }

            public String getSeparatorForMultipleConf() {
                return ";";
            }

            public int getNumKeys() {
                return 2;
            }
        };
        File file = folder.newFile();
        // The NAMES list has spaces on both sides of its items, while SIZE has none around ':'.
        // Both spacing forms therefore go through the same grammar.
        Files.writeString(file.toPath(), "NAMES : a; b ;c\nSIZE:4\n");
        SyntaxAnalyzer analyzer = new SyntaxAnalyzer();

        // The run is tagged READER, and the values are read only after it succeeds.
        assertTrue(analyzer.run(RC.RCWho.READER, grammar, file.getPath()).isSuccess());
        assertArrayEquals(new String[]{"a", "b", "c"}, analyzer.getKeyValue("NAMES"));
        assertArrayEquals(new String[]{"4"}, analyzer.getKeyValue("SIZE"));
    }
}
