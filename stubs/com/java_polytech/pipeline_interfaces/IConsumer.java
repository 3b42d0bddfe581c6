// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * A pipeline stage that takes blocks from its provider.
 */
public interface IConsumer {
    RC setProvider(IProvider provider);

    /**
     * Takes the provider's current block through its mediator.
     */
    RC consume();
}
