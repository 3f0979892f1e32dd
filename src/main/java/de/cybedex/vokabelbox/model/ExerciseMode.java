/*
 * Names four exercise modes, among them a card box and a verb-only vocabulary test.
 */
package de.cybedex.vokabelbox.model;

public enum ExerciseMode {

    EXERCISE,
    VOCABULARY_TEST,
    CARD_BOX,
    VOCABULARY_TEST_VERB

}
