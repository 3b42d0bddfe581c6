// Stand-in for the pipeline interfaces library, which no registry serves: written from its callers.
package com.java_polytech.pipeline_interfaces;

/**
 * A pipeline stage that gives out blocks.
 */
public interface IProvider {
    TYPE[] getOutputTypes();

    IMediator getMediator(TYPE type);
}
