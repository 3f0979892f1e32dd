/*
 * Tells verbs apart from all other words, which share WORD.
 */
package de.cybedex.vokabelbox.model;

public enum  WordType
{
    VERB,
    WORD
}
