package com.garvilix;

/**
 * Interface for grammar implementation.
 */
public interface IGrammar {

  /**
   * isTrueGrammarKey check that this is truth key
   * @param key key string
   * @return false if key not truth, and true otherwise
   */
  boolean isTrueGrammarKey(String key);

  /**
   * getSeparator getter of separator string
   * @return separator string
   */
  String getSeparator();

  /**
   * getSeparatorForMultipleConf getter of separator for multiple configuration string
   * @return separator for multiple configuration string
   */
  String getSeparatorForMultipleConf();

  /**
   * getNumKeys getter for numbers of all key in config file
   * @return numbers of all key in config file
   */
  int getNumKeys();
}
