package de.cybedex.vokabelbox.models;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.ImageButton;
import android.widget.TextSwitcher;

/**
 * An {@code object model} holding a flashcard's controls:
 * a checkbox, two image buttons and a text switcher.
 */
public class FlashcardControls {
    //region ######## General controls ########
    private AppCompatCheckBox checkBox;
    //endregion

    //region ######## Flashcard controls ########
    private ImageButton firstButton;
    private TextSwitcher textSwitcher;
    private ImageButton secondButton;
    //endregion

    //region ######## Initialize & Constructors ########
    public FlashcardControls(
            AppCompatCheckBox checkBox,
            ImageButton firstButton,
            TextSwitcher textSwitcher,
            ImageButton secondButton) {

        this.checkBox = checkBox;
        this.firstButton = firstButton;
        this.textSwitcher = textSwitcher;
        this.secondButton = secondButton;
    }
    //endregion

    //region ######## Getters & Setters ########
    public AppCompatCheckBox getCheckBox() {
        return checkBox;
    }

    public ImageButton getFirstButton() {
        return firstButton;
    }

    public TextSwitcher getTextSwitcher() {
        return textSwitcher;
    }

    public ImageButton getSecondButton() {
        return secondButton;
    }
    //endregion
}
