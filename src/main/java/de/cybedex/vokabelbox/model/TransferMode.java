/*
 * Chooses between moving and copying in a transfer.
 */
package de.cybedex.vokabelbox.model;

public enum TransferMode {

    MOVE,
    COPY
}
