// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * Return code of a pipeline call: who answered, what kind of result it is and a message.
 */
public class RC {
    public static final RC RC_SUCCESS = new RC(RCWho.MANAGER, RCType.CODE_SUCCESS, "Success");

    /**
     * The pipeline part that gave the code.
     */
    public enum RCWho {
        MANAGER,
        READER,
        EXECUTOR,
        WRITER
    }

    /**
     * The kind of result.
     */
    public enum RCType {
        CODE_SUCCESS,
        CODE_CONFIG_FILE_ERROR,
        CODE_CONFIG_GRAMMAR_ERROR,
        CODE_CONFIG_SEMANTIC_ERROR,
        CODE_TYPES_INTERSECTION_EMPTY_ERROR,
        CODE_CUSTOM_ERROR
    }

    public final RCWho who;
    public final RCType type;
    public final String info;

    public RC(RCWho who, RCType type, String info) {
        this.who = who;
        this.type = type;
        this.info = info;
    }

    public boolean isSuccess() {
        return type == RCType.CODE_SUCCESS;
    }
}
