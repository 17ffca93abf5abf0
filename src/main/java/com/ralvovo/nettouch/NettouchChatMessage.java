/*
 * One chat line, made of text and two author flags.
 */
package com.ralvovo.nettouch;

/**
 * One chat line: its text, whether this user wrote it, and whether the presenter wrote it.
 */
public class NettouchChatMessage {

    private String text;
    private boolean mine;
    private boolean presenter;

    public boolean isMine() {
        return mine;
    }

    public boolean isPresenter() {
        return presenter;
    }

    @Override
    public String toString() {
        // Returns only the text, so a list that shows items through toString shows just the
        // message.
        return text;
    }
}
