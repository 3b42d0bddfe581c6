/*
 * Reads a config file line by line, strips whitespace, splits each line into one key and one value
 * on the grammar's separator, and rejects keys the grammar doesn't accept. Each value is split on
 * the grammar's multi-value separator and stored under its key, and getKeyValue reads those values
 * only after run has filled them.
 */
package com.garvilix;

import com.java_polytech.pipeline_interfaces.RC;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;

public class SyntaxAnalyzer {

    private final HashMap<String, String[]> keyValue = new HashMap<>();

    public RC run(RC.RCWho who, IGrammar grammar, String fileName) {
        File file = new File(fileName);

        Scanner scanner;

        try {
            scanner = new Scanner(file);
        } catch (FileNotFoundException exception) {
            return new RC(who, RC.RCType.CODE_CONFIG_FILE_ERROR, "ERROR: Incorrectly entered config");
        }
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // All whitespace goes, so "MODE = A" becomes "MODE=A" and a blank line becomes "".
            line = line.replaceAll("\\s", "");

            // Split drops trailing empty strings, so "MODE=" or "" yields one token and "a=b=c"
            // three, and each is rejected.
            String[] tokens = line.split(grammar.getSeparator());
            if (tokens.length != 2) {
                scanner.close();
                return new RC(who, RC.RCType.CODE_CONFIG_FILE_ERROR, "ERROR: Incorrectly entered config");
            }

            if (!grammar.isTrueGrammarKey(tokens[0])) {
                scanner.close();
                return new RC(who, RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, "ERROR: In config file not correct key");
            }

            String[] values = tokens[1].split(grammar.getSeparatorForMultipleConf());
            keyValue.put(tokens[0], values);
        }

        // A repeated key overwrites its entry, so two MODE lines count as one key.
        if (keyValue.size() != grammar.getNumKeys()) {
            scanner.close();
            return new RC(who, RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, "ERROR: Not enough keys in config file");
        }

        scanner.close();

        return RC.RC_SUCCESS;
    }

    public String[] getKeyValue(String key) {
        return keyValue.get(key);
    }
}
