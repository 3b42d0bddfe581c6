// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * Hands a provider's current block to its consumer.
 */
public interface IMediator {
    /**
     * @return the current block, or null once the data ends
     */
    Object getData();
}
