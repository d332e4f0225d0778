package com.belraro.qk.adapter;

/**
 * A task group's child: its text and the label of its button.
 */
public class TaskItem {

    private String text;
    private String buttonText;

    /**
     * Both strings are stored as given; null is neither checked nor replaced.
     */
    public TaskItem(String text, String buttonText) {
        this.text = text;
        this.buttonText = buttonText;
    }

    public String getText() {
        return text;
    }

    public String getButtonText() {
        return buttonText;
    }
}
