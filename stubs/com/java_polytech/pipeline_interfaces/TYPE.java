// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * Data types that a provider can hand out through its mediator.
 */
public enum TYPE {
    BYTE_ARRAY
}
