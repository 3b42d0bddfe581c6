// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * A middle stage of the pipeline, configured from a file.
 */
public interface IExecutor extends IConsumer, IProvider {
    RC setConfig(String configFileName);

    RC setConsumer(IConsumer consumer);
}
