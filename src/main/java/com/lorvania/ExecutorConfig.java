package com.lorvania;

import com.garvilix.IGrammar;

/**
 * This IGrammar implement for executor
 */
public class ExecutorConfig implements IGrammar {

  /**
   * Passed to String.split as a regex; "=" and "," have no special meaning there.
   */
  private static final String SEPARATOR = "=";
  private static final String SEPARATOR_FOR_MULTIPLE_CONFIGS = ",";

  /**
   * Each constant is a required key; getNumKeys counts them.
   */
  public enum Configuration {
    MODE("MODE");

    private final String conf;

    Configuration(String conf) {
      this.conf = conf;
    }

    public String getConfKey() {
      return this.conf;
    }
  }

  /**
   * isTrueGrammarKey check that this is truth key
   *
   * @param key key string
   * @return false if key not truth, and true otherwise
   */
  public boolean isTrueGrammarKey(String key) {
    for (Configuration conf : Configuration.values()) {
      if (conf.getConfKey().equals(key)) {
        return true;
      }
    }
    return false;
  }

  public String getSeparatorForMultipleConf() {
    return SEPARATOR_FOR_MULTIPLE_CONFIGS;
  }

  public String getSeparator() {
    return SEPARATOR;
  }


  public int getNumKeys() {
    return Configuration.values().length;
  }
}
