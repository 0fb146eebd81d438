/*
 * Callbacks adapters use to report load start, completion and errors, and to name click mailslots.
 */
package ru.selvinor.eve.specialview.app.adapters;

public interface CommonAdapterListener
{
    void datasetLoadBegin();
    void datasetLoadComplete();
    void datasetLoadError(Exception e);

    default String datasetMailslotName() { return "main"; }
}
